/*
 * Shows the user's bound devices as a horizontally paged list and serves as the view side of
 * HomePresenter. The presenter drives it through the HomeView callbacks: full lists, single-device
 * updates, additions and removals, an app update offer, and loading, retry and error states. The
 * fragment passes item clicks, unbind requests, lifecycle events and incoming messages back to the
 * presenter. Collaborators are injected in onCreate, views are bound in onCreateView, and the
 * presenter gets its view and the list is wired in onViewCreated. view_click keeps isremove, the
 * adapter mode and the visibility of the shadow and cancel button in step.
 */
package com.jalnovik.gg.wulielves.common.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.HomeAdapter;
import com.jalnovik.gg.wulielves.common.bean.APP;
import com.jalnovik.gg.wulielves.common.component.MainComponent;
import com.jalnovik.gg.wulielves.common.presenter.HomePresenter;
import com.jalnovik.gg.wulielves.common.presenter.HomeView;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.widget.CircleIndicator;
import com.jalnovik.gg.wulielves.common.widget.HorizontalPageLayoutManager;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.common.widget.PagingItemDecoration;
import com.jalnovik.gg.wulielves.common.widget.PagingScrollHelper;
import com.jalnovik.gg.wulielves.common.widget.PromptDialog;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;
import com.jalnovik.gg.wulielves.personal.act.PersonalActivity;
import com.jalnovik.gg.wulielves.personal.act.PersonalSetActivity;

import java.util.Collection;

import javax.inject.Inject;

