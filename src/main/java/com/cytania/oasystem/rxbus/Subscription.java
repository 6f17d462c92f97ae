/*
 * Binds a SubscriberMethod to the object whose method will be called, copying the method's event
 * type, class, mode and key into its own fields; invoke calls the method reflectively on that
 * object.
 */
package com.cytania.oasystem.rxbus;

import java.lang.reflect.InvocationTargetException;

/**
 * 订阅信息
 *
 */
class Subscription {
    public final SubscriberMethod subscriber;
    public final Object target;
    public final Class<?> eventType;
    public final Class<?> subscriberClass;
    public final Bus.EventMode mode;
    public final String key;

    public Subscription(SubscriberMethod subscriber, Object target) {
        this.subscriber = subscriber;
        this.target = target;
        this.eventType = subscriber.eventType;
        this.subscriberClass = subscriber.subscriberClass;
        this.mode = subscriber.mode;
        this.key = subscriber.key;
    }

    /**
     * Exceptions thrown by the subscriber arrive wrapped in InvocationTargetException; the
     * method's return value is passed back.
     */
    public Object invoke(Object event) throws IllegalAccessException, InvocationTargetException {
        return this.subscriber.method.invoke(target, event);
    }

    @Override
    public String toString() {
        // For example, "A.onEvent(String):" followed by the mode name.
        return this.subscriberClass.getSimpleName() + "." + this.subscriber.method.getName() + "("
                + this.eventType.getSimpleName() + "):" + this.subscriber.mode.name();
    }
}
