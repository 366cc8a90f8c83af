/*
 * Records what code under test sends to the device instead of carrying it out. ShadowShell keeps
 * every command string passed to ShellUtils.exec. ShadowAm makes ActivityManager.getService return
 * a dynamic proxy that logs each call. Both lists are static and nothing here clears them, so a
 * test either clears them first or searches for the entry it needs.
 */
package com.ro.settings.trigger;

import android.app.ActivityManager;
import android.app.IActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ShellUtils;

/** Test shadows that record what the triggers send to the device: shell commands and system-service calls. */
public final class DeviceRecorder {
    public static final List<String> commands = new ArrayList<>();
    public static final List<Object[]> calls = new ArrayList<>();

    /** A service whose calls are recorded as {name, args...}. */
    @SuppressWarnings("unchecked")
    public static <T> T service(Class<T> type) {
        // Each interface call is stored as an array holding the method name followed by its
        // arguments. A null argument array, as a no-argument method gets, becomes an empty list.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            List<Object> call = new ArrayList<>(Arrays.asList(a == null ? new Object[0] : a));
            call.add(0, m.getName());
            calls.add(call.toArray());
            Class<?> returnType = m.getReturnType();
            // Primitive returns need a non-null boxed value, so boolean, int and long get false, 0
            // and 0L. Every other return type gets null.
            return returnType == boolean.class ? (Object) false : returnType == int.class ? (Object) 0 : returnType == long.class ? (Object) 0L : null;
        });
    }

    public static long count(String method) {
        // Counts recorded calls with this method name across the whole shared list, including
        // calls made by earlier tests unless the list was cleared.
        return calls.stream().filter(c -> c[0].equals(method)).count();
    }

    @Implements(ShellUtils.class)
    public static class ShadowShell {
        @Implementation
        protected static int exec(String command) {
            commands.add(command);
            return 0;
        }
    }

    @Implements(ActivityManager.class)
    public static class ShadowAm extends ShadowActivityManager {
        /**
         * One proxy is built when the shadow class is initialised and shared by every getService
         * call, so all calls land in the same calls list.
         */
        private static final IActivityManager SERVICE = service(IActivityManager.class);

        @Implementation
        protected static IActivityManager getService() {
            return SERVICE;
        }
    }
}
