/*
 * Crops an image for the avatar. The file whose path arrives as EXTRA_PORTRAIT is loaded into a
 * ClipImageLayout, and on confirm the clipped, compressed bitmap goes back to the caller under
 * EXTRA_PORTRAIT_CLIP with result code 1. The back image closes the screen with no result.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.BitmapUtils;
import com.jalnovik.gg.wulielves.common.widget.clip.ClipImageLayout;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

public class PersonalPortraitAct extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.personaportrait_cl)
    public ClipImageLayout clipImageView;
    @Bind(R.id.personaportrait_tv_select)
    public TextView tvSelection;
    @Bind(R.id.personaportrait_ly_base)
    public View lyBase;
    @Bind(R.id.personaportrait_iv_break)
    public ImageView ivBreak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_portrait);
        ButterKnife.bind(this);

        tvSelection.setOnClickListener(this);
        ivBreak.setOnClickListener(this);

        String path = getIntent().getStringExtra("EXTRA_PORTRAIT");

        // The path is decoded through BitmapUtils.convertToBitmap with 600 and 600 before it
        // reaches the crop view.
        Bitmap bitmap = BitmapUtils.convertToBitmap(path,600,600);

        clipImageView.setBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        if(v == ivBreak){
            finish();
        }else if(v == tvSelection){
            Bitmap bitmap = clipImageView.clip();
            // The clipped bitmap goes through BitmapCompress with 240 and 240 before it is put in
            // the result Intent as a Parcelable extra.
            bitmap = BitmapUtils.BitmapCompress(bitmap,240,240);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_PORTRAIT_CLIP",bitmap);
            // Result code 1 is not RESULT_OK, so the caller reads this result in its non-OK
            // branch, keyed on request code 70002.
            setResult(1,intent);

            finish();
        }
    }
}
