/*
 * Gson fills data and its uid, token and phone by key name. There are no setters, and any key
 * missing from the reply leaves its field null, data included.
 */
package com.jalnovik.gg.wulielves.common.bean;

/**
 * Reply of Login and Registered, read with Gson: {"status", "message", "data":{"uid","token","phone"}}.
 */
public class SignResponeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        private String token;
        private String phone;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }
    }
}
