/*
 * Shows the user's pending tasks as a paged, pull-to-refresh list and opens the matching approval
 * screen for a tapped task. loadMessages posts userID, page and limit to "personal/findTaskList"
 * and appends the returned tasks to messages, the list the adapter also holds. loadType ("init",
 * "refresh", "loadmore", then "finish") tells the reply handler how to end the list's refresh or
 * load-more state. The activity joins the Bus in initViews and leaves it in onDestroy, and each
 * CommonData event reloads the list from page 1.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.entity.MessageWait;
import com.cytania.oasystem.networkresp.MessageWaitResp;
import com.cytania.oasystem.rxbus.Bus;
import com.cytania.oasystem.rxbus.annotation.Subscribe;
import com.cytania.oasystem.ue.adapter.MessageWaitAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action1;

public class MessageWaitActivity extends BaseActivity {

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_messagewait;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        Bus.getInstance().register(this);
    }

    @Override
    public void initData() {
        titleView.setText("我的待办");

        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        layoutManager.setOrientation(LinearLayoutManagerWrapper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.i("tag","refresh!!!!!!!!!!!!!");
                // Until the first load has returned, a pull calls loadMessages again with loadType
                // still "init" and without clearing; after that, every pull goes through refresh.
                if(loadType.equals("init")){
                    loadMessages();
                }else{
                    refresh();
                }
            }

            @Override
            public void onLoadMore() {
                // page moves forward before the request; an empty reply steps it back, so the same
                // page is asked for on the next load-more.
                loadType = "loadmore";
                page++;
                loadMessages();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MessageWaitActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 of this list is not a task, so position p maps to messages[p - 1];
                // tapping position 1 opens the first task. Positions outside 1..messages.size()
                // are ignored.
                if(position<=messages.size()&&position>=1) {
                    selectedPosition = position;
                    String businessKey = messages.get(position - 1).getBusinessKey();
                    // businessKey picks the screen, and each screen gets the task's ID as the
                    // "messageid" extra; unknown keys only show a toast.
                    if (businessKey.equals("Vacation")) {
                        startActivity(new Intent(getApplicationContext(), HolidayActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else if (businessKey.equals("Reimbursement")) {
                        startActivity(new Intent(getApplicationContext(), ReimbursementActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else if (businessKey.equals("Email")) {
                        startActivity(new Intent(getApplicationContext(), AuditEmailActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else if (businessKey.equals("Assignment")) {
                        startActivity(new Intent(getApplicationContext(), AuditAssignmentActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else if (businessKey.equals("Resignation")) {
                        startActivity(new Intent(getApplicationContext(), ResignationActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else if (businessKey.equals("Advance")) {
                        startActivity(new Intent(getApplicationContext(), AdvanceActivity.class).putExtra("messageid", messages.get(position - 1).getTaskID()));
                    } else {
                        ToastUtils.show("功能开发中");
                    }
                }
            }
        }));
        // The adapter is given the messages list itself, so the list is updated by changing
        // messages and then notifying the adapter.
        adapter = new MessageWaitAdapter(messages, MessageWaitActivity.this);
        recyclerView.setAdapter(adapter);


        loadMessages();
    }

    /**
     * Resets to page 1 and empties the list, notifying the adapter at once so the cleared list
     * shows while the request runs.
     */
    public void refresh() {
        page = 1;
        messages.clear();
        loadType = "refresh";
        adapter.notifyDataSetChanged();
        loadMessages();
    }

    /**
     * Message 0 is the only case handled: it notifies the adapter and ends the pull-to-refresh
     * animation. The refresh branch of loadMessages posts it rather than doing this work directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    Log.i("tag", "handler refresh!!!!!!!!!!!!!");
                    break;
            }
        }
    };

    void loadMessages() {
        showLoading("正在加载中，请稍后...");
        // The shared request map is reused, so page and limit overwrite earlier values while keys
        // set by other requests stay in it.
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        params.put("userID", PreferenceHelper.getInstance().getString("userid"));
        params.put("page", "" + page);
        params.put("limit", "" + pageSize);
        HttpUtils.request("personal/findTaskList", params, new Action1() {
            @Override
            public void call(Object data) {
                handleResponse((JSONObject) data);
            }

            public void handleResponse(JSONObject object) {
                dismissLoading();
                Log.i("tag", "points" + object.toString());
                MessageWaitResp messageWaitResp = JSON.parseObject(object.toString(), MessageWaitResp.class);
                // Only result "1" changes the list; other results close the loading dialog and
                // leave the refresh or load-more animation as it is.
                if (messageWaitResp.getResult() != null) {
                    if (messageWaitResp.getResult().equals("1")) {
                        messages.addAll(messageWaitResp.getTaskVOs());
                        // The first load moves loadType to "finish", which no branch matches, so
                        // later replies do nothing until onRefresh or onLoadMore sets a new type.
                        if (loadType.equals("init")) {
                            loadType = "finish";
                            Log.i("tag", "get init!!!!!!!!");
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                        } else if (loadType.equals("refresh")) {
                            if (adapter == null) {
                                adapter = new MessageWaitAdapter(messages, MessageWaitActivity.this);
                                recyclerView.setAdapter(adapter);
                            }
                            handler.sendEmptyMessage(0);
                            Log.i("tag", "get refresh!!!!!!!!!!!!!");
                        } else if (loadType.equals("loadmore")) {
                            Log.i("tag", "get loadmore!!!!!!!!!!!!!");

                            // An empty page ends paging and steps page back. A short page, for
                            // example 3 tasks with pageSize 5, marks no more data but keeps page
                            // advanced. A full page of 5 just ends the load-more animation.
                            if (messageWaitResp.getTaskVOs().size() == 0) {
                                recyclerView.loadMoreComplete();
                                recyclerView.setNoMore(true);
                                adapter.notifyDataSetChanged();
                                page--;
                            } else {
                                if (messageWaitResp.getTaskVOs().size() < pageSize) {
                                    recyclerView.setNoMore(true);
                                } else {
                                    recyclerView.loadMoreComplete();
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // The loadType of the failed request decides which animation is stopped; a failure
                // during "init" or "finish" only shows the toast.
                if (loadType.equals("refresh")) {
                    recyclerView.refreshComplete();
                } else if (loadType.equals("loadmore")) {
                    // The page was not loaded: the next load-more asks for it again.
                    recyclerView.loadMoreComplete();
                    page--;
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    @Subscribe
    public void onEvent(CommonData data) {
        Log.i("tag", "update");
        refresh();
    }

    @OnClick({R.id.iv_left, R.id.rl_modifypassword})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_modifypassword:
                startActivity(new Intent(getApplicationContext(), ModifyPasswordActivity.class));
                break;
        }
    }

    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.listview_messagewait)
    private XRecyclerView recyclerView;
    /**
     * Holds the last tapped list position as delivered by the listener, so it is one more than the
     * task's index in messages.
     */
    int selectedPosition;
    ArrayList<MessageWait> messages = new ArrayList<>();
    /**
     * page is 1-based and moves with load-more; pageSize is sent as limit and compared with the
     * reply's size to detect the last page.
     */
    private int page = 1;
    int pageSize = 5;
    MessageWaitAdapter adapter;
    /**
     * loadType starts as "init" so the first reply, from initData, takes the initial-load branch.
     */
    String loadType = "init";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregister(this);
    }
}
