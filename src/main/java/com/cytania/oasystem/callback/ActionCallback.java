/*
 * Callback for accept or reject outcomes, on top of the base data and error methods.
 */
package com.cytania.oasystem.callback;

public interface ActionCallback extends BaseCallback {

    void onAccept();

    void onReject();
}
