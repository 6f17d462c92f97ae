/*
 * Gets raw sign-in record JSON; submission results arrive through onData instead.
 */
package com.cytania.oasystem.callback;

public interface SignInCallback extends BaseCallback {

    void onLoaded(String data);
}
