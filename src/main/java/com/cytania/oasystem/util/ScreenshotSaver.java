/*
 * Draws a ScrollView's entire content, including the part scrolled out of view, onto a white
 * bitmap and passes it to ImageSaver for writing.
 */
package com.cytania.oasystem.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.File;

public class ScreenshotSaver {
    /** Renders the whole content of the ScrollView to a JPEG at path and adds it to the gallery. */
    public static void captureScrollView(ScrollView scrollView, String path, String fileName) {
        int height = 0;
        // The bitmap height is the sum of the children's heights, because the ScrollView's own
        // height covers only the visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap;
        try {
            // RGB_565 uses two bytes per pixel; a zero width or height makes createBitmap throw,
            // which shows a failure toast and saves nothing.
            bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            ToastUtils.show("保存失败");
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // White is painted first because RGB_565 has no alpha, so areas the view leaves undrawn
        // would otherwise stay black.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        ImageSaver.save(scrollView.getContext(), bitmap, new File(path));
    }
}
