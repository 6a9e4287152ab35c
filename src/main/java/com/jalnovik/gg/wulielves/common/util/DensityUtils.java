package com.jalnovik.gg.wulielves.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 像素转化相关 工具类
 */
public class DensityUtils {

    /**
     * Throwing here also blocks instances created through reflection.
     */
    private DensityUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("can not be instantiated");
    }

    /**
     * 这个参数有问题 到底是不是px？ 获取到的dp 会是对应的px值
     *
     * @param context 上下文
     * @param size    dp值
     * @return px
     */
    public static float px2dp(Context context, float size) {
        // The input is dp and the output is px: at density 2.0, 10 becomes 20.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
    }

    /**
     * 这个参数有问题 到底是不是px？ 获取到的结果会是对应的px值
     *
     * @param context 上下文
     * @param pxVal   sp值
     * @return 结果
     */
    public static float px2sp(Context context, float pxVal) {
        // The input is sp, so the font scale also applies: density 2.0 with font scale 1.5 turns
        // 10 into 30.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pxVal, context.getResources().getDisplayMetrics()));
    }

}
