// Stands for the uCrop fork's UCrop: starts the app's crop activity (request 69) with the "com.kevin.crop." extras.
package com.kevin.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    private final Intent intent = new Intent();
    private Class<? extends Activity> targetActivity;

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra("com.kevin.crop.InputUri", source).putExtra("com.kevin.crop.OutputUri", destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra("com.kevin.crop.AspectRatioSet", true)
                .putExtra("com.kevin.crop.AspectRatioX", x).putExtra("com.kevin.crop.AspectRatioY", y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra("com.kevin.crop.MaxSizeSet", true)
                .putExtra("com.kevin.crop.MaxSizeX", width).putExtra("com.kevin.crop.MaxSizeY", height);
        return this;
    }

    public UCrop withTargetActivity(Class<? extends Activity> activity) {
        targetActivity = activity;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, targetActivity), 69);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("com.kevin.crop.OutputUri");
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("com.kevin.crop.Error");
    }
}
