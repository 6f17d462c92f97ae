/*
 * Describes one subscriber method: its reflective Method, declaring class, event type taken from
 * the first parameter, delivery mode and a string key. Equality and hashing use only the key, so
 * entries for the same class, method name and event type count as one.
 */
package com.cytania.oasystem.rxbus;

import java.lang.reflect.Method;

/**
 * 订阅方法
 *
 */
public class SubscriberMethod {
    public final Method method;
    public final Class<?> subscriberClass;
    public final Class<?> eventType;
    public final Bus.EventMode mode;
    public final String key;

    public SubscriberMethod(Method method, Class<?> subscriberClass, Bus.EventMode mode) {
        this.method = method;
        this.subscriberClass = subscriberClass;
        // The method must take at least one parameter, else this throws an index error.
        this.eventType = method.getParameterTypes()[0];
        this.mode = mode;
        // For example, class com.x.A with onEvent(String) gives
        // "com.x.A.onEvent(java.lang.String)"; the mode is not part of the key.
        this.key = this.subscriberClass.getName() + "." + method.getName() + "(" + this.eventType.getName() + ")";
    }

    /**
     * 判断订阅方法相等
     *
     * @param object 订阅方法
     * @return 相等返回 true，反之返回 false
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SubscriberMethod that = (SubscriberMethod) object;
        return this.key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
