/*
 * LeavePresenter's callback: it gets raw JSON for loaded details and for sent decisions.
 */
package com.cytania.oasystem.callback;

public interface LeaveCallback extends BaseCallback {

    void onDetailLoaded(String data);

    void onDecisionSent(String data);
}
