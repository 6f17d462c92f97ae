/*
 * Gets raw JSON for process lists and process details from InitiatedProcessPresenter.
 */
package com.cytania.oasystem.callback;

public interface ProcessListCallback extends BaseCallback {

    void onListLoaded(String data);

    void onDetailLoaded(String data);
}
