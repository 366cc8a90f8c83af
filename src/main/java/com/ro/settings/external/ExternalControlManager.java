/*
 * A process-wide binder singleton holding three concurrent registries: providers by module name,
 * requests bound to one module name, and requests registered for every module. Remote callers fill
 * the request registries through the Stub methods. Local code gets a provider by type with
 * getProvider(name, type) and calls requests back with dispatch. Binder calls arrive on binder
 * threads, which is why the collections are concurrent.
 */
package com.ro.settings.external;

import app.res.IExternalControlManager;
import app.res.IModuleControlRequest;
import fan.FanProvider;

import android.os.IBinder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The app's external control service: hands out the module providers by name and keeps the
 * requests that other apps bind to a module (or register for all), so a module can call them back.
 */
public class ExternalControlManager extends IExternalControlManager.Stub {

    /**
     * Created eagerly when the class loads, so FanProvider exists before the first client binds.
     */
    private static final ExternalControlManager INSTANCE = new ExternalControlManager();

    private final Map<String, IBinder> providers = new ConcurrentHashMap<>();
    private final Map<String, List<IModuleControlRequest>> boundRequests = new ConcurrentHashMap<>();
    private final List<IModuleControlRequest> registeredRequests = new CopyOnWriteArrayList<>();

    private ExternalControlManager() {
        // The only provider, so a lookup by any other name returns null.
        providers.put("FanProvider", new FanProvider());
    }

    public static ExternalControlManager getInstance() {
        return INSTANCE;
    }

    public <T> T getProvider(String name, Class<T> type) {
        // A missing name gives null, and a provider of another type throws ClassCastException.
        return type.cast(providers.get(name));
    }

    /** Hands each request bound to the module, then each registered one, to the callback. */
    public void dispatch(String name, Consumer<IModuleControlRequest> callback) {
        List<IModuleControlRequest> bound = boundRequests.get(name);
        if (bound != null) {
            bound.forEach(callback);
        }
        // Registered requests are called after the bound ones, so a request that is both bound and
        // registered is called twice.
        registeredRequests.forEach(callback);
    }

    @Override
    public IBinder getProvider(String name) {
        return providers.get(name);
    }

    @Override
    public void bindRequest(String name, IModuleControlRequest request) {
        if (request != null) {
            // computeIfAbsent creates each module's list only once. Duplicates are not checked, so
            // a request bound twice is called twice, and null requests are dropped without error.
            boundRequests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(request);
        }
    }

    @Override
    public void registerRequest(IModuleControlRequest request) {
        if (request != null) {
            registeredRequests.add(request);
        }
    }
}
