/*
 * Gson fills these fields by key name. If the reply has no data key, data stays null. The setters
 * allow an entry to be edited after parsing.
 */
package com.jalnovik.gg.wulielves.common.bean;

import java.util.List;

/**
 * Reply of GET Contact?deviceId=, read with Gson: {"status", "message", "data":[{"id","name","phone"}]}.
 */
public class ContactListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int here; ContactAdapter sends it to the presenter as text through String.valueOf.
         */
        private int id;
        private String name;
        private String phone;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
