/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Fresco 0.14.1 calls
 * and which the Android 15 classes that Robolectric runs no longer hold.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
