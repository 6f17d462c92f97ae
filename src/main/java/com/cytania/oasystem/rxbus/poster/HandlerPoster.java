package com.cytania.oasystem.rxbus.poster;

import android.os.Handler;

import com.cytania.oasystem.rxbus.Bus;

/**
 * Runnables posted from one thread run in posting order on the handler's thread.
 */
class HandlerPoster implements Poster {

    private Bus bus;
    private Handler handler;

    /**
     * Posts events to the thread of the given handler.
     */
    public HandlerPoster(Bus bus, Handler handler) {
        this.bus = bus;
        this.handler = handler;
    }

    /**
     * Makes the event - runnable to be added
     * at the end of message queue.
     */
    @Override
    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

}
