package com.garbetec.fasttrackcargos.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.garbetec.fasttrackcargos.view.SnackBar;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Currency;
import java.util.Locale;

/**
 * Helpers shared by the screens: password digests, static maps, images, e-mail and small view
 * settings.
 */
public class Util {

    private static final String SUPPORT_EMAIL = "support@freight-app.example";
    private static final String STATIC_MAP_URL = "https://maps.googleapis.com/maps/api/staticmap";
    private static final String STATIC_MAP_SIZE = "600x300";
    private static final int SALT_BYTES = 16;

    /** SHA-256 of the password, Base64 with line breaks (callers strip the "\n"). */
    public static String getHashForPassword(String password) {
        return Base64.encodeToString(sha256(password), Base64.DEFAULT);
    }

    /** A fresh random salt, Base64 on one line (it is sent as it is). */
    public static String getSalt() {
        byte[] salt = new byte[SALT_BYTES];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /**
     * SHA-256 of the password hash (line breaks removed, as the server stores it) followed by the
     * salt, Base64 with line breaks.
     */
    public static String getTotalHash(String hash, String salt) {
        return Base64.encodeToString(sha256(hash.replace("\n", "") + salt), Base64.DEFAULT);
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is not available", e);
        }
    }

    /**
     * Downloads a static map with the pickup (green "P") and drop (red "D") markers joined by the
     * route line (the pickup alone when destination is null); null when it can't be had. Call off
     * the main thread.
     */
    public static Bitmap getGoogleStaticMap(LatLng source, LatLng destination) {
        String from = source.latitude + "," + source.longitude;
        // "|" is written as %7C, as a URL may not hold it literally
        String url = STATIC_MAP_URL + "?size=" + STATIC_MAP_SIZE
                + "&markers=color:green%7Clabel:P%7C" + from;
        if (destination != null) {
            String to = destination.latitude + "," + destination.longitude;
            url += "&markers=color:red%7Clabel:D%7C" + to
                    + "&path=color:0x0000ffff%7Cweight:4%7C" + from + "%7C" + to;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    L.d("Static map request failed: HTTP " + connection.getResponseCode());
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            L.e("Static map request failed", e);
            return null;
        }
    }

    /** The file path behind a media content Uri, or the Uri's own path when it has none. */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }
        try {
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return path;
                }
            }
            return contentUri.getPath();
        } finally {
            cursor.close();
        }
    }

    /** Degrees to rotate the image file by to show it upright, from its EXIF orientation. */
    public static int getImageOrientation(String imagePath) {
        if (imagePath == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(imagePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            L.e("No EXIF data in " + imagePath, e);
            return 0;
        }
    }

    /** Opens an e-mail to support with the link's text as subject; says so when no app can. */
    public static void sendEmail(Context context, TextView view) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        email.putExtra(Intent.EXTRA_SUBJECT, view.getText().toString());
        try {
            context.startActivity(Intent.createChooser(email, view.getText()));
        } catch (ActivityNotFoundException e) {
            SnackBar.with(context).getSnackBar(context, view, "No e-mail app is installed", 1).show();
        }
    }

    /** Shows message as the field's error, or clears the error when isValid. */
    public static void errorMessage(Context context, String message, EditText editText, boolean isValid) {
        if (isValid) {
            editText.setError(null);
        } else {
            editText.setError(message);
            editText.requestFocus();
        }
    }

    /** The app's version name from the package manager. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            L.e("Own package not found", e);
            return "";
        }
    }

    /** The Indian rupee sign. */
    public static String getRupeeSymbol() {
        return Currency.getInstance("INR").getSymbol(new Locale("en", "IN"));
    }

    /** TimePicker.getHour()/getMinute() need API 23. */
    public static boolean isLesserAPI23Marshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** A background of normalColor that turns pressedColor while pressed. */
    public static StateListDrawable selectorBackgroundColor(Context context, int normalColor, int pressedColor) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        selector.addState(new int[]{}, new ColorDrawable(normalColor));
        return selector;
    }

    /** Lets the user edit the field. */
    public static void setEditTextEnabled(EditText editText) {
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
    }

    /** Makes the field read-only. */
    public static void setEditTextDisabled(EditText editText) {
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setEnabled(false);
    }
}
