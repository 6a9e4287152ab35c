/*
 * View callbacks a presenter uses for loading, retry and error states, the account icon, a Context
 * and closing the screen.
 */
package com.jalnovik.gg.wulielves.common.presenter;

import android.content.Context;

public interface LoadDataView {
    void showLoading();

    void hideLoading();

    void showRetry();

    void hideRetry();




    void showError(int message);
    void showError(String message);


    void icon(String icon);

    Context context();

    void finish();
}
