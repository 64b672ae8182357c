/*
 * Holds one string key and value, used for per-phone scores. Each getter stores "" in place of a
 * null or empty field, so neither getter ever returns null.
 */
package com.lanvatia;

import android.text.TextUtils;

public class KeyValuePair {

    private String mKey;
    private String mValue;

    public KeyValuePair() {

    }

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }


    public void setKey(String key) {
        mKey = key;
    }

    public void setValue(String value) {
        mValue = value;
    }


    public String getKey() {
        if (TextUtils.isEmpty(mKey)) {
            mKey = "";
        }
        return mKey;
    }

    public String getValue() {
        if (TextUtils.isEmpty(mValue)) {
            mValue = "";
        }
        return mValue;
    }


}
