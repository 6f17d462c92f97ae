/*
 * Static helpers for the event bus: gather a class, all its superclasses and every interface they
 * reach directly or through other interfaces, and test for the main thread.
 */
package com.cytania.oasystem.rxbus;

import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

final class BusUtils {

    /**
     * Recurses through superinterfaces; the set drops duplicates, so an interface reached by two
     * paths is stored once.
     */
    private static void collectInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> inter : interfaces) {
            types.add(inter);
            collectInterfaces(types, inter.getInterfaces());
        }
    }

    public static Set<Class<?>> getAllSupertypes(final Class<?> type) {
        Set<Class<?>> types = new HashSet<>();
        // Climbs to Object; for an interface getSuperclass is null, so only it and its
        // superinterfaces are added.
        for (Class<?> clazz = type; clazz != null; clazz = clazz.getSuperclass()) {
            types.add(clazz);
            collectInterfaces(types, clazz.getInterfaces());
        }
        return types;
    }

    public static boolean isMainThread() {
        // A thread with no looper gets null here and so counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
