package com.cytania.oasystem.callback;

public interface ProcessListCallback extends BaseCallback {

    void onApproved(String data);

    void onRejected(String data);
}
