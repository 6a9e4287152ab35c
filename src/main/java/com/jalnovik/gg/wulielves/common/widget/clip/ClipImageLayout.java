/*
 * Fitting, dragging and pinching all post onto one Matrix shared with a matrix-scaled ImageView,
 * so each gesture builds on the previous transform. setBitmap or a size change resets the matrix
 * so the picture covers the frame. Touch events feed a ScaleGestureDetector and, while no pinch is
 * going on, move the matrix. dispatchDraw darkens everything outside the frame and outlines it,
 * and clip renders the ImageView into a bitmap the size of the frame.
 */
package com.jalnovik.gg.wulielves.common.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crop view: the picture can be moved with one finger and zoomed with two behind a square frame;
 * clip() returns what the frame shows. The frame spans the width less a margin, centred.
 */
public class ClipImageLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();
    private final int margin;
    private Bitmap bitmap;
    /**
     * The finger position that the next drag step is measured from.
     */
    private float lastX;
    private float lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 20 dp of margin on each side of the frame.
        margin = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, this);
        shadePaint.setColor(Color.parseColor("#AA000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before the first layout the width is 0 and the frame would be meaningless, so fitting
        // waits for onSizeChanged.
        if (getWidth() > 0) {
            fitToFrame();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            fitToFrame();
        }
    }

    private Rect frame() {
        // Example: a 360 x 640 view with a 20 px margin gives side 320, top 160, and a frame of
        // (20, 160, 340, 480).
        int side = getWidth() - 2 * margin;
        int top = (getHeight() - side) / 2;
        return new Rect(margin, top, margin + side, top + side);
    }

    /**
     * Scales the picture so that it just covers the frame, centred on it.
     */
    private void fitToFrame() {
        Rect frame = frame();
        // The larger factor lets the shorter side still cover the frame. An 800 x 400 bitmap on a
        // 320 frame gets factors 0.4 and 0.8, so 0.8, giving 640 x 320 moved by (180 - 320, 320 -
        // 160) = (-140, 160).
        float scale = Math.max((float) frame.width() / bitmap.getWidth(), (float) frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can follow a pinch.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When a finger goes down or lifts, re-anchor on a finger that stays: if pointer 0
            // lifts, pointer 1 becomes index 0 in later events, so its position is taken now to
            // avoid a jump.
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            imageView.setImageMatrix(matrix);
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scaling about the focus point keeps the spot between the fingers in place.
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        imageView.setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Rect frame = frame();
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The outer rectangle is clockwise and the inner one counter-clockwise, so under the
        // default winding fill the frame stays a hole and only the outside is shaded.
        shade.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CCW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * The part of the picture inside the frame, at screen size.
     */
    public Bitmap clip() {
        Rect frame = frame();
        // The result has the frame's size in screen pixels, not the bitmap's own resolution.
        Bitmap result = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Moves the frame's top-left corner to the origin; only the ImageView is drawn, so neither
        // the shade nor the outline ends up in the result.
        canvas.translate(-frame.left, -frame.top);
        imageView.draw(canvas);
        return result;
    }
}
