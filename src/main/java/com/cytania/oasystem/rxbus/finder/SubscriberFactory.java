/*
 * Package-private contract turning one reflected Method into a SubscriberMethod.
 */
package com.cytania.oasystem.rxbus.finder;

import com.cytania.oasystem.rxbus.SubscriberMethod;

import java.lang.reflect.Method;

interface SubscriberFactory {
    SubscriberMethod createSubscriber(Method method);
}
