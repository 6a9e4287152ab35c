/*
 * Lets a host, such as an activity, hand out its component.
 */
package com.jalnovik.gg.wulielves.common.component;

public interface HasComponent<C> {
    C getComponent();
}
