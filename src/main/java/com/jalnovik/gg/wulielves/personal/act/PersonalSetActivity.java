/*
 * Shows a settings screen with a two-entry list (feedback and about), a back arrow and a sign-out
 * text. onCreate binds the views, fills the list and makes this activity the row-click handler.
 * view_click either closes the screen or signs out, and onItemClick opens the screen whose label
 * was tapped. Views are bound in onCreate and unbound in onDestroy.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.AccountActivity;
import com.jalnovik.gg.wulielves.personal.adapter.PersonalSetAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonalSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @Bind(R.id.personalset_lv_list)
    public ListView listView;
    @Bind(R.id.personalset_iv_break)
    public ImageView ivBreak;
    @Bind(R.id.personal_tv_outsign)
    public TextView tv_outsign;



    public PersonalSetAdapter  personalSetAdapter;


    public List<String> arrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalset);
        // Binding must follow setContentView because the views are looked up in the layout just
        // set, and listView is used right after.
        ButterKnife.bind(this);

        // The labels come from string resources, and their order sets the row positions: feedback
        // at 0, about at 1.
        arrayList = new ArrayList<>();
        arrayList.add(getString(R.string.feedback_name));
        arrayList.add(getString(R.string.about_name));


        personalSetAdapter = new PersonalSetAdapter(this, arrayList);
        listView.setAdapter(personalSetAdapter);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.personalset_iv_break, R.id.personal_tv_outsign})
    public void view_click(View view){
        // The tapped view is matched by identity against the bound fields; any other view does
        // nothing.
        if (view == ivBreak) {
            finish();
        } else if (view == tv_outsign) {
            // Signing out overwrites the stored phone with an empty string, opens the account
            // screen, posts message 40009 through the application component, and then closes this
            // screen.
            SharedPreferencesUtils.setParam(this, "phone", "");
            navigator.navigateToActivity(this, AccountActivity.class);
            Message message = new Message();
            message.what = 40009;
            getApplicationComponent().message().sendMessage(message);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is matched by its label text, not by its position, so reordering arrayList
        // doesn't change which screen opens; a label matching neither does nothing.
        String name = arrayList.get(position);
        if (getString(R.string.feedback_name).equals(name)) {
            navigator.navigateToActivity(this, FeedbackActivity.class);
        } else if (getString(R.string.about_name).equals(name)) {
            navigator.navigateToActivity(this, AboutActivity.class);
        }
    }

}
