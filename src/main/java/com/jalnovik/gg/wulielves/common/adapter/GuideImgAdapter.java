/*
 * Builds the guide pages only when the pager asks for them. Each ImageView is added to the
 * container and returned as that page's key, and destroyItem removes it again when the pager drops
 * the page.
 */
package com.jalnovik.gg.wulielves.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Intro pages: one full-screen ImageView per image resource id, in list order.
 */
public class GuideImgAdapter extends PagerAdapter {
    private Context context;
    private List<Integer> list;

    public GuideImgAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // Fills the page while keeping the image's aspect ratio, cropping the edges that overflow.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(list.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
