package com.cytania.oasystem.rxbus.finder;

import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.rxbus.SubscriberMethod;

import java.util.Set;

/**
 * Finds subscriber methods by scanning the subscriber class alone, through SubscriberScanner.
 */
public class DefaultFinder implements Finder {

    @Override
    public Set<SubscriberMethod> findSubscribers(Bus bus, Class<?> subscriberClass) {
        return SubscriberScanner.findSubscriberMethods(subscriberClass);
    }
}
