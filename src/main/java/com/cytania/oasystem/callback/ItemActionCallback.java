/*
 * Accept or reject callback that extends the base one; ReimbursePresenter reports photo
 * submissions through it.
 */
package com.cytania.oasystem.callback;

public interface ItemActionCallback extends BaseCallback {

    void onAccept();

    void onReject();
}
