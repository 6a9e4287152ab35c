package com.jalnovik.gg.wulielves.common.util;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalnovik.gg.wulielves.common.comm.Constans;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Input checks, server status texts, the calendar dialog and the stored form of a password.
 */
public class ExampleUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null, "" and blank strings.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * A mainland mobile number: 11 digits starting with 13..19.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * The form a password is kept in on the phone: "salt:hash", a salted PBKDF2 hash in Base64.
     */
    public static String hashPassword(String password) {
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The text shown for a server status. Record screens compare the STATUS_DATANULL text with
     * "当前设备无数据", so it must stay exactly that.
     */
    public static String isStatusCodeStr(int status) {
        switch (status) {
            case Constans.STATUS_SERVICE_ERROR:
                return "服务器开小差";
            case Constans.STATUS_SUCCESS3:
                return "手机号码不存在";
            case 100022:
                return "账号或密码错误";
            case Constans.STATUS_DEVICENOEXIS:
                return "设备不存在";
            case Constans.STATUS_NOTSUCCESS:
                return "您长时间没登录，请重新登录";
            case Constans.STATUS_DEVICEBIND:
                return "设备已绑定";
            case Constans.STATUS_NOBIND:
                return "设备未绑定";
            case Constans.STATUS_DATANULL:
                return "当前设备无数据";
            default:
                return "请求失败";
        }
    }

    /**
     * Wraps an inflated calendar view in a dialog with no title, full width.
     */
    public static Dialog startCalendar(Context context, View contentView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
