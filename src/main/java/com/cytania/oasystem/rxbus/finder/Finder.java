/*
 * Strategy that returns the set of SubscriberMethod entries for a class, given a Bus.
 */
package com.cytania.oasystem.rxbus.finder;

import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.rxbus.SubscriberMethod;

import java.util.Set;

public interface Finder {
    Set<SubscriberMethod> findSubscribers(Bus bus, Class<?> subscriberClass);
}