public class HomeFragment extends MessageFragment implements HomeView,HomeAdapter.OnItemClickListener,
        DialogInterface.OnClickListener{

    @Bind(R.id.home_recyclerView)
    public RecyclerView recyclerView;
    @Bind(R.id.home_iv_personal)
    public RoundImageView home_iv_personal;
    @Bind(R.id.home_tv_prompt)
    public TextView tvPrompt;
    @Bind(R.id.home_tv_adddev)
    public TextView tv_adddev;
    @Bind(R.id.home_tv_unremovedev)
    public TextView home_tv_unremovedev;
    @Bind(R.id.home_tv_removedev)
    public TextView tv_removedev;
    @Bind(R.id.home_fg_view)
    public View fgView;
    @Bind(R.id.home_ly_adddev)
    public View home_ly_adddev;
    @Bind(R.id.home_shadow)
    public View home_shadow;
    @Bind(R.id.home_iv_set)
    public ImageView home_iv_set;
    @Bind(R.id.home_indicator)
    public CircleIndicator home_indicator;


    @Inject
    public HomePresenter homePresenter;//presenter
    @Inject
    public HorizontalPageLayoutManager horizontalPageLayoutManager;
    @Inject
    public PagingScrollHelper scrollHelper;
    @Inject
    public PagingItemDecoration pagingItemDecoration;
    @Inject
    public HomeAdapter homeAdapter;//adapter

    /**
     * Created in onCreate and shown or dismissed only when the presenter calls showLoading or
     * hideLoading.
     */
    private Loading loading;//loading
    private NotificationManager notificationManager;//通知消息
    /**
     * Built once in onCreate with this fragment as its button listener. showApp refills its url,
     * cancelability and text each time an update is offered.
     */
    private PromptDialog updateAppDialog;//升级对话框
    /**
     * True while the adapter is in remove mode. In this file it is set and cleared only in
     * view_click, so a repeated tap on either button does nothing.
     */
    public boolean isremove;//是否添加或移除其他设备

    public HomeFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because onViewCreated uses all five @Inject fields.
        getComponent(MainComponent.class).inject(this);//动态注入
        //第一次加载数据
        loading=Loading.create(getActivity());
        loading.setCanceledOnTouchOutside(false);
        //app更新对话框
        updateAppDialog=PromptDialog.create(getActivity());
        updateAppDialog.setTitalText(getString(R.string.app_update_title));
        updateAppDialog.setOnClickListener(this);
        updateAppDialog.setContentGravity(Gravity.LEFT);
        updateAppDialog.setCanceledOnTouchOutside(false);
        updateAppDialog.setButtonDetermineText(getString(R.string.app_update));
        updateAppDialog.setButtonCancelText(getString(R.string.app_ignore));
        // Kept for jpushHome, which posts alarm notifications through it.
        notificationManager=(NotificationManager)getActivity().getSystemService(getActivity().NOTIFICATION_SERVICE);//通知信息
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.homePresenter.setView(this);//presenter资源初始化成功
        recyclerView.setAdapter(homeAdapter);//添加适配器
        scrollHelper.setUpRecycleView(recyclerView);//设置父控件
        recyclerView.addItemDecoration(pagingItemDecoration);//添加分割线
        recyclerView.setLayoutManager(horizontalPageLayoutManager);//横向线性管理器
        // updateLayoutManger is called only after setLayoutManager, so it runs with the paging
        // manager already installed on the list.
        scrollHelper.updateLayoutManger();//布局
        recyclerView.bringToFront();//前置分割线
        homeAdapter.setOnItemRemoveListener(this);//移除
        this.home_indicator.setScrollHelper(scrollHelper);//滚动指示器
        // savedInstanceState is null only on a fresh creation, so a restored fragment does not ask
        // the presenter to load again.
        if (savedInstanceState == null) {//初始化加载数据
            this.loadUserList();
        }
        // With a cache size of 0, pages scrolled off screen are not kept in the view cache and are
        // rebound when they return.
        this.recyclerView.setItemViewCacheSize(0);//设置缓存0
    }

    /**
     * 加载数据
     */
    private void loadUserList() {
        this.homePresenter.initialize();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this,fragmentView);
        // fgView has no size until it is laid out, so post defers this step. The list is then
        // given fgView's size and pushed down by its top so it covers that placeholder exactly.
        // For example, fgView at 720×400 with top 160 gives the list 720×400 with topMargin 160.
        fgView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                        fgView.getWidth(), fgView.getHeight());
                 layoutParams.topMargin=fgView.getTop();
                recyclerView.setLayoutParams(layoutParams);
            }
        });
        // Places the cancel button over tv_removedev. tv_removedev's top is measured inside
        // home_ly_adddev, so the container's top is added to it. For example, container top 900
        // and button top 20 give topMargin 920. The left margin copies tv_removedev's left as is.
        home_ly_adddev.post(new Runnable() {
            @Override
            public void run() {
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                    tv_removedev.getWidth(),tv_removedev.getHeight());
            layoutParams.topMargin=home_ly_adddev.getTop()+tv_removedev.getTop();
            layoutParams.leftMargin=tv_removedev.getLeft();
            home_tv_unremovedev.setLayoutParams(layoutParams);
            }
        });
        return fragmentView;
    }
    /**
     * 事件registor click事件
     * @param v
     */
    public @OnClick({R.id.home_tv_adddev,R.id.home_tv_removedev,R.id.home_tv_unremovedev, R.id.home_iv_personal,R.id.home_iv_set})
    void view_click(View v){
        // Each branch compares the clicked view with a bound field by identity, so only the five
        // views registered in the binder lead to an action.
        if (v==tv_adddev)
            getMainAct().navigator.navigateToCapture(getActivity());
        else if(v==home_iv_personal)
            getMainAct().navigator.navigateToActivity(getActivity(), PersonalActivity.class);
        else if(v==home_iv_set)
            getMainAct().navigator.navigateToActivity(getActivity(), PersonalSetActivity.class);
        else if(v==tv_removedev){//移除其他设备状态
            // With no devices in the adapter, remove mode is refused with a toast and nothing else
            // changes.
            if(EmptyUtils.isZero(homeAdapter.getHomeCollection())){
                showError(getString(R.string.main_no_binddevice));
            }else if(!isremove){
                isremove=true;
                homeAdapter.removeSate();
                home_shadow.setVisibility(View.VISIBLE);
                home_tv_unremovedev.setVisibility(View.VISIBLE);
            }
        }else if(v==home_tv_unremovedev&&isremove){
            isremove=false;
            homeAdapter.normalSate();
            home_shadow.setVisibility(View.GONE);
            home_tv_unremovedev.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The presenter's resume, pause and destroy calls follow the fragment's own lifecycle, one
        // for one.
        this.homePresenter.resume();
    }
    @Override
    public void onPause() {
        super.onPause();
        this.homePresenter.pause();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null until the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.homePresenter.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy has already run and told the presenter to destroy before the reference is
        // dropped here.
        this.homePresenter= null;
    }
    @Override
    public void handleMessage(Message msg) {
        // Messages arrive through the abstract MessageFragment hook and go to the presenter
        // unchanged.
        this.homePresenter.handleMessage(msg);
    }


    @Override
    public void renderHomeList(Collection<DeviceBind> homeModelCollection) {
        homeAdapter.setHomeCollection(homeModelCollection);
        // The indicator is rebuilt after every change to the item count, so its dots match the
        // pages.
        home_indicator.createIndicators();
    }

    @Override
    public void viewHome(DeviceBind deviceBind) {
        // Uses the single-device overload of setHomeCollection and leaves the indicator as it is.
        homeAdapter.setHomeCollection(deviceBind);
    }

    @Override
    public void jpushHome(DeviceBind deviceBind) {
        boolean isChange=homeAdapter.setHomeCollection(deviceBind);
        // A notification is posted only when the adapter reports a change and the device state is
        // non-null and non-zero. For example, state 2 on a changed device notifies, while state 0
        // or null only updates the list. The title is the device name followed by a fixed alarm
        // suffix.
        if (isChange&&deviceBind.getState()!=null&&deviceBind.getState().intValue()!=0) {
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    getActivity(), 0, new Intent(getActivity(), MainActivity.class), 0);
            Notification notification = new Notification.Builder(getActivity())
                    .setSmallIcon(R.mipmap.guide_log_img)
                    .setContentTitle(deviceBind.getDevicename()+"发生了报警")
                    .setContentText(deviceBind.getDeviceads()).build();
            notification.contentIntent = pendingIntent;
            // Every alarm uses notification id 0, so a newer alarm replaces the one shown before.
            // Tapping it opens MainActivity.
            notificationManager.notify(0, notification);
        }
    }

    @Override
    public void viewRemove(DeviceBind deviceBind) {
        homeAdapter.removeHomeCollection(deviceBind);
        home_indicator.createIndicators();
        // When the last device is gone, the prompt text is shown through showRetry.
        if(EmptyUtils.isZero(homeAdapter.getHomeCollection()))
            showRetry();
    }

    @Override
    public void viewRemoveAll() {
        homeAdapter.removeHomeAll();
        // The adapter and the indicator are cleared, but the prompt is not shown here.
        home_indicator.createIndicators();
    }

    @Override
    public void viewAdd(DeviceBind deviceBind) {
        homeAdapter.addHomeCollection(deviceBind);
        home_indicator.createIndicators();
    }

    @Override
    public void showApp(APP app) {
        updateAppDialog.setUrl(app.apk_url);
        // An if_force of 1 makes the dialog non-cancelable, and any other value lets it be
        // dismissed. onClick reads the same flag to decide whether ignoring the update exits the
        // app.
        updateAppDialog.setCancelable(app.if_force!=1);
        // The content is a version label with version_code, then a features label with
        // upgrade_point, separated by line breaks.
        updateAppDialog.setContentText("\n"+getString(R.string.app_version)+":\n"+app.version_code+
                "\n\n"+getString(R.string.app_functionjies)+":\n"+app.upgrade_point);
        updateAppDialog.show();
    }

    @Override
    public void showLoading() {
        this.loading.show();
    }

    @Override
    public void hideLoading() {
        this.loading.dismiss();
    }

    @Override
    public void showRetry() {
        this.tvPrompt.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        this.tvPrompt.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        this.showToastMessage(message);
    }

    @Override
    public void showError(int strId) {
        this.showToastMessage(strId);
    }


    @Override
    public Context context() {
        // Returns the application context, so the activity must still be attached when this is
        // called.
        return this.getActivity().getApplicationContext();
    }
    @Override
    public void icon(String uri) {
        // Picasso loads the image from uri asynchronously into the round avatar view.
        Picasso.with(getActivity()).load(uri).into(home_iv_personal);
    }

    @Override
    public void finish() {
        getMainAct().finish();
    }

    //===============recycleview移除监听===========================
    @Override
    public void itemRemove(DeviceBind deviceBind, int position) {
        // Hands the tapped device to the presenter's unbind call; position is not used.
        homePresenter.UN_BINDDEVICE(deviceBind);
    }
    @Override
    public void itemClick(DeviceBind deviceBind, int position) {
        // Each listed device type leads to one of two screens. If getStatus() is non-empty and
        // non-zero, it opens that type's home screen with the whole DeviceBind; otherwise it opens
        // the setup screen with only the device id. For example, an Infrared device with status 1
        // opens the infrared home, and status 0 or null opens the sign screen. Types not listed do
        // nothing.
        if(deviceBind.getDevicetype().equals("DoorMagnetism")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToLookDoorHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddLockDoor(getActivity(),deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("Infrared")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToInfraredHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToInfraredSign(getActivity(),deviceBind.getDeviceid());
        } else if(deviceBind.getDevicetype().equals("SmokeAlarm")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToSmokeHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddSmoke(getActivity(), deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("MagneticSensor")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToLandMagneticHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddLandMagnetic(getActivity(),deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("Gas")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToFulgasHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddFulgas(getActivity(),deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("Tracker")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.navigateToTrackHome(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddTrack(getActivity(),deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("DoorLock")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.getFamilyDoorHomeIntent(getActivity(),deviceBind);
            else
                getMainAct().navigator.navigateToAddFamilyDoor(getActivity(),deviceBind.getDeviceid());
        }else if(deviceBind.getDevicetype().equals("Seal")){
            if(!EmptyUtils.isEmpty(deviceBind.getStatus())&&!EmptyUtils.isZero(deviceBind.getStatus().intValue()))
                getMainAct().navigator.getSealHomeIntent(getActivity(),deviceBind);//封条
            else
                getMainAct().navigator.navigateToAddSeal(getActivity(), deviceBind.getDeviceid());
        }
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button hands the stored url to the system with a VIEW intent, so whatever
        // handles that link does the download.
        if(dialog==updateAppDialog&&which==DialogInterface.BUTTON_POSITIVE){//下载
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(updateAppDialog.getUrl());
            intent.setData(content_url);
            startActivity(intent);
        }else if(dialog==updateAppDialog&&which==DialogInterface.BUTTON_NEGATIVE&&!updateAppDialog.getCancelable()){//忽略
            System.exit(0);//退出

        }
    }
}
