/*
 * Lists the logged-in user's job responsibilities. initViews sets up a vertical XRecyclerView
 * whose refresh and load-more callbacks only end their indicator at once. initData sets the title,
 * wires the back button to finish and calls loadGroupDetails. That method posts the stored user id
 * to personal/findGroupDetails and parses the reply into a GroupDetailVOResp. On a result of "1"
 * it shows the group details through a new ResponsibilityAdapter; any other result, or a network
 * failure, ends in a toast.
 */
package com.cytania.oasystem.ue.ui;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.GroupDetailVO;
import com.cytania.oasystem.networkresp.GroupDetailVOResp;
import com.cytania.oasystem.ue.adapter.ResponsibilityAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action1;

public class ResponsibilityActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView backButton;

    @ViewInject(R.id.title)
    private TextView titleText;

    @ViewInject(R.id.listview_responsibility)
    private XRecyclerView listView;

    ResponsibilityAdapter adapter;

    ArrayList<GroupDetailVO> groupDetails = new ArrayList<>();

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_responsibility;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setRefreshProgressStyle(22);
        listView.setPullRefreshEnabled(false);
        // Pull-to-refresh is disabled and there is no paging, so both callbacks just end the
        // indicator at once if the view ever fires them.
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                listView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                listView.loadMoreComplete();
            }
        });
    }

    @Override
    public void initData() {
        titleText.setText("我的岗位职责");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadGroupDetails();
    }

    void loadGroupDetails() {
        showLoading("正在获取信息，请稍后..");
        // The shared application parameter map is written directly, and userID is put into it and
        // left there for later requests.
        ArrayMap<String, String> map = OASystemApplication.requestParams;
        map.put("userID", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/findGroupDetails", map, new Action1() {
            @Override
            public void call(Object o) {
                onResult((JSONObject) o);
            }

            public void onResult(JSONObject jsonObject) {
                dismissLoading();
                Log.i("tag", "findGroupDetails" + jsonObject.toString());
                // The JSONObject is turned back into a string and reparsed into the typed response
                // class.
                GroupDetailVOResp groupDetailVOResp =
                        JSON.parseObject(jsonObject.toString(), GroupDetailVOResp.class);
                // Only a result of "1" replaces the list and installs a fresh adapter. Otherwise
                // the server's message is shown and the list keeps whatever it had.
                if (groupDetailVOResp != null && groupDetailVOResp.getResult().equals("1")) {
                    groupDetails = groupDetailVOResp.getGroupDetailVOs();
                    adapter = new ResponsibilityAdapter(groupDetails, ResponsibilityActivity.this);
                    listView.setAdapter(adapter);
                } else {
                    ToastUtils.show(groupDetailVOResp.getMessage());
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                // A transport failure must also dismiss the loading indicator, since onResult,
                // which normally hides it, is not reached.
                dismissLoading();
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

}
