/*
 * Keeps a LinearLayout of rows built around currentItem. The layout is never attached to the view
 * tree, so this view measures, lays out and draws it by hand, shifted so the current row sits in
 * the centre band, plus scrollingOffset while a drag is going on. Touch moves call doScroll, which
 * changes the offset and, each time a whole row passes, moves currentItem and rebuilds the rows.
 * On release the leftover offset is snapped to a row or to zero. setViewAdapter and the adapter's
 * data observer also rebuild the rows.
 */
package com.jalnovik.gg.wulielves.device.infrared.components.riqi;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalnovik.gg.wulielves.device.infrared.components.riqi.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of items from a WheelViewAdapter. Five rows are shown, the current item in the
 * middle between two lines. Dragging turns the wheel; on release it settles on the nearest item
 * and the scrolling listeners are told, so getCurrentItem then gives the chosen index.
 */
public class WheelView extends View {
    /** Rows shown at once; the current item is the middle one. */
    private static final int VISIBLE_ITEMS = 5;
    /** Rows built on each side of the current item: the visible ones plus one for the drag. */
    private static final int SIDE_ITEMS = VISIBLE_ITEMS / 2 + 1;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /** How far the rows are dragged off the current item, in pixels (down is positive). */
    private int scrollingOffset;
    /**
     * True from the first non-zero move until release, so each drag fires started and finished
     * once.
     */
    private boolean isScrollingPerformed;
    private float lastTouchedY;

    private LinearLayout itemsLayout;
    /**
     * Height of the first row, and every row is taken to have it; while it is 0, drawing and touch
     * do nothing.
     */
    private int itemHeight;
    private Paint centerPaint;

    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change rebuilds the rows, keeping the same currentItem.
            buildItems();
        }

        @Override
        public void onInvalidated() {
            buildItems();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        centerPaint = new Paint();
        centerPaint.setColor(Color.parseColor("#2093e4"));
        centerPaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts on its first item with no drag offset.
        currentItem = 0;
        scrollingOffset = 0;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Rebuilds the rows around the current item; rows outside the adapter are its empty items.
     */
    private void buildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter != null) {
            int count = viewAdapter.getItemsCount();
            // Builds 2 * SIDE_ITEMS + 1 = 7 rows, so the current item is always the row at index
            // SIDE_ITEMS. With currentItem 1, indices -2 to 4 are built, and -2 and -1 become
            // empty rows.
            for (int i = currentItem - SIDE_ITEMS; i <= currentItem + SIDE_ITEMS; i++) {
                View view = (i >= 0 && i < count) ? viewAdapter.getItem(i, null, itemsLayout)
                        : viewAdapter.getEmptyItem(null, itemsLayout);
                itemsLayout.addView(view);
            }
        }
        // Rows can only be laid out once the width is known; otherwise onMeasure does it.
        if (getWidth() > 0) {
            layoutItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
        }
        // New rows may change the row height and thus this view's measured height.
        requestLayout();
        invalidate();
    }

    private void layoutItems(int widthMeasureSpec) {
        // An unspecified height lets the layout take the natural height of all seven rows.
        itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        itemHeight = itemsLayout.getChildCount() > 0 ? itemsLayout.getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // When the width is not exact, the rows are measured at their natural width, and
        // resolveSize then fits it to the spec.
        layoutItems(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // Five rows tall: rows of 40 px ask for 200 px.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutItems(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || itemHeight == 0) {
            return;
        }
        // Top of the centre band: a 200 px view with 40 px rows gives 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        // Brings row SIDE_ITEMS onto the band: 80 - 3 * 40 = -40 puts row 3's top at 80, and a
        // drag offset of 15 moves every row 15 px lower.
        canvas.translate(0, centerTop - SIDE_ITEMS * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, centerTop, getWidth(), centerTop, centerPaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            // The gesture is still consumed while the wheel cannot react.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchedY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels; lastTouchedY moves only on a non-zero step, so small
                // moves add up until they reach a pixel.
                int distance = (int) (event.getY() - lastTouchedY);
                if (distance == 0) {
                    break;
                }
                lastTouchedY = event.getY();
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                doScroll(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    // settle on the nearest item
                    if (scrollingOffset > itemHeight / 2) {
                        doScroll(itemHeight - scrollingOffset);
                    } else if (scrollingOffset < -itemHeight / 2) {
                        doScroll(-itemHeight - scrollingOffset);
                    }
                    // Any leftover within half a row is dropped, so the rows line up with the band
                    // again.
                    scrollingOffset = 0;
                    isScrollingPerformed = false;
                    invalidate();
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels, turning the current item once a whole row has passed. The
     * wheel stops at its first and last item.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        // Whole rows passed, truncated toward zero: an offset of 95 with 40 px rows gives 2, and
        // pos = currentItem - 2, because dragging down brings earlier items in.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = viewAdapter.getItemsCount();
        if (pos <= 0) {
            pos = 0;
            // Stops at the first item. With currentItem 1 and offset 95, pos -1 is clamped to 0,
            // count becomes 1 and the offset becomes 40, which turns to 0 below, so any drag past
            // item 0 is dropped.
            if (scrollingOffset - count * itemHeight > 0 || currentItem - count < 0) {
                count = currentItem;
                scrollingOffset = count * itemHeight;
            }
        } else if (pos >= itemsCount - 1) {
            // The same stop at the last item; Math.max keeps pos at 0 when the adapter is empty.
            // With 10 items, currentItem 8 and offset -50, count becomes -1 and the offset becomes
            // -40, which turns to 0 below.
            pos = Math.max(itemsCount - 1, 0);
            if (scrollingOffset - count * itemHeight < 0 || currentItem - count > pos) {
                count = currentItem - pos;
                scrollingOffset = count * itemHeight;
            }
        }
        // Keeps only the part of the offset that is less than one row.
        scrollingOffset -= count * itemHeight;
        if (pos != currentItem) {
            currentItem = pos;
            // Rebuilds the rows around the new current item so that it stays at row SIDE_ITEMS.
            buildItems();
        }
        invalidate();
    }
}
