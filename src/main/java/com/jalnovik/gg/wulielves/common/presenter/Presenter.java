/*
 * Lifecycle hooks that a screen forwards to its presenter.
 */
package com.jalnovik.gg.wulielves.common.presenter;

public interface Presenter {
    void resume();

    void pause();

    void destroy();
}
