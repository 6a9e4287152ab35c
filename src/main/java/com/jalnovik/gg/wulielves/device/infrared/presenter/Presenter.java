/*
 * Declares the resume, pause and destroy lifecycle hooks that presenters implement.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

public interface Presenter {

    void resume();

    void pause();

    void destroy();
}
