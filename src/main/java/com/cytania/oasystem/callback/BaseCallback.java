/*
 * Base callback: onData carries a response string, and onError signals failure.
 */
package com.cytania.oasystem.callback;

public interface BaseCallback {

    void onData(String data);

    void onError();
}
