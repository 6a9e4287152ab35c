/*
 * Delivers android Message objects to every registered IMessage listener through one Handler.
 * Local broadcasts sent by the static sendBrocast carry the message wrapped in a MessageBean, and
 * the receiver registered in the constructor unwraps it and feeds it to the same Handler.
 * Listeners therefore see posted and broadcast messages alike, on the handler's thread. Listeners
 * are added and removed with the chaining inject and unInject methods.
 */
package com.jalnovik.gg.wulielves.common.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovik.gg.wulielves.device.infrared.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageImp{

    private List<IMessage> baseMessageActivities;
    private static final String ACTION_MESSAGE = "messageimp_action";
    private static final String EXTRA_MESSAGE = "messageimp_message";

    public MessageImp(ApplicationComponent applicationComponent){
        this.mApplicationComponent = applicationComponent;
        // Each instance registers its own receiver, so with two instances one broadcast reaches
        // both sets of listeners.
        LocalBroadcastManager.getInstance(applicationComponent.context()).registerReceiver(new MessageBrocast(),new IntentFilter(ACTION_MESSAGE));
        baseMessageActivities = new ArrayList<>();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so that
     * thread must have one; field initializers run before the constructor body.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            for(IMessage iMessage : baseMessageActivities)
            iMessage.handleMessage(msg);
        }
    };

    public MessageImp injectMessage(IMessage iMessage){
        baseMessageActivities.add(iMessage);
        return this;
    }

    public MessageImp unInjectMessage(IMessage iMessage){
        baseMessageActivities.remove(iMessage);
        return this;
    }

    private ApplicationComponent mApplicationComponent;

    public ApplicationComponent applicationComponent(){
        return mApplicationComponent;
    }

    public static void sendBrocast(Context context,Message message){
        Intent intent = new Intent();
        intent.setAction(ACTION_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE, MessageBean.obtain(message));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void sendMessage(Message message){
        handler.sendMessage(message);
    }

    public MessageImp sendMessageDelayed(Message message,long delay){
        handler.sendMessageDelayed(message,delay);
        return this;
    }

    public MessageImp postDelayed(Runnable r, long delay){
        handler.postDelayed(r,delay);
        return this;
    }

    public MessageImp post(Runnable r){
        handler.post(r);
        return this;
    }

    class MessageBrocast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra or one that is not a MessageBean makes this throw; the catch
                // below logs it and drops the broadcast.
                MessageBean parcelable = (MessageBean) intent.getSerializableExtra(EXTRA_MESSAGE);
                sendMessage(parcelable.toMessage());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
