/*
 * Lays items out on one horizontal strip of equal-width pages and scrolls over it, with a single
 * offset, offsetX, that layout, scrolling and the scroll-extent queries all read. onLayoutChildren
 * sets the strip width from the page count and pulls the offset back into range.
 * scrollHorizontallyBy moves the offset within range. Both then call fill, which places only the
 * cells overlapping the visible window. The three judge methods tell a decoration where a position
 * sits within its page.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the items out in pages of rows x columns, page after page from left to right, and scrolls
 * horizontally over them. Within a page the items fill row by row.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {

    private final int rows;
    private final int columns;
    /**
     * Cells per page; both rows and columns must be positive, or the page and cell arithmetic
     * divides by zero.
     */
    private final int onePageSize;
    /**
     * Left edge of the visible window in strip coordinates, kept between 0 and totalWidth minus
     * one page width.
     */
    private int offsetX = 0;
    /**
     * Set in onLayoutChildren; while it is still 0 the clamp in scrollHorizontallyBy pins the
     * offset at 0.
     */
    private int totalWidth = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPageCount() {
        // Ceiling division: 10 items at 2 x 4 per page gives (10 + 7) / 8 = 2 pages, and 0 items
        // gives 0.
        return (getItemCount() + onePageSize - 1) / onePageSize;
    }

    public int getPageWidth() {
        return getUsableWidth();
    }

    /**
     * Where the item at this position sits, in the coordinates of the whole strip of pages.
     */
    private Rect itemRect(int position) {
        // Integer division, so any leftover pixels of width or height stay empty at the right or
        // bottom of a page.
        int itemWidth = getUsableWidth() / columns;
        int itemHeight = getUsableHeight() / rows;
        int page = position / onePageSize;
        int index = position % onePageSize;
        // Example with 2 x 4 cells on a 400 x 200 page: position 13 is page 1, index 5, column 1,
        // row 1, so left = 400 + 100 = 500, top = 100.
        int left = page * getUsableWidth() + (index % columns) * itemWidth;
        int top = (index / columns) * itemHeight;
        return new Rect(left, top, left + itemWidth, top + itemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            // With nothing to show, drop every view and reset the offset so a later refill starts
            // on page 0.
            removeAndRecycleAllViews(recycler);
            offsetX = 0;
            totalWidth = 0;
            return;
        }
        // The pre-layout pass places nothing; items are placed only in the real pass.
        if (state.isPreLayout()) {
            return;
        }
        totalWidth = getPageCount() * getUsableWidth();
        // Keeps the offset valid when the item count or width shrinks: at offset 800 with now 2
        // pages of 400, the offset becomes 800 - 400 = 400, the start of the last page.
        offsetX = Math.max(0, Math.min(offsetX, totalWidth - getUsableWidth()));
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(offsetX + dx, totalWidth - getUsableWidth()));
        // Returns the distance actually moved, which is smaller than dx at either end. For
        // example, at offset 350 with a limit of 400, dx 100 moves only 50, and RecyclerView
        // learns that the edge was reached.
        int scrolled = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-scrolled);
        fill(recycler);
        return scrolled;
    }

    /**
     * Lays out the items that the visible part of the strip shows and recycles the others.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap, so each visible cell is re-added at a position
        // derived from offsetX; getViewForPosition takes a scrapped view back when it has one.
        detachAndScrapAttachedViews(recycler);
        Rect visible = new Rect(offsetX, 0, offsetX + getUsableWidth(), getUsableHeight());
        int itemWidth = getUsableWidth() / columns;
        int itemHeight = getUsableHeight() / rows;
        // Every position is tested against the window, not only those on nearby pages.
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = itemRect(i);
            // Rect.intersects needs real overlap, so a cell whose edge only touches the window's
            // edge is skipped.
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // Declaring all but one cell as used leaves each child exactly one cell, less its
            // decoration insets and margins.
            measureChildWithMargins(child, getUsableWidth() - itemWidth, getUsableHeight() - itemHeight);
            // Strip to view coordinates: with offset 400 and no padding, a cell whose left is 600
            // is drawn at 200.
            layoutDecorated(child, rect.left - offsetX + getPaddingLeft(), rect.top + getPaddingTop(),
                    rect.right - offsetX + getPaddingLeft(), rect.bottom + getPaddingTop());
        }
        // What is still in scrap was not visible and is recycled; the list is copied first because
        // recycling a scrapped view takes it off the list being walked.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        // PagingScrollHelper reads this through RecyclerView.computeHorizontalScrollOffset to work
        // out the current page.
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getUsableWidth();
    }

    @Override
    public boolean isPageLast(int position) {
        // True only for the last cell of a full page (positions 7 and 15 at 2 x 4); the last item
        // of a partial page is not counted.
        return (position + 1) % onePageSize == 0;
    }

    @Override
    public boolean isLastRow(int position) {
        // Row within the page: position 13 has index 5, row 5 / 4 = 1, the last of 2 rows.
        return (position % onePageSize) / columns == rows - 1;
    }

    @Override
    public boolean isLastColumn(int position) {
        // Column within the page: position 13 is in column 1 and is not last, while 15 is in
        // column 3 and is.
        return (position % onePageSize) % columns == columns - 1;
    }
}
