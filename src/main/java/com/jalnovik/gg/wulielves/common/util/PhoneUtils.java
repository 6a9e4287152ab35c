/*
 * Looks up a contact's display name and first phone number from the given contacts Uri and returns
 * them as a two-element array: name, then number. The number has spaces removed and a leading
 * country code stripped. libphonenumber is tried first to find the code, and if parsing fails a
 * fallback checks the leading digits for a prefix. Both cursors are closed before each normal
 * return.
 */
package com.jalnovik.gg.wulielves.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneUtils {
    /**
     * 得到手机通讯录联系人信息
     **/
    public static String[] getPhoneContacts(Context context, Uri uri) {
        String phoneNumber;
        // Defaults to two empty strings, so callers get {"", ""} rather than null when the Uri
        // matches nothing or the contact has no phone row.
        String[] contact = {"", ""};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        // moveToNext on a fresh cursor confirms there is at least one row, and moveToFirst stays
        // on that same row, so only the first match is used.
        if (cursor != null && cursor.moveToNext()) {
            cursor.moveToFirst();
            int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            contact[0] = cursor.getString(nameFieldColumnIndex);
            // The _ID is read from the same cursor, so the Uri's rows must carry both DISPLAY_NAME
            // and _ID.
            String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Builds the selection CONTACT_ID=<id>, and only the first phone row for that contact
            // supplies the number.
            Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                            + "=" + ContactId, null, null);
            if (phone != null && phone.moveToNext()) {
                phone.moveToFirst();
                // On phone rows of the contacts data table, the generic data1 column holds the
                // number.
                phoneNumber = phone.getString(phone.getColumnIndex("data1"));
                phoneNumber = phoneNumber.replace(" ", "");
                contact[1] = phoneNumber;
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                int country_code;
                // 去掉号码中的国家/地区区号前缀
                try {
                    // With an empty default region, parsing succeeds only for numbers that begin
                    // with '+'. For example, "+85212345678" yields 852 and becomes "12345678".
                    // Numbers without '+' throw and go to the fallback below.
                    country_code = phoneUtil.parse(contact[1], "").getCountryCode();
                    if (country_code == 86) {
                        contact[1] = contact[1].replace("+86", "");
                    } else if (country_code == 1) {
                        // Drops only the first character, so "+12025550100" becomes "12025550100".
                        contact[1] = contact[1].substring(1, contact[1].length());
                    } else if (country_code == 852) {
                        contact[1] = contact[1].replace("+852", "");
                    } else if (country_code == 853) {
                        contact[1] = contact[1].replace("+853", "");
                    } else if (country_code == 866) {
                        contact[1] = contact[1].replace("+866", "");
                    }
                } catch (NumberParseException e) {
                    e.printStackTrace();
                    // Fallback for numbers without '+'. A string of 3 to 13 characters starting
                    // with "86" loses those two digits, so "8612345678" becomes "12345678". Both
                    // cursors are closed here because the method returns early.
                    if (contact[1].length() > 2 && contact[1].length() <= 13) {
                        String string = contact[1].substring(0, 2);
                        if (string.equals("86")) {
                            contact[1] = contact[1].substring(2, contact[1].length());
                            phone.close();
                            cursor.close();
                            return contact;
                        }
                    }
                    // Reached only when the "86" branch did not return. A string of 4 to 10
                    // characters starting with "852" or "853" loses that prefix, and any other
                    // number is kept as is.
                    if (contact[1].length() > 3 && contact[1].length() <= 10) {
                        String string = contact[1].substring(0, 3);
                        if (string.equals("852")) {
                            contact[1] = contact[1].substring(3, contact[1].length());
                            phone.close();
                            cursor.close();
                            return contact;
                        } else if (string.equals("853")) {
                            contact[1] = contact[1].substring(3, contact[1].length());
                            phone.close();
                            cursor.close();
                            return contact;
                        }
                    }
                }
            }
            // The phone query may have returned no cursor, so it is closed only when present.
            if (phone != null) {
                phone.close();
            }
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return contact;
    }
}
