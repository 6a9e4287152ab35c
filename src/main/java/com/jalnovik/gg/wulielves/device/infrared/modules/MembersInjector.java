/*
 * Takes an existing instance and fills in its members.
 */
package com.jalnovik.gg.wulielves.device.infrared.modules;

public interface MembersInjector<T> {

    void injectMembers(T instance);

}
