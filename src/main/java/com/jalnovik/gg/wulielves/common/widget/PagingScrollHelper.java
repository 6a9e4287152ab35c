package com.jalnovik.gg.wulielves.common.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a horizontally paged RecyclerView move a whole page at a time: a fling turns one page, a
 * drag settles on the nearest page. It tells its listener the page shown.
 */
public class PagingScrollHelper {

    private RecyclerView recyclerView;
    private HorizontalPageLayoutManager layoutManager;
    private OnPageChangeListener onPageChangeListener;
    /**
     * The page shown when the current touch or fling began.
     */
    private int startPage = 0;

    public void setUpRecycleView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                int page = startPage + (velocityX > 0 ? 1 : -1);
                scrollToPage(Math.max(0, Math.min(page, getPageCount() - 1)));
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startPage = getCurrentPage();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int page = getCurrentPage();
                    if (getPageWidth() > 0 && recyclerView.computeHorizontalScrollOffset() != page * getPageWidth()) {
                        scrollToPage(page);
                    } else if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChange(page);
                    }
                }
            }
        });
    }

    /**
     * Takes the layout manager set on the RecyclerView since setUpRecycleView and starts on page 0.
     */
    public void updateLayoutManger() {
        layoutManager = (HorizontalPageLayoutManager) recyclerView.getLayoutManager();
        startPage = 0;
    }

    private int getPageWidth() {
        return layoutManager.getPageWidth();
    }

    public int getPageCount() {
        return layoutManager.getPageCount();
    }

    /**
     * The page whose left edge is nearest to the current scroll position.
     */
    public int getCurrentPage() {
        if (getPageWidth() <= 0) {
            return 0;
        }
        return (recyclerView.computeHorizontalScrollOffset() + getPageWidth() / 2) / getPageWidth();
    }

    public void scrollToPage(int page) {
        recyclerView.smoothScrollBy(page * getPageWidth() - recyclerView.computeHorizontalScrollOffset(), 0);
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public interface OnPageChangeListener {
        void onPageChange(int index);
    }
}
