/*
 * Load-more can start from two paths, a finger lift seen in dispatchTouchEvent or a scroll seen in
 * onScroll, and both go through canLoad. canLoad needs the last adapter row on screen, no load
 * running, and an upward drag of at least touchSlop. loadData sets the loading flag and adds the
 * footer before onLoad runs. The caller must call setLoading(false) to remove the footer and clear
 * the drag; otherwise isLoading stays true and no further load starts.
 */
package com.jalnovik.gg.wulielves.device.track.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * SwipeRefreshLayout that also loads more: pulling the child ListView up while its last row is
 * shown calls OnLoadListener.onLoad and shows a footer until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private int touchSlop;
    private ListView listView;
    private OnLoadListener onLoadListener;
    private TextView footerView;
    private int yDown;
    private int lastY;
    private boolean isLoading = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled touch slop is the shortest drag the platform counts as a move, so a plain tap
        // never counts as a pull-up.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, 20, 0, 20);
        footerView.setText("加载中...");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ListView is the layout's own child; the refresh circle is another child.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = (int) event.getRawY();
                lastY = yDown;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // The gesture is only recorded here, and super still gets every event so pull-to-refresh
        // and list scrolling keep working.
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp();
    }

    private boolean isBottom() {
        // With 20 rows the last index is 19, so the list is at the bottom once
        // getLastVisiblePosition returns 19. While the list is unset or has no adapter, this is
        // false.
        return listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private boolean isPullUp() {
        // An upward finger move lowers rawY: down at 800 and last at 760 gives 40, which counts as
        // a pull-up when touchSlop is 24.
        return (yDown - lastY) >= touchSlop;
    }

    private void loadData() {
        if (onLoadListener != null) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        // Before onLayout has found the ListView the call is ignored and isLoading keeps its
        // value.
        if (listView == null) {
            return;
        }
        isLoading = loading;
        if (isLoading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // Setting both to 0 makes the drag 0, below a positive touchSlop, so the scroll that
            // follows a finished load cannot start another one without a new drag.
            yDown = 0;
            lastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        onLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This path lets a fling that reaches the end after the finger is lifted start a load,
        // using the Y values of the last drag.
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
