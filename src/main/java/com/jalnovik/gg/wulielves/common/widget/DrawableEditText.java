package com.jalnovik.gg.wulielves.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可点击EditText
 */
public class DrawableEditText extends EditText {
    private OnDrawableClickListener onDrawableClickListener;

    public DrawableEditText(Context context) {
        super(context);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener onDrawableClickListener) {
        this.onDrawableClickListener = onDrawableClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The array order is left, top, right, bottom, and this index is what the listener
        // receives.
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                // The hit strip is always at the right edge, as wide as this drawable. With a view
                // width of 300 and a 40 px drawable, a touch counts when x > 260.
                if (event.getX() > (getWidth() - drawable.getBounds().width())) {
                    if (event.getAction() == MotionEvent.ACTION_UP && onDrawableClickListener != null) {
                        onDrawableClickListener.onDrawableClick(i, this);
                    }
                    // Every event inside the strip is consumed, so normal text handling never sees
                    // it and the matching ACTION_UP still arrives here.
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnDrawableClickListener {
        void onDrawableClick(int index, DrawableEditText editText);
    }
}
