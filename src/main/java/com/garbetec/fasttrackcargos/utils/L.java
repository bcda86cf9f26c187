/*
 * Writes debug, info, verbose and error messages to the Android log under one tag, and shows short
 * toasts; every method is static and keeps no state.
 */
package com.garbetec.fasttrackcargos.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Logging under one tag, and short toasts.
 */
public class L {

    private static final String TAG = "Cargos";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void e(String message, Throwable error) {
        // Log.e also writes the stack trace of error after the message.
        Log.e(TAG, message, error);
    }

    public static void ToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
