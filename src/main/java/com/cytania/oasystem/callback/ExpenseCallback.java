/*
 * Standalone accept or reject callback that ExpensePresenter reports submission outcomes through.
 */
package com.cytania.oasystem.callback;

public interface ExpenseCallback {

    void onAccept();

    void onReject();
}
