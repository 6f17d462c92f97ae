/*
 * Submits reimbursement and advance requests as multipart posts and reports the result through an
 * ExpenseCallback. Both methods share one shape: text fields first, then each item's pictures
 * added as numbered attachmentContent parts, then a post. The post's handler accepts only JSON
 * with message "success" and result "1". Every other response, parse error or transport failure
 * ends in onReject plus a failure toast. The two methods differ only in the name of the first
 * field and in the endpoint path.
 */
package com.cytania.oasystem.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cytania.oasystem.callback.ExpenseCallback;
import com.cytania.oasystem.entity.Item;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.ToastUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 报销和预支相关的Presenter
 */
public class ExpensePresenter {

    private Context context;
    private ExpenseCallback callback;

    public ExpensePresenter(Context context, ExpenseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * extraMsg and attachmentDetail pass through unchanged. itemList and each item's getPic() list
     * are dereferenced directly, so neither may be null.
     */
    public void submitReimbursement(String reimbursementVO, String extraMsg, String attachmentDetail,List<Item>itemList){

        RequestParams params = new RequestParams();
        params.put("reimbursementVO", reimbursementVO);
        params.put("extraMsg",extraMsg);
        params.put("attachmentDetail",attachmentDetail);
        AsyncHttpClient client = new AsyncHttpClient();
        // count numbers the attachment parts across all items, so names never restart per item.
        // For example, items with 3 and 2 pictures yield attachmentContent0, attachmentContent1
        // and attachmentContent2.
        int count=0;
        for(int i=0;i<itemList.size();i++){
            //每项的最后一张图片不上传
            for(int j=0;j<itemList.get(i).getPic().size()-1;j++){
                // The part index comes from count, not from i or j, which keeps the names
                // contiguous even when an item contributes nothing: an item with one or zero
                // pictures gives a loop bound of 0 or -1.
                params.put("attachmentContent"+count,itemList.get(i).getPic().get(j));
                count++;
                Log.e("attach","index="+count);
            }
        }
        Log.e("attach","attachmentDetail" +attachmentDetail);
        // The endpoint path is appended to ApiUrls.base().
        client.post(ApiUrls.base() + "reimbursement/startReimbursement", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String temp = new String(responseBody, "UTF-8");
                    Log.i("tag", "upload" + temp);

                    // With no callback the reply is logged and dropped, with no toast.
                    if (callback != null) {

                        if (CommonUtils.isJsonString(temp)) {

                            JSONObject jsonObject = JSON.parseObject(temp);
                            String message = jsonObject.getString("message");
                            String result = jsonObject.getString("result");

                            // Both checks must pass; here the message must be "success" without
                            // the exclamation mark that the RxVolley presenters expect.
                            if (TextUtils.equals("success", message) && TextUtils.equals("1", result)) {
                                callback.onAccept();
                                ToastUtils.show("提交成功！");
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
                    callback.onReject();
                    ToastUtils.show("提交失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                Log.i("error", "" + e);
                callback.onReject();
                ToastUtils.show("提交失败！");
            }
        });


    }

    /**
     * Same flow as submitReimbursement, except that the business object goes under advanceVo and
     * the post targets startAdvance.
     */
    public void submitAdvance(String advanceVo, String extraMsg, String attachmentDetail,List<Item>itemList){

        RequestParams params = new RequestParams();
        params.put("advanceVo", advanceVo);
        params.put("extraMsg",extraMsg);
        params.put("attachmentDetail",attachmentDetail);
        AsyncHttpClient client = new AsyncHttpClient();
        // counts plays the same role as count above and runs across items: pictures lists of sizes
        // 2, 4 and 1 produce parts attachmentContent0 to attachmentContent3.
        int counts=0;
        for(int i=0;i<itemList.size();i++){
            //每项的最后一张图片不上传
            for(int j=0;j<itemList.get(i).getPic().size()-1;j++){
                params.put("attachmentContent"+counts,itemList.get(i).getPic().get(j));
                counts++;
                Log.e("attach","index="+counts);
            }
        }
        Log.e("attach","attachmentDetail" +attachmentDetail);
        client.post(ApiUrls.base() + "reimbursement/startAdvance", params, new AsyncHttpResponseHandler() {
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

                            // Same acceptance rule as for reimbursements: message "success" and
                            // result "1".
                            if (TextUtils.equals("success", message) && TextUtils.equals("1", result)) {
                                callback.onAccept();
                                ToastUtils.show("提交成功！");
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
                    callback.onReject();
                    ToastUtils.show("提交失败！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] error, Throwable e) {
                Log.i("error", "" + e);
                callback.onReject();
                ToastUtils.show("提交失败！");
            }
        });


    }
}
