/*
 * Poster that hands each delivery to a cached thread pool, so post returns at once and deliveries
 * may run concurrently off the caller's thread.
 */
package com.cytania.oasystem.rxbus.poster;

import com.cytania.oasystem.rxbus.Bus;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ExecutorPoster implements Poster {

    private Bus bus;
    private Executor executor;

    public ExecutorPoster(Bus bus) {
        this.bus = bus;
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

}
