// Stand-in for Firebase's Provider (Firebase is not served on Maven Central): hands out a value.
package com.google.firebase.inject;

public interface Provider<T> {

    T get();
}
