/*
 * Gives each cell an inset strip of one density pixel at its right and bottom, except on the
 * page's last column and last row, and paints those strips grey. getItemOffsets asks the judge for
 * each position and shrinks the cell. onDraw fills the space between each child's own bounds and
 * its decorated bounds from the layout manager.
 */
package com.jalnovik.gg.wulielves.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin lines between the cells of a paged grid: right of every cell but the last column, below
 * every cell but the last row. The judge tells where a position sits in its page.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private final PageDecorationLastJudge judge;
    private final Paint paint;
    private final int size;

    public PagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        this.judge = judge;
        // At least one pixel: density 1.5 gives 1 and density 3 gives 3.
        this.size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        this.paint = new Paint();
        this.paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that is leaving the adapter has no position and keeps zero insets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.set(0, 0, judge.isLastColumn(position) ? 0 : size, judge.isLastRow(position) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int right = layoutManager.getDecoratedRight(child);
            int bottom = layoutManager.getDecoratedBottom(child);
            // The right strip and the bottom strip, which also covers the corner; where the inset
            // is 0, the rectangle has no width or height and nothing shows.
            c.drawRect(child.getRight(), child.getTop(), right, bottom, paint);
            c.drawRect(child.getLeft(), child.getBottom(), right, bottom, paint);
        }
    }
}
