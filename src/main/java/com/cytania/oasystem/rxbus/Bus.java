/*
 * Process-wide bus held in one static instance. register scans the target's class through the
 * Finder and stores one Subscription per subscriber method, keyed by target. post copies the
 * matching subscriptions under the lock, then delivers each one outside it through the immediate
 * or the main-thread poster. A target receives only posts made after it registers, and unregister
 * drops all of its subscriptions at once.
 */
package com.cytania.oasystem.rxbus;

import com.cytania.oasystem.rxbus.exception.BusException;
import com.cytania.oasystem.rxbus.finder.DefaultFinder;
import com.cytania.oasystem.rxbus.finder.Finder;
import com.cytania.oasystem.rxbus.poster.Poster;
import com.cytania.oasystem.rxbus.poster.Posters;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus: post(event) calls every registered target's @Subscribe method whose parameter type
 * accepts the event, on the thread its EventMode names.
 */
public class Bus {
    /** Sender: the posting thread; Main: the main thread. */
    public enum EventMode {
        Sender, Main
    }

    private static final Bus instance = new Bus();

    private final Finder finder = new DefaultFinder();
    /**
     * LinkedHashMap keeps registration order, so delivery goes target by target in the order the
     * targets registered; keys compare by equals.
     */
    private final Map<Object, List<Subscription>> subscriptions = new LinkedHashMap<>();
    private final Poster senderPoster = Posters.immediate(this);
    private final Poster mainPoster = Posters.mainThread(this);

    public static Bus getInstance() {
        return instance;
    }

    public synchronized void register(Object target) {
        // Registering the same target again is ignored, so its methods are not called twice per
        // event.
        if (subscriptions.containsKey(target)) {
            return;
        }
        List<Subscription> list = new ArrayList<>();
        for (SubscriberMethod method : finder.findSubscribers(this, target.getClass())) {
            list.add(new Subscription(method, target));
        }
        subscriptions.put(target, list);
    }

    public synchronized void unregister(Object target) {
        subscriptions.remove(target);
    }

    public void post(Object event) {
        List<Subscription> matching = new ArrayList<>();
        // Matches are collected under the lock but invoked after it is released, so delivery does
        // not hold the bus lock, and a subscriber that registers or unregisters does not alter
        // this post's list.
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    // isAssignableFrom also accepts subclasses, so a subscriber whose parameter is
                    // Object receives every event.
                    if (s.eventType.isAssignableFrom(event.getClass())) {
                        matching.add(s);
                    }
                }
            }
        }
        for (Subscription s : matching) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscription subscription, final Object event) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    subscription.invoke(event);
                } catch (InvocationTargetException e) {
                    // The subscriber's own exception is unwrapped from InvocationTargetException
                    // and rethrown inside a BusException with the subscription's text.
                    throw new BusException(subscription.toString(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new BusException(subscription.toString(), e);
                }
            }
        };
        // Main-mode subscriptions run right away when already on the main thread; only posts from
        // another thread go to the main poster.
        if (subscription.mode == EventMode.Sender || BusUtils.isMainThread()) {
            senderPoster.post(runnable);
        } else {
            mainPoster.post(runnable);
        }
    }
}
