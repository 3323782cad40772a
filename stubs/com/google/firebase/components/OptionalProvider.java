// Stand-in for Firebase's OptionalProvider (Firebase is not served on Maven Central): a Deferred
// whose value is set once, by whoever owns it; handlers waiting for it run at that moment.
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.List;

public class OptionalProvider<T> implements Provider<T>, Deferred<T> {

    private final List<DeferredHandler<T>> waiting = new ArrayList<>();
    private volatile Provider<T> delegate;

    /** The value, or null while it is not available. */
    @Override
    public T get() {
        Provider<T> provider = delegate;
        return provider == null ? null : provider.get();
    }

    @Override
    public void whenAvailable(DeferredHandler<T> handler) {
        synchronized (this) {
            if (delegate == null) {
                waiting.add(handler);
                return;
            }
        }
        handler.handle(delegate);
    }

    /** Makes the value available and runs the handlers waiting for it. */
    public void set(Provider<T> provider) {
        List<DeferredHandler<T>> handlers;
        synchronized (this) {
            if (delegate != null) {
                throw new IllegalStateException("The value is already set.");
            }
            delegate = provider;
            handlers = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (DeferredHandler<T> handler : handlers) {
            handler.handle(provider);
        }
    }
}
