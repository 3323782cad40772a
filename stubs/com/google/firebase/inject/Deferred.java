// Stand-in for Firebase's Deferred (Firebase is not served on Maven Central): a value that may
// become available later.
package com.google.firebase.inject;

public interface Deferred<T> {

    /** Runs once the value is available. */
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }

    /** Runs handler now if the value is available, else as soon as it becomes available. */
    void whenAvailable(DeferredHandler<T> handler);
}
