/*
 * Shows a three-page image guide in a ViewPager and lets the user leave it for AccountActivity.
 * init fills the adapter with three image resources and adds a page listener that moves the
 * highlighted dot and switches controls. Page 0 shows the dots and skip, page 1 hides skip, and
 * the last page hides the dots and shows guideSub instead. Skip and guideSub both open
 * AccountActivity and finish this activity.
 */
package com.jalnovik.gg.wulielves.login.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.GuideImgAdapter;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.AccountActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideImgAct extends BaseActivity{
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.skip_guide)
    TextView skipGuide;
    @Bind(R.id.guide_point_one)
    ImageView guidePointOne;
    @Bind(R.id.guide_point_two)
    ImageView guidePointTwo;
    @Bind(R.id.guide_point_three)
    ImageView guidePointThree;
    @Bind(R.id.guide_point_layout)
    LinearLayout guidePointLayout;
    @Bind(R.id.guide_sub)
    TextView guideSub;
    /**
     * Drawable ids for the pages in display order; each index matches a position handled in
     * onPageSelected.
     */
    private List<Integer> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_img);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init(){
        list = new ArrayList<>();
        list.add(R.mipmap.guide_img_one);
        list.add(R.mipmap.guide_img_two);
        list.add(R.mipmap.guide_img_three);
        GuideImgAdapter guideImgAdapter = new GuideImgAdapter(this,list);
        viewPager.setAdapter(guideImgAdapter);
        // onPageSelected fires only when the page changes, so the first page relies on the
        // layout's initial visibility and dot images.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 change nothing, so a page added to list also needs a
                // case and a dot here.
                switch (position){
                    case 0:
                        guidePointLayout.setVisibility(View.VISIBLE);
                        guideSub.setVisibility(View.GONE);
                        skipGuide.setVisibility(View.VISIBLE);
                        // point_on marks the current page and point_up marks the others; for
                        // example, position 1 lights only the second dot.
                        guidePointOne.setImageResource(R.mipmap.point_on);
                        guidePointTwo.setImageResource(R.mipmap.point_up);
                        guidePointThree.setImageResource(R.mipmap.point_up);
                        break;
                    case 1:
                        guidePointLayout.setVisibility(View.VISIBLE);
                        guideSub.setVisibility(View.GONE);
                        skipGuide.setVisibility(View.GONE);
                        guidePointOne.setImageResource(R.mipmap.point_up);
                        guidePointTwo.setImageResource(R.mipmap.point_on);
                        guidePointThree.setImageResource(R.mipmap.point_up);
                        break;
                    case 2:
                        guidePointLayout.setVisibility(View.GONE);
                        guideSub.setVisibility(View.VISIBLE);
                        skipGuide.setVisibility(View.GONE);
                        guidePointOne.setImageResource(R.mipmap.point_up);
                        guidePointTwo.setImageResource(R.mipmap.point_up);
                        guidePointThree.setImageResource(R.mipmap.point_on);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initClick(){
        skipGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the guide from the back stack, so Back from AccountActivity does
                // not return here.
                startActivity(new Intent(GuideImgAct.this,AccountActivity.class));
                finish();
            }
        });
        guideSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideImgAct.this,AccountActivity.class));
                finish();
            }
        });
    }
}
