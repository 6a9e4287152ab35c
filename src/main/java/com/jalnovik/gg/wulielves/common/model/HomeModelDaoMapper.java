/*
 * Keeps the local device-binding and account tables in step for one account id, using DAOs taken
 * from DaoManager when the mapper is built. transform matches the stored bindings to a server
 * device list: it first marks every active binding removed, then inserts or revives each listed
 * device, so bindings the server no longer lists stay removed. jpushAlarm parses a push message
 * and rewrites the state of the matching binding by device type. removeAll soft-deletes an
 * account's active bindings. Removal sets a flag (remove = 1) and deletes nothing, and the public
 * query returns only rows with remove = 0.
 */
package com.jalnovik.gg.wulielves.common.model;

import bean.Account;
import bean.DeviceBind;

import com.jalnovik.gg.wulielves.common.bean.QueryDeviceBean;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;

import dao.AccountDao;
import dao.DeviceBindDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeModelDaoMapper {
    private DeviceBindDao deviceBindDao;
    private AccountDao accountDao;

    public HomeModelDaoMapper() {
        deviceBindDao = DaoManager.getDeviceBindDao();
        accountDao = DaoManager.getAccountDao();
    }

    /**
     * Returns only active bindings (remove = 0) of the account.
     */
    public List<DeviceBind> queryBind(long aid) {
        return deviceBindDao
                .queryBuilder()
                .where(
                        DeviceBindDao.Properties.Aid.eq(aid),
                        DeviceBindDao.Properties.Remove.eq(0)
                )
                .list();
    }

    /**
     * Takes the first row whose Id equals aid; for an unknown aid the list is empty, and get(0)
     * throws IndexOutOfBoundsException.
     */
    public Account queryAccount(long aid) {
        return (Account) accountDao.queryBuilder().where(AccountDao.Properties.Id.eq(aid)).list().get(0);
    }

    public void updateAccount(Account account) {
        accountDao.update(account);
    }

    public void updateBind(DeviceBind deviceBind) {
        deviceBindDao.update(deviceBind);
    }

    /**
     * Unlike the public overload, this also matches removed bindings, so transform revives a
     * soft-deleted device instead of inserting a second row for it.
     */
    private List<DeviceBind> queryBind(long aid, String deviceId) {
        return deviceBindDao
                .queryBuilder()
                .where(
                        DeviceBindDao.Properties.Aid.eq(aid),
                        DeviceBindDao.Properties.Deviceid.eq(deviceId)
                )
                .list();
    }

    /**
     * Expects msg to be JSON with a data field holding an array string and a deviceId field; types
     * that read a sensor value use element 1 of that array. Example: a Gas binding with
     * data[1].alarmState = 1 gets state 8, and with 0 it gets state 0. Infrared, SmokeAlarm,
     * DoorLock, Tracker and Seal always get 15, and any other type keeps its state but is still
     * written back.
     */
    public DeviceBind jpushAlarm(long aid, String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            JSONArray jsonArray = new JSONArray(json.getString("data"));
            String deviceId = json.getString("deviceId");
            // Removed bindings match too; if no row matches, get(0) throws, the catch runs and the
            // method returns null.
            DeviceBind deviceBind = queryBind(aid, deviceId).get(0);
            if (deviceBind.getDevicetype().equals("DoorMagnetism")) {
                JSONObject object = jsonArray.getJSONObject(1);
                int temp = object.getInt("state");
                deviceBind.setState(EmptyUtils.isZero(temp) ? 0 : 4);
            } else if (deviceBind.getDevicetype().equals("Infrared")) {
                deviceBind.setState(15);
            } else if (deviceBind.getDevicetype().equals("SmokeAlarm")) {
                deviceBind.setState(15);
            } else if (deviceBind.getDevicetype().equals("MagneticSensor")) {
                JSONObject object = jsonArray.getJSONObject(1);
                int temp = object.getInt("MagneticCur");
                deviceBind.setState(EmptyUtils.isZero(temp) ? 0 : 9);
            } else if (deviceBind.getDevicetype().equals("Gas")) {
                JSONObject object = jsonArray.getJSONObject(1);
                int temp = object.getInt("alarmState");
                deviceBind.setState(EmptyUtils.isZero(temp) ? 0 : 8);
            } else if (deviceBind.getDevicetype().equals("DoorLock")) {
                deviceBind.setState(15);
            } else if (deviceBind.getDevicetype().equals("Tracker")) {
                deviceBind.setState(15);
            } else if (deviceBind.getDevicetype().equals("Seal")) {
                deviceBind.setState(15);
            }
            deviceBindDao.update(deviceBind);
            return deviceBind;

        } catch (Exception e) {
            // Any parse, lookup or update failure is only printed, and the caller gets null
            // instead of a binding.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the persisted bindings in the order of homeCollection. If a device appears twice,
     * the second pass finds the row just inserted, updates it, and adds it to the result again.
     */
    public List<DeviceBind> transform(long aid, Collection<QueryDeviceBean.DataBean> homeCollection) {
        List<DeviceBind> deviceBinds;
        List<DeviceBind> allDeviceBinds = queryBind(aid);
        DeviceBind deviceBind = null;
        // Mark every bound device as removed; those still returned by the server are restored below
        for (DeviceBind dbBean : allDeviceBinds) {
            dbBean.setState(0);
            dbBean.setRemove(1);
        }
        // Saved in one transaction before the loop. The update branch below never sets state, so
        // revived bindings keep state 0 from this reset.
        deviceBindDao.updateInTx(allDeviceBinds);
        List<DeviceBind> resultBind = new ArrayList<>();
        for (QueryDeviceBean.DataBean dataBean : homeCollection) {
            deviceBinds = queryBind(aid, dataBean.getDeviceId());
            // The insert branch builds a whole binding from the server fields with remove 0. The
            // else branch reuses the first stored row, overwrites the same fields and leaves aid
            // and deviceid as they are, since the query already matched them.
            if (EmptyUtils.isZero(deviceBinds)) {
                deviceBind = new DeviceBind();
                deviceBind.setAid(aid);
                deviceBind.setDeviceid(dataBean.getDeviceId());
                deviceBind.setDevicetype(dataBean.getDeviceType());
                deviceBind.setStatus(dataBean.getStatus());
                deviceBind.setDevicename(dataBean.getDevicename());
                deviceBind.setAlarmStatus(dataBean.getAlarmStatus());
                deviceBind.setDeviceads(dataBean.getContactadd());
                deviceBind.setScene(dataBean.getScene());
                deviceBind.setIMEI(dataBean.getIMEI());
                deviceBind.setRemove(0);
                deviceBind.setImageUrl(dataBean.getImage());
                deviceBind.setCreateTime(dataBean.getCreate_time());
                deviceBind.setLatiTude(dataBean.getLatitude());
                deviceBind.setLongiTude(dataBean.getLongitude());
                deviceBindDao.insert(deviceBind);
            } else {
                deviceBind = deviceBinds.get(0);
                deviceBind.setDevicetype(dataBean.getDeviceType());
                deviceBind.setDevicename(dataBean.getDevicename());
                deviceBind.setDeviceads(dataBean.getContactadd());
                deviceBind.setAlarmStatus(dataBean.getAlarmStatus());
                deviceBind.setStatus(dataBean.getStatus());
                deviceBind.setScene(dataBean.getScene());
                deviceBind.setIMEI(dataBean.getIMEI());
                deviceBind.setImageUrl(dataBean.getImage());
                deviceBind.setCreateTime(dataBean.getCreate_time());
                deviceBind.setRemove(0);
                deviceBind.setLatiTude(dataBean.getLatitude());
                deviceBind.setLongiTude(dataBean.getLongitude());
                deviceBindDao.update(deviceBind);
            }
            resultBind.add(deviceBind);
        }
        return resultBind;
    }

    /**
     * Soft-deletes every active binding of the account in one transaction; unlike transform, it
     * leaves state as it was.
     */
    public void removeAll(long aid) {
        List<DeviceBind> dbs = queryBind(aid);
        for (DeviceBind db : dbs) {
            db.setRemove(1);
        }
        deviceBindDao.updateInTx(dbs);
    }
}
