package com.garbetec.fasttrackcargos.view;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.garbetec.fasttrackcargos.R;

/**
 * Builds the app's snackbars; the caller shows them.
 */
public class SnackBar {

    /** Length code for a long snackbar, the one every screen uses. */
    private static final int LENGTH_LONG = 1;

    private final Context mContext;

    private SnackBar(Context context) {
        mContext = context;
    }

    public static SnackBar with(Context context) {
        return new SnackBar(context);
    }

    /**
     * A snackbar with message under the layout holding view, in the app's colours; length is 1 for
     * a long one, anything else gives a short one.
     */
    public Snackbar getSnackBar(Context context, View view, String message, int length) {
        Snackbar snackbar = Snackbar.make(view, message,
                length == LENGTH_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        return snackbar;
    }
}
