/*
 * Shows the list of Chop entries under the title 公章申请, with pull-to-refresh and no paging.
 * initData sets up the recycler with load-more turned off, attaches an adapter bound to the chops
 * list and makes the first request. A pull clears the list and requests it again. loadType starts
 * as "init", becomes "refresh" on the first pull and never goes back. It decides how a reply is
 * shown: an initial reply only notifies the adapter, while a refresh reply posts to the handler,
 * which notifies the adapter and ends the pull header.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Chop;
import com.cytania.oasystem.networkresp.ChopResp;
import com.cytania.oasystem.ue.adapter.ChopListAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CommonSealListActivity extends BaseActivity {
    @ViewInject(R.id.listview_chop)
    private XRecyclerView recyclerView;
    ChopListAdapter chopAdapter;
    List<Chop> chops = new ArrayList<>();
    /**
     * Only "init" and "refresh" are used here; loadChops reads the value to choose how a reply is
     * shown.
     */
    String loadType = "init";//init ,refresh


    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_seal_list;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        TitleBarHelper.setupTitleBar(this, "公章申请", R.mipmap.btn_back);
    }

    @Override
    public void initData() {
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);

        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        // Load-more is turned off, and onLoadMore below is left empty to match.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.i("tag", "refresh!!!!!!!!!!!!!");
                refreshList();
            }

            @Override
            public void onLoadMore() {
            }
        });

        chopAdapter = new ChopListAdapter(this, chops);
        recyclerView.setAdapter(chopAdapter);

        loadChops();
    }

    public void refreshList() {
        // Clearing and notifying before the request empties the visible list while it reloads, so
        // the reply's addAll does not append to old rows.
        chops.clear();
        loadType = "refresh";
        if (chopAdapter != null) {
            chopAdapter.notifyDataSetChanged();
        }
        loadChops();
    }

    void loadChops() {
        showLoading("正在加载中，请稍后...");
        // Sends the application-wide parameter map as it is; this screen adds no fields of its
        // own.
        HttpUtils.request("chop/getChops", OASystemApplication.requestParams, new Action1() {
            @Override
            public void call(Object o) {
                handleChopsResult((JSONObject) o);
            }

            public void handleChopsResult(JSONObject jsonObject) {
                dismissLoading();
                Log.i("tag", "points" + jsonObject.toString());
                ChopResp resp = JSON.parseObject(jsonObject.toString(), ChopResp.class);
                // There is no result-code check here. Only a null list is skipped: chops then
                // stays unchanged, and a pull's refresh header is ended.
                if (null != resp.getList()) {
                    chops.addAll(resp.getList());
                    // An initial load only notifies the adapter, because no pull header is active
                    // then.
                    if (loadType.equals("init")) {
                        Log.i("tag", "get init!!!!!!!!");
                        chopAdapter.notifyDataSetChanged();
                    } else if (loadType.equals("refresh")) {
                        if (chopAdapter == null) {
                            chopAdapter = new ChopListAdapter(CommonSealListActivity.this, chops);
                            recyclerView.setAdapter(chopAdapter);
                        }
                        // The refresh reply goes through the handler, which notifies the adapter
                        // and ends the pull header.
                        handler.sendEmptyMessage(0);
                        Log.i("tag", "get refresh!!!!!!!!!!!!!");
                    }
                } else {
                    recyclerView.refreshComplete();
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // The header is stopped only for a pull; an initial load has no header to stop.
                if (loadType.equals("refresh")) {
                    recyclerView.refreshComplete();
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left, R.id.rl_modifypassword})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Closes with finish() directly, without the transition that closeActivity adds.
                finish();
                break;
            case R.id.rl_modifypassword:
                // Opens the password screen from the application context and expects no result.
                Intent intent = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Created while the activity is being built, normally on the main thread, so handleMessage
     * runs there; only message 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    chopAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    Log.i("tag", "handler refresh!!!!!!!!!!!!!");
                    break;
            }
        }
    };
}
