/*
 * Shows one company notice. initData reads the notice id and date from the launching intent, and
 * loadNoticeDetail posts the id to personal/readNotice through the app-wide request parameter map.
 * A successful response goes to showNotice, which fills the text views and sorts the attachments
 * by file suffix into image download URLs and one video URL. The image URLs go into imageUrls,
 * which NoticeImageAdapter loads with Picasso. The video URL is handed to an external player when
 * the video button is clicked, and that button and the image list become visible only when a
 * matching attachment exists.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.squareup.picasso.Picasso;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.networkresp.AllNoticeDetailResp;
import com.cytania.oasystem.util.ApiUrls;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.ToastUtils;
import com.cytania.oasystem.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CompanyNoticeDetailActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.tv_companydetail_title)
    private TextView noticeTitleView;
    @ViewInject(R.id.tv_companydetail_date)
    private TextView dateView;
    @ViewInject(R.id.tv_companydetail_person)
    private TextView senderView;
    @ViewInject(R.id.tv_companydetail_context)
    private TextView contentView;
    @ViewInject(R.id.lookvideo)
    private TextView videoButton;
    @ViewInject(R.id.lisetview_image)
    private ListViewForScrollView imageListView;

    /**
     * noticeId selects the notice on the server. date comes from the intent and is displayed as
     * given, not taken from the response.
     */
    String noticeId,date;

    /**
     * Set only when an attachment has a video suffix. With several videos the last one wins,
     * because each one overwrites it.
     */
    String videoUrl;

    /**
     * Filled by showNotice and handed by reference to NoticeImageAdapter.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_companydetail;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
    }

    /**
     * Reads the extras "id" and "date", so the caller must supply both. Setting the title here
     * depends on the view injection done in initViews.
     */
    @Override
    public void initData() {
        titleView.setText("通告信息");
        noticeId = getIntent().getExtras().getString("id");
        date = getIntent().getExtras().getString("date");
        loadNoticeDetail();
    }

    void loadNoticeDetail() {
        showLoading("正在获取信息，请稍后..");
        // This is the shared requestParams map itself, not a copy, so "ntcID" stays in it for every
        // later request that uses the same map.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("ntcID", noticeId);
        HttpUtils.request("personal/readNotice", params, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                onResponse(jsonObject);
            }

            public void onResponse(JSONObject response) {
                dismissLoading();
                Log.i("tag", "readNotice" + response.toString());
                AllNoticeDetailResp resp = JSON.parseObject(response.toString(), AllNoticeDetailResp.class);
                // Only the result "1" counts as success; any other result shows the server's
                // message as a toast.
                if (resp != null && resp.getResult().equals("1")) {
                    showNotice(resp);
                }else
                    ToastUtils.show(resp.getMessage());
            }

        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    private void showNotice(AllNoticeDetailResp resp) {

        List<AllNoticeDetailResp.AttachBean> list = resp.getAttach();
        AllNoticeDetailResp.NoticeVOBean noticeVO = resp.getNoticeVO();
        noticeTitleView.setText(noticeVO.getNtcTitle());
        contentView.setText(noticeVO.getNtcContent());
        dateView.setText(date);
        senderView.setText("发起人："+noticeVO.getCreatorName());

        // Suffix checks are exact and case-sensitive. "png" with attachment id 7 gives base +
        // "personal/downloadCommon?id=7", while "PNG" or "pdf" match neither branch and are
        // skipped.
        for (int i = 0;i < list.size(); i++){
            String suffix = list.get(i).getSuffix();
            if (suffix.equals("jpg") || suffix.equals("png") || suffix.equals("jpeg")){
                imageListView.setVisibility(View.VISIBLE);
                int id = list.get(i).getAttachment_ID();
                String url = ApiUrls.base() + "personal/downloadCommon?id="+id;
                imageUrls.add(url);

            }else if (suffix.equals("mp4") || suffix.equals("mov") || suffix.equals("avi") ||suffix.equals("rm")){
                videoButton.setVisibility(View.VISIBLE);
                videoUrl = ApiUrls.base() + "personal/downloadVideo?id="+list.get(i).getAttachment_ID();
            }
        }

        // The adapter is set even when no image was found; it then reports zero rows, and the list
        // was only made visible above if an image exists.
        imageListView.setAdapter(new NoticeImageAdapter(imageUrls));
    }

    @OnClick({R.id.iv_left, R.id.lookvideo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:

                finish();
                break;
            // Reachable only once the button is visible, which showNotice does in the same step
            // that sets videoUrl. The MIME type is fixed to video/mp4 whatever the suffix, and the
            // system chooses the app that handles ACTION_VIEW.
            case R.id.lookvideo:
                Intent intent = new Intent(Intent.ACTION_VIEW);

                Uri uri = Uri.parse(videoUrl);
                intent.setDataAndType(uri, "video/mp4");
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows one image_item row per URL, inflating a new row on each getView call. Picasso loads
     * the row's URL into its ImageView and falls back to ic_placeholderimg when loading fails.
     */
    class NoticeImageAdapter extends BaseAdapter{
        private List<String> imageUrls;

        public NoticeImageAdapter(List<String> urls){
            imageUrls = urls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(CompanyNoticeDetailActivity.this).inflate(R.layout.image_item,null);
            ImageView imageView = (ImageView)view.findViewById(R.id.imageview);

            ImageUtils.base64ToBitmap(imageUrls.get(position));

            Picasso.with(CompanyNoticeDetailActivity.this).load(imageUrls.get(position)).error(R.mipmap.ic_placeholderimg).into(imageView);

            return view;
        }
    }
}
