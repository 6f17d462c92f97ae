/*
 * Writes the picture shown in an ImageView to a JPEG file in external storage, asks the media
 * scanner to index it and reports the outcome with a toast.
 */
package com.cytania.oasystem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {
    /** Saves the ImageView's picture as name.jpg in external storage and shows it in the gallery. */
    public void saveImage(ImageView imageView, String name) {
        // The drawable must be a BitmapDrawable; any other type makes this cast throw
        // ClassCastException, which happens outside save's try block.
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        save(imageView.getContext(), bitmap, new File(Environment.getExternalStorageDirectory(), name + ".jpg"));
    }

    static void save(Context context, Bitmap bitmap, File file) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; an existing file with the same name is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // Scanning happens after close, so the indexed file is already complete.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            // On success the toast shows the file's absolute path; any exception above skips this
            // and shows the other toast instead.
            ToastUtils.show("图片已保存至" + file.getAbsolutePath());
        } catch (Exception e) {
            ToastUtils.show("保存失败");
        }
    }
}
