/*
 * Lists the logged-in user's salary slips and opens SalaryDetailActivity for a tapped slip.
 * initViews binds the adapter once over the salaries list, and initData fetches
 * personal/getSalaryList and appends the returned slips to that same list. requestMode tells the
 * success path how to redraw: "init" notifies the adapter directly, while "refresh" goes through
 * refreshHandler, which also ends the pull indicator. A pull clears the list before calling
 * initData again, so the reply replaces the old slips instead of doubling them.
 */
package com.cytania.oasystem.ue.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.quabezo.RecyclerItemClickListener;
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Salary;
import com.cytania.oasystem.networkresp.SalaryResp;
import com.cytania.oasystem.ue.adapter.SalaryAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.TitleBarHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class SalaryListActivity extends BaseActivity {

    @ViewInject(R.id.listview_salary)
    private XRecyclerView listView;

    private List<Salary> salaries;

    private int pageNumber = 1;
    /**
     * Starts as "init" and becomes "refresh" on the first pull. Nothing sets it back, so every
     * later load is handled as a refresh.
     */
    private String requestMode = "init";

    private SalaryAdapter adapter;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_salary_list;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        TitleBarHelper.setupTitleBar(this, "我的工资单", R.mipmap.btn_back);
        salaries = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        // Only pull-to-refresh is used, and the request sends no page, so onLoadMore is left
        // empty.
        listView.setLoadingMoreEnabled(false);
        listView.setRefreshProgressStyle(22);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestMode = "refresh";
                // Cleared (and the adapter told) before reloading, because the result is appended
                // with addAll.
                salaries.clear();
                adapter.notifyDataSetChanged();
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The adapter is bound once to the salaries list. Later loads change that list in place
        // and only notify the adapter, so salaries must not be reassigned.
        adapter = new SalaryAdapter(this, salaries);
        listView.setAdapter(adapter);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The touched position is one ahead of the list index, so position 1 opens
                // salaries.get(0).
                bundle.putSerializable("salary", salaries.get(position - 1));
                openActivityWithBundle(SalaryDetailActivity.class, bundle);
            }
        }));
    }

    @Override
    public void initData() {
        showLoading("正在加载中，请稍后...");
        // userId is written into the shared application parameter map and stays there after the
        // call.
        ArrayMap<String, String> map = OASystemApplication.requestParams;
        map.put("userId", PreferenceHelper.getInstance().getString("userid"));
        HttpUtils.request("personal/getSalaryList", map, new Action1() {
            @Override
            public void call(Object o) {
                onResult((JSONObject) o);
            }


            public void onResult(JSONObject jsonObject) {
                dismissLoading();
                SalaryResp salaryResp = JSON.parseObject(jsonObject.toString(), SalaryResp.class);
                // A result of "1" means success. Any other result leaves the list as it was, ends
                // a pull and shows the server's message.
                if (salaryResp.getResult() != null && salaryResp.getResult().equals("1")) {
                    // Slips are appended, which is why onRefresh clears the list first.
                    salaries.addAll(salaryResp.getList());
                    if (requestMode.equals("init")) {
                        adapter.notifyDataSetChanged();
                    } else if (requestMode.equals("refresh")) {
                        refreshHandler.sendEmptyMessage(0);
                    }
                } else {
                    // refreshComplete is called here even after a failed initial load, when there
                    // is no pull to end.
                    listView.refreshComplete();
                    ToastUtils.show(salaryResp.getMessage());
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // Only a pull has an indicator to end; the first load just hides its loading view.
                if (requestMode.equals("refresh")) {
                    listView.refreshComplete();
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    /**
     * Created in a field initializer on the main thread, so it runs on the main looper. Message 0
     * redraws the list and then ends the pull indicator.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    listView.refreshComplete();
                    Log.i("tag", "handler refresh!!!!!!!!!!!!!");
                    break;
            }
        }
    };

    @OnClick({R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
        }
    }

}
