/*
 * Submits a vacation request together with photos and reports the outcome through an
 * ItemActionCallback. Each Bitmap is written as a JPEG into the app cache directory, and the files
 * are attached as multipart parts. The temporary files are deleted in onFinish once the request
 * ends, whatever the outcome. Bitmaps are recycled only after an accepted submission, so a failed
 * one leaves them usable for another try. detach nulls the callback, and every handler checks it
 * before use.
 */
package com.cytania.oasystem.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cytania.oasystem.callback.ItemActionCallback;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 带图片提交的Presenter
 */
public class ReimbursePresenter {

    private Context context;
    private ItemActionCallback callback;

    public ReimbursePresenter(Context context, ItemActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * After this, replies no longer reach the callback, and a success no longer recycles the
     * bitmaps, because recycling sits inside the callback check.
     */
    public void detach() {

        callback = null;
    }

    /**
     * vacationVO is sent as-is, and type carries the photo count: 3 photos give type 3 and the
     * parts pic0 to pic2. A FileNotFoundException from attaching a file escapes to the caller
     * before any request is sent.
     */
    public void submitVacationWithPhotos(String vacationVO , final List<Bitmap> bitmapList) throws FileNotFoundException {

        RequestParams params = new RequestParams();

        params.put("vacationVO", vacationVO);
        params.put("type", bitmapList.size());

        AsyncHttpClient client = new AsyncHttpClient();

        // The files are collected so that onFinish deletes exactly the files this call created.
        final List<File> files = new ArrayList<>();
        for (int i = 0; i < bitmapList.size(); i++) {

            Bitmap bitmap = bitmapList.get(i);

            // Names depend only on the index, so a later call overwrites the files an earlier call
            // wrote for the same index.
            String saveName = "reimburse_" + i + ".jpg";
            //通过BitMap生成File（应用私有的缓存目录，上传结束后删除）
            saveBitmap(bitmap, saveName);

            // This uses the same directory and name that saveBitmap used, so it points at the file
            // just written, or at nothing if the write failed.
            File temp = new File(context.getCacheDir(), saveName);
            files.add(temp);

            params.put("pic" + i, temp);
        }

        client.post(ApiUrls.START_VACATION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String temp = new String(responseBody, "UTF-8");
                    Log.i("tag", "upload" + temp);

                    if (callback != null) {

                        if (CommonUtils.isJsonString(temp)) {

                            JSONObject jsonObject = JSON.parseObject(temp);
                            String message = jsonObject.getString("message");
                            String result = jsonObject.getString("result");

                            // Requires message "success!" and result "1".
                            if (TextUtils.equals("success!", message) && TextUtils.equals("1", result)) {
                                callback.onAccept();
                                ToastUtils.show("提交成功！");
                                //提交成功后，图片已经上传，把它们回收（失败时界面还要显示、再次提交）
                                recycleBitmaps(bitmapList.toArray(new Bitmap[0]));
                            } else {
                                ToastUtils.show("提交失败！");
                                callback.onReject();
                            }
                        } else {
                            ToastUtils.show("提交失败！");
                            callback.onReject();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onReject();
                    ToastUtils.show("提交失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                Log.i("error", "" + e);
                if (callback != null)
                    callback.onReject();
                ToastUtils.show("提交失败！");
            }

            @Override
            public void onFinish() {
                for (File file : files) {
                    file.delete();
                }
            }
        });

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to cacheDir/bitName, replacing any existing file
     * of that name.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {

        File file = new File(context.getCacheDir(), bitName);

        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

        } catch (IOException e) {
            e.printStackTrace();
            //写入失败的文件不上传：删除后调用方的params.put会抛出FileNotFoundException
            file.delete();
        }

    }

    /**
     * A null array and null or already-recycled entries are skipped, so calling this again on the
     * same bitmaps does nothing further.
     */
    public void recycleBitmaps(Bitmap... bitmaps) {

        if (bitmaps != null) {

            for (Bitmap bmp : bitmaps) {

                if (null != bmp && !bmp.isRecycled())

                    bmp.recycle();
            }
        }
    }


}
