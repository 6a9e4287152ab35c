package com.jalnovik.gg.wulielves.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovik.gg.wulielves.R;

/**
 * One dot per page of the grid the scroll helper pages; the dot of the page shown is highlighted.
 */
public class CircleIndicator extends LinearLayout implements PagingScrollHelper.OnPageChangeListener {

    private PagingScrollHelper scrollHelper;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollHelper(PagingScrollHelper scrollHelper) {
        this.scrollHelper = scrollHelper;
        scrollHelper.setOnPageChangeListener(this);
    }

    /**
     * Rebuilds the dots after the number of items changed. A single page shows no dot.
     */
    public void createIndicators() {
        removeAllViews();
        int count = scrollHelper.getPageCount();
        if (count < 2) {
            return;
        }
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        onPageChange(Math.min(scrollHelper.getCurrentPage(), count - 1));
    }

    @Override
    public void onPageChange(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.mipmap.point_on : R.mipmap.point_up);
        }
    }
}
