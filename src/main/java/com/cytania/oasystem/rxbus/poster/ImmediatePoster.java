/*
 * Poster that runs each delivery synchronously on the posting thread, before post returns.
 */
package com.cytania.oasystem.rxbus.poster;

import com.cytania.oasystem.rxbus.Bus;

class ImmediatePoster implements Poster {
    private Bus bus;

    public ImmediatePoster(Bus bus) {
        this.bus = bus;
    }

    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }
}
