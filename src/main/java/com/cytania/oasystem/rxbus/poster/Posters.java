/*
 * Factory for the three Poster kinds: run inline, queue on a Handler bound to the main looper, or
 * hand to a cached thread pool.
 */
package com.cytania.oasystem.rxbus.poster;

import android.os.Handler;
import android.os.Looper;

import com.cytania.oasystem.rxbus.Bus;

public final class Posters {
    public static Poster immediate(Bus bus){
        return new ImmediatePoster(bus);
    }


    public static Poster mainThread(Bus bus){
        return new HandlerPoster(bus,new Handler(Looper.getMainLooper()));
    }

    public static Poster background(Bus bus){
        return new ExecutorPoster(bus);
    }
}
