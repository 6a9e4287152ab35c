/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map view, built in code or from
 * a layout. It holds a plain map surface, the Baidu logo (child 1) and zoom buttons, and owns one
 * BaiduMap. A tap on the surface becomes a map click at the tapped point, found with the Web
 * Mercator projection (256-pixel tiles) around the map's centre and zoom; the zoom buttons step the
 * zoom level.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();
    private LinearLayout zoomControls;

    public MapView(Context context) {
        super(context);
        addChildren(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildren(context);
    }

    private void addChildren(Context context) {
        View surface = new View(context);
        surface.setBackgroundColor(Color.parseColor("#EDE8DF"));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("Baidu 地图");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    private Button zoomButton(Context context, String text, final int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + step));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /** Nothing is rendered, so there is no drawing to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is no drawing to pause. */
    public void onPause() {
    }

    /** Releases what the map holds. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.click(pointAt(event.getX(), event.getY()));
        }
        return true;
    }

    /** The point of the map under this pixel of the view. */
    private LatLng pointAt(float x, float y) {
        MapStatus status = map.getMapStatus();
        double worldSize = 256 * Math.pow(2, status.zoom);
        double longitude = status.target.longitude + (x - getWidth() / 2f) * 360 / worldSize;
        double centerLatitude = Math.toRadians(status.target.latitude);
        double centerY = worldSize * (0.5 - Math.log(Math.tan(Math.PI / 4 + centerLatitude / 2)) / (2 * Math.PI));
        double pointY = centerY + (y - getHeight() / 2f);
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - pointY / worldSize) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
