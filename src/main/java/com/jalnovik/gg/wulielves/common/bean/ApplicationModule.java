/*
 * Carries the logged-in account's data for the app. The constructor reads the saved phone from
 * shared preferences under KEY_PHONE and, when one is saved, loads the matching Account row
 * through DaoManager and copies its token, uid and id. The setters change these values in memory
 * only; they write nothing back to preferences or the database.
 */
package com.jalnovik.gg.wulielves.common.bean;

import android.app.Application;

import bean.Account;

import com.jalnovik.gg.wulielves.common.comm.Constans;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;

import dao.AccountDao;

import java.io.Serializable;
import java.util.List;

import manager.DaoManager;

public class ApplicationModule implements Serializable {
    private Application application;
    private String token;
    private String phone;
    private long aid;
    private String uid;

    public ApplicationModule(Application application) {
        this.application = application;
        phone = (String) SharedPreferencesUtils.getParam(application, Constans.KEY_PHONE, "");
        // With no saved phone (the getParam default) or no matching row, token and uid stay null
        // and aid stays 0. If several rows share the phone, the first one the query returns is
        // used.
        if (!phone.equals("")) {
            List<bean.Account> listAccount = DaoManager.getAccountDao().queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
            if (listAccount != null && listAccount.size() != 0) {
                bean.Account account = listAccount.get(0);
                this.token = account.getToken();
                this.uid = account.getUid();
                this.aid = account.getId();
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
