/*
 * Reflection scan that returns a class's subscriber methods as an insertion-ordered set.
 */
package com.cytania.oasystem.rxbus.finder;

import com.cytania.oasystem.rxbus.SubscriberMethod;
import com.cytania.oasystem.rxbus.annotation.Subscribe;

import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the one-parameter @Subscribe methods of a class and its superclasses (framework
 * classes excluded).
 */
class SubscriberScanner {

    static Set<SubscriberMethod> findSubscriberMethods(Class<?> clazz) {
        Set<SubscriberMethod> methods = new LinkedHashSet<>();
        // The walk stops at the first java. or android. class, so a subclass of a framework class
        // contributes only its own methods and those of its app-level ancestors.
        for (Class<?> c = clazz; c != null && !c.getName().startsWith("java.")
                && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Annotated methods with zero parameters or with several are skipped silently.
                if (subscribe != null && method.getParameterTypes().length == 1) {
                    // setAccessible allows private subscriber methods to be invoked later.
                    method.setAccessible(true);
                    // Each entry records clazz, the scanned class, rather than c, the declaring
                    // one; the set drops duplicates and keeps discovery order, with subclass
                    // methods first.
                    methods.add(new SubscriberMethod(method, clazz, subscribe.threadMode()));
                }
            }
        }
        return methods;
    }
}
