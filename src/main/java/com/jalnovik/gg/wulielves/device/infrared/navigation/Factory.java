/*
 * Marks a javax.inject Provider of T as a factory, adding no methods.
 */
package com.jalnovik.gg.wulielves.device.infrared.navigation;

import javax.inject.Provider;

public interface Factory<T> extends Provider<T> {
}
