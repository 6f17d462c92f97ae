package com.cytania.oasystem.callback;

public interface LeaveCallback extends BaseCallback {

    void onApproved(String data);

    void onRejected(String data);
}
