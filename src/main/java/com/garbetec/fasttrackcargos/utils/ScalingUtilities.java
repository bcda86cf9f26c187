package com.garbetec.fasttrackcargos.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a target size.
 */
public class ScalingUtilities {

    /** How the source is fitted into the target size. */
    public enum ScalingLogic {
        /** The whole image, aspect ratio kept, within the target width and height. */
        FIT;

        Rect destinationRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) dstWidth / dstHeight;
            if (srcAspect > dstAspect) {
                return new Rect(0, 0, dstWidth, Math.max(1, Math.round(dstWidth / srcAspect)));
            }
            return new Rect(0, 0, Math.max(1, Math.round(dstHeight * srcAspect)), dstHeight);
        }
    }

    /** A new bitmap of source scaled by scalingLogic to dstWidth x dstHeight. */
    public static Bitmap createScaledBitmap(Bitmap source, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
        Rect dstRect = scalingLogic.destinationRect(source.getWidth(), source.getHeight(), dstWidth, dstHeight);
        Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(source, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
