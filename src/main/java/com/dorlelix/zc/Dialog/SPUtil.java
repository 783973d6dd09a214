/*
 * Stores flags and numbers in one private preferences file, picking the typed getter or setter by
 * checking the runtime class of the value or default.
 */
package com.dorlelix.zc.Dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, read and written by the type of the value: Boolean or Long.
 */
public class SPUtil {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is not a Boolean is cast to Long, so passing an Integer or a String
            // throws ClassCastException instead of being stored.
            editor.putLong(key, (Long) value);
        }
        // apply writes in the background, so a get made straight afterwards still sees the new
        // value from memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // The same rule holds on reads: a non-Boolean default must be a Long, so 0L works but 0
        // fails the cast.
        return sp.getLong(key, (Long) defaultValue);
    }
}
