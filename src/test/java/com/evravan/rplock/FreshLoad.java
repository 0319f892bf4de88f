package com.evravan.rplock;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * HudPrefs and PhoneState load one shared instance once per JVM; tests load a fresh one the same
 * way (private constructor, then ensureLoaded) from the current game directory.
 */
public final class FreshLoad {
    private FreshLoad() {
    }

    public static <T> T of(Class<T> type) throws Exception {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T instance = constructor.newInstance();
        Method ensureLoaded = type.getDeclaredMethod("ensureLoaded");
        ensureLoaded.setAccessible(true);
        ensureLoaded.invoke(instance);
        return instance;
    }
}
