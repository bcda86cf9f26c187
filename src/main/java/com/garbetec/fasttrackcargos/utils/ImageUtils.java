package com.garbetec.fasttrackcargos.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;

import com.garbetec.fasttrackcargos.R;

/**
 * Profile pictures: the letter avatar shown when there is no photo, and upright camera photos.
 */
public class ImageUtils {

    /** A round avatar of size pixels showing letter, for when a profile photo can't be loaded. */
    public static BitmapDrawable generateBitmap(Context context, String letter, float size) {
        int side = Math.max(1, Math.round(size));
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(ContextCompat.getColor(context, R.color.white));
        text.setTextSize(side / 2f);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        // baseline that centres the glyphs vertically
        float baseline = side / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(letter, side / 2f, baseline, text);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** bitmap, decoded from the file at path, turned upright by the file's EXIF orientation. */
    public static Bitmap getRotatedBitmap(String path, Bitmap bitmap) {
        int degrees = Util.getImageOrientation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
