/*
 * Activity base that registers itself with the application component's message service from
 * onCreate until onDestroy. Every message it receives is passed to each fragment added through
 * addMessageFragment, in the order they were added.
 */
package com.jalnovik.gg.wulielves.device.infrared;

import android.os.Bundle;
import android.os.Message;

import com.jalnovik.gg.wulielves.common.comm.IMessage;
import com.jalnovik.gg.wulielves.common.fragment.MessageFragment;

import java.util.ArrayList;

public abstract class MessageActivity extends BaseActivity implements IMessage
{
    public ArrayList<MessageFragment> fragments = new ArrayList<MessageFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getApplicationComponent().message().injectMessage(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // After this the list is null, so addMessageFragment and handleMessage must not be called
        // once the activity is destroyed.
        getApplicationComponent().message().unInjectMessage(this);
        fragments.clear();
        fragments = null;
    }

    protected void addMessageFragment(int resid, MessageFragment fragment)
    {
        super.addFragment(resid, fragment);
        fragments.add(fragment);
    }

    @Override
    public void handleMessage(Message msg)
    {

        for (MessageFragment i : fragments)
        {
            i.handleMessage(msg);
        }
    }
}
