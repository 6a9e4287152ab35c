/*
 * Loads and live-updates the smoke detector home screen for one bound device. requestHomeData
 * fetches history from the server, and reqPushSms handles a pushed JSON payload; both turn the
 * newest reading into a SmokeDataBean posted to the UI handler as message 50016. Readings flagged
 * as urgent, or with battery below 20, are stored as Smoke rows keyed by the binding's local id,
 * skipping any whose timestamp already exists. A shared Loading dialog is shown while a request
 * runs, and dismissing it cancels that request. showTimer debounces alarm pushes so that once a
 * full minute passes with no new alarm, every stored row gets record type "1" and message 50043 is
 * sent.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.Smoke;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SmokeDataBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.SmokeDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmokeHomePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private Handler handler;
    private Loading loadDialog;
    private Call<JSONObject> smokeHomeInfo;
    private DeviceComponent build;

    private SmokeDao smokeDao;
    private DeviceBindDao deviceBindDao;

    /**
     * Primary key of the local DeviceBind row for deviceId, resolved once in the constructor and
     * used as the Did filter for every Smoke query.
     */
    private long deviceDid;

    public SmokeHomePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        deviceBindDao = DaoManager.getDeviceBindDao();
        smokeDao = DaoManager.getSmokeDao();
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Requires at least one DeviceBind row for deviceId; with none, get(0) throws
        // IndexOutOfBoundsException and the presenter cannot be built. Only the first match is
        // used.
        deviceDid = listBind.get(0).getId();

        loadDialog = Loading.create(context);
        // Dismissing the loading dialog, whether by the user or by the callbacks below, runs
        // onDismiss, which cancels any pending home-data call.
        loadDialog.setOnDismissListener(this);
        // One network component carrying the current token is built up front and reused for each
        // request.
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    /**
     * 请求Home界面数据
     */
    public void requestHomeData(String createTime) {
        loadDialog.show();
        // The returned Call is kept so onResponse can recognise this request and onDismiss can
        // cancel it. Calling again replaces the reference, so a response to an earlier call no
        // longer matches and is dropped.
        smokeHomeInfo = build.getDeviceData(deviceId, createTime, this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (smokeHomeInfo != null) {
            // A cancelled call is reported to onFailure, which checks isCanceled and returns
            // without sending a message.
            smokeHomeInfo.cancel();
            smokeHomeInfo = null;
        }
    }

    /**
     * Handles a pushed JSON string and ignores payloads for any other device. The reading sits at
     * index 1 of a JSON array that is encoded as a string in the data field. Any parse, JSON or
     * database error is caught and only printed, so no UI message is sent in that case.
     */
    public void reqPushSms(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String deviceIdSms = jsonObject.getString("deviceId");
            if (deviceIdSms.equals(deviceId)) {
                String dataString = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(dataString);
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);

                List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();


                List<Smoke> list = smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(deviceDid)).list();

                SmokeDataBean smokeDataBean = new SmokeDataBean();
                smokeDataBean.setBattery(jsonObject1.getInt("battery"));
                Double temperatureD = new Double(jsonObject1.getInt("temperature"));
                smokeDataBean.setTemperature((int) Math.round(temperatureD));
                Double humidityD = new Double(jsonObject1.getInt("humidity"));
                smokeDataBean.setHumidity((int) Math.round(humidityD));
                smokeDataBean.setDataType(jsonObject1.getString("dataType"));
                Double smokeCon = new Double(jsonObject1.getDouble("smoke"));
                // Formatting with root-locale symbols keeps the decimal point a dot so parseDouble
                // can read it back. For example, 0.1264 becomes "0.13" and then 0.13.
                smokeDataBean.setSmokeCon(Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT)).format(smokeCon)));
                // Only urgent reports or low-battery readings are logged. A normal reading at
                // battery 15 is stored, while one at battery 20 is not.
                if ("urgentReport".equals(jsonObject1.getString("dataType"))
                        || jsonObject1.getInt("battery") < 20) {
                    int pdData = 0;
                    if (list.size() != 0) {
                        // Marks the push as a duplicate when any stored row has the same instant.
                        // Both time strings are parsed with the same pattern and compared as epoch
                        // milliseconds, and the loop keeps running after a match.
                        for (Smoke record : list) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date serverDate = sdf.parse(jsonObject1.getString("time"));
                            Date sqlDate = sdf.parse(record.getTime());
                            String serverTime = String.valueOf(serverDate.getTime());
                            String sqlTime = String.valueOf(sqlDate.getTime());
                            if (serverTime.equals(sqlTime)) {
                                pdData = 1;
                            }
                        }
                        if (pdData != 1) {
                            Smoke smoke = new Smoke();
                            smoke.setDid(listBind.get(0).getId());
                            smoke.setSmokeChroma(new DecimalFormat("0.00").format(jsonObject1.getDouble("smoke")));
                            smoke.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                            smoke.setTemperature(String.valueOf(jsonObject1.getInt("temperature")));
                            smoke.setHumidity(String.valueOf(jsonObject1.getInt("humidity")));
                            smoke.setTime(jsonObject1.getString("time"));

                            smoke.setAlarmType(jsonObject1.getString("dataType"));
                            // Pushed alarms are stored with record type "0", whereas rows saved
                            // from the history response start as "1".
                            smoke.setRecodeType("0");
                            smoke.setRead("0");
                            smokeDao.insert(smoke);
                        }
                    } else {
                        // With no stored rows for this device there is nothing to compare against,
                        // so the reading is inserted directly with the same fields.
                        Smoke smoke = new Smoke();
                        smoke.setDid(listBind.get(0).getId());
                        smoke.setSmokeChroma(new DecimalFormat("0.00").format(jsonObject1.getDouble("smoke")));
                        smoke.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                        smoke.setTemperature(String.valueOf(jsonObject1.getInt("temperature")));
                        smoke.setHumidity(String.valueOf(jsonObject1.getInt("humidity")));
                        smoke.setTime(jsonObject1.getString("time"));

                        smoke.setAlarmType(jsonObject1.getString("dataType"));
                        smoke.setRead("0");
                        smoke.setRecodeType("0");
                        smokeDao.insert(smoke);
                    }

                    // Every qualifying push counts toward the debounce, including duplicates that
                    // were not inserted.
                    showTimer();
                }
                // The UI update is sent for every push for this device, whether or not it was an
                // alarm.
                MessageUtil.uiMessage(handler, 50016, smokeDataBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shared with the timer thread. judgeTimer counts showTimer calls since the pending task was
     * scheduled, and it is read and written only while holding this object's lock.
     */
    private Timer timer = null;
    private int judgeTimer = 0;

    /**
     * Debounces alarms over 60-second windows. The first call schedules a task, and later calls
     * only raise judgeTimer. If the task fires with judgeTimer at 1, no further call came during
     * the window, so it marks all rows and sends 50043. Otherwise it resets the count to 0 and
     * calls showTimer again, which schedules a fresh window and sets the count back to 1. Example:
     * calls at 0 s and 30 s leave the count at 2 when the window ends at 60 s, so a new window
     * starts; with no further calls, the rows are marked at 120 s.
     */
    public synchronized void showTimer() {

        if (judgeTimer == 0) {
            if (timer == null) {
                timer = new Timer();
            }

            // A single Timer is created lazily and reused for every window, so its one background
            // thread runs all of these tasks.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                  // The task runs on the Timer thread, so it takes the same lock as showTimer
                  // before reading or resetting the counter. Because showTimer is synchronized on
                  // this same object, the nested call below re-enters the lock rather than
                  // blocking.
                  synchronized (SmokeHomePresenter.this) {

                    if (judgeTimer == 1) {
                        judgeTimer = 0;

                        List<Smoke> list = smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(deviceDid)).list();
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setRecodeType("1");
                                smokeDao.update(list.get(i));
                            }
                        }

                        MessageUtil.uiMessage(handler, 50043);

                    } else {
                        judgeTimer = 0;
                        // Re-entry sees judgeTimer at 0, schedules the next window and raises the
                        // count to 1.
                        showTimer();
                    }
                  }
                }
            }, 1000 * 60);
        }

        judgeTimer++;

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // A response whose call is no longer the stored home-data call is dropped without
                // any message.
                if (smokeHomeInfo == call) {
                    JSONObject ss = response.body();
                    int status = ss.getInt("status");
                    SmokeDataBean smokeDataBean = new SmokeDataBean();
                    if (status == 100000) {
                        JSONArray jsonArray = ss.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Flag that lets only the first array element fill the display bean;
                            // later elements are used only for logging alarms.
                            int smpkeData = 0;

                            List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                            // Copied into a mutable list so that rows inserted from this response
                            // are added to it. This lets a repeated timestamp later in the same
                            // array also be detected as a duplicate.
                            List<Smoke> list = new ArrayList<>(smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(deviceDid)).list());

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Same layout as the pushed payload: a JSON array encoded as a
                                // string in data, with the reading at index 1.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                if (smpkeData == 0) {
                                    smpkeData = 1;
                                    smokeDataBean.setTime(jsonObject1.getString("time"));
                                    smokeDataBean.setBattery(jsonObject1.getInt("battery"));
                                    Double temperatureD = new Double(jsonObject1.getInt("temperature"));
                                    smokeDataBean.setTemperature((int) Math.round(temperatureD));
                                    Double humidityD = new Double(jsonObject1.getInt("humidity"));
                                    smokeDataBean.setHumidity((int) Math.round(humidityD));
                                    smokeDataBean.setDataType(jsonObject1.getString("dataType"));
                                    Double smokeCon = new Double(jsonObject1.getDouble("smoke"));
                                    smokeDataBean.setSmokeCon(Double.parseDouble(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ROOT)).format(smokeCon)));
                                }
                                if ("urgentReport".equals(jsonObject1.getString("dataType"))
                                        || jsonObject1.getInt("battery") < 20) {
                                    int pdData = 0;
                                    if (list.size() != 0) {
                                        for (Smoke record : list) {
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date serverDate = sdf.parse(jsonObject1.getString("time"));
                                            Date sqlDate = sdf.parse(record.getTime());
                                            String serverTime = String.valueOf(serverDate.getTime());
                                            String sqlTime = String.valueOf(sqlDate.getTime());
                                            if (serverTime.equals(sqlTime)) {
                                                pdData = 1;
                                            }
                                        }
                                        if (pdData != 1) {
                                            Smoke smoke = new Smoke();
                                            smoke.setDid(listBind.get(0).getId());
                                            smoke.setSmokeChroma(new DecimalFormat("0.00").format(jsonObject1.getDouble("smoke")));
                                            smoke.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                                            smoke.setTemperature(String.valueOf(jsonObject1.getInt("temperature")));
                                            smoke.setHumidity(String.valueOf(jsonObject1.getInt("humidity")));
                                            smoke.setTime(jsonObject1.getString("time"));
                                            smoke.setAlarmType(jsonObject1.getString("dataType"));
                                            // Rows stored from history start with record type "1";
                                            // the newest row may be switched to "0" below.
                                            smoke.setRecodeType("1");
                                            smoke.setRead("0");
                                            smokeDao.insert(smoke);
                                            list.add(smoke);

                                        }
                                    } else {
                                        Smoke smoke = new Smoke();
                                        smoke.setDid(listBind.get(0).getId());
                                        smoke.setSmokeChroma(new DecimalFormat("0.00").format(jsonObject1.getDouble("smoke")));
                                        smoke.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                                        smoke.setTemperature(String.valueOf(jsonObject1.getInt("temperature")));
                                        smoke.setHumidity(String.valueOf(jsonObject1.getInt("humidity")));
                                        smoke.setTime(jsonObject1.getString("time"));
                                        smoke.setAlarmType(jsonObject1.getString("dataType"));
                                        smoke.setRecodeType("1");
                                        smoke.setRead("0");
                                        smokeDao.insert(smoke);
                                        list.add(smoke);

                                    }
                                }
                            }
                        }

                        // Reloads every row for the device, including those just inserted, and
                        // sorts them newest first by their time string.
                        List<Smoke> listRecord = invertOrderList(smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(deviceDid)).list());

                        if (listRecord.size() > 0) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date ddte = df.parse(listRecord.get(0).getTime());

                            long ts = new Date(System.currentTimeMillis()).getTime();
                            long te = ddte.getTime();

                            // If the newest stored row is less than 60000 ms old, it is given
                            // record type "0" and judgeRemove is set to false; otherwise, or when
                            // there are no rows, judgeRemove is true. For example, a row stamped
                            // 30 seconds ago gives a difference of 30000, so it stays active.
                            if (ts - te < 60000) {
                                listRecord.get(0).setRecodeType("0");
                                smokeDao.update(listRecord.get(0));
                                smokeDataBean.setJudgeRemove(false);
                            } else {
                                smokeDataBean.setJudgeRemove(true);
                            }
                        } else {
                            smokeDataBean.setJudgeRemove(true);
                        }


                        // Sent even when the data array is empty, in which case the bean carries
                        // only the judgeRemove flag.
                        MessageUtil.uiMessage(handler, 50016, smokeDataBean);
                    } else if (ss.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(ss.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // A non-2xx response is read as a JSON error body with a status field. If the body
                // cannot be parsed, the catch below sends 40001.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 40001);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellations come from onDismiss and are not reported; any other failure sends 40000.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 40000);
    }

    /**
     * 按时间倒序排列（最新的在前）
     */
    public List<Smoke> invertOrderList(List<Smoke> smokeList)

    {

        // Sorts the given list in place with a pairwise exchange sort, swapping whenever the
        // earlier element's time is before the later one's, so the newest ends up first. The same
        // list object is returned. Each comparison parses both time strings again, so the parsing
        // work grows with the square of the list size.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Smoke temp_r = new Smoke();
        for (int i = 0; i < smokeList.size() - 1; i++) {
            for (int j = i + 1; j < smokeList.size(); j++) {
                // Fresh ParsePosition objects are needed because parse advances the index it is
                // given.
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date d1 = sdf.parse(smokeList.get(i).getTime(), pos1);
                Date d2 = sdf.parse(smokeList.get(j).getTime(), pos2);
                if (d1.before(d2)) {

                    temp_r = smokeList.get(i);
                    smokeList.set(i, smokeList.get(j));
                    smokeList.set(j, temp_r);
                }
            }
        }
        return smokeList;
    }

}
