package com.cytania.oasystem.rxbus.poster;

/**
 * Decides the thread and timing of a delivery runnable; Posters supplies the implementations.
 */
public interface Poster {
    /**
     * Dispatches the given event delivery.
     */
    void post(Runnable runnable);
}
