/*
 * Shows the signed-in user's personal notices as a paged list with pull-to-refresh and load-more,
 * and opens a notice's detail when one is tapped. Each load goes through loadNotices, which posts
 * the current page and page size to personal/findMessageList and appends the returned messages to
 * notices, the list handed to the adapter. The caller sets the loadState string before each load,
 * and the reply handler uses it to choose which indicator to stop and whether paging ends. Its
 * values are "init" for the first load, "refresh" for a pull and "loadmore" for the next page, and
 * it becomes "finish" once the first load succeeds.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cytania.oasystem.entity.PersonNotice;
import com.cytania.oasystem.networkresp.PersonNoticeResp;
import com.cytania.oasystem.ue.adapter.PersonNoticeAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action1;

public class PersonNoticeActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.listview_personnotice)
    private XRecyclerView listView;

    /**
     * Rows are appended in the order the replies arrive, and only refresh() empties this list.
     */
    ArrayList<PersonNotice> notices = new ArrayList<>();
    /**
     * A 1-based page number sent with each request. It is raised before a load-more and reset to 1
     * by refresh().
     */
    private int page = 1;
    int pageSize = 5;
    PersonNoticeAdapter adapter;
    String loadState = "init";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 0 is posted by the reply handler after a pulled refresh succeeds. It redraws
            // the list and ends the pull indicator.
            switch (msg.what) {
                case 0:
                    adapter.notifyDataSetChanged();
                    listView.refreshComplete();
                    Log.i("tag","handler refresh!!!!!!!!!!!!!");
                    break;
            }
        }
    };

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personnotice;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);

    }

    @Override
    public void initData() {
        titleView.setText("个人消息");

        LinearLayoutManagerWrapper mLLM = new LinearLayoutManagerWrapper(this);
        mLLM.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLayoutManager(mLLM);

        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.i("tag","refresh!!!!!!!!!!!!!");
                // loadState stays "init" until the first load succeeds. A pull after a failed
                // first load therefore calls loadNotices directly instead of refresh(), and
                // nothing needs clearing because nothing was added.
                if (loadState.equals("init")) {
                    loadNotices();
                } else {
                    refresh();
                }

            }

            @Override
            public void onLoadMore() {
                // page is raised before the request. An empty or failed reply lowers it again.
                loadState = "loadmore";

                page++;
                loadNotices();

            }
        });

        listView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position counts the list's first row as 1, so row n maps to notices.get(n - 1).
                // Position 0 and any value past notices.size() are ignored, and position 3 opens
                // the third notice.
                if (position <= notices.size() && position >= 1) {
                    // A notice with status 0 is switched to 1 in the local list and redrawn before
                    // the detail screen opens. Nothing is sent to the server here.
                    if (notices.get(position - 1).getStatus() == 0) {
                        notices.get(position - 1).setStatus(1);
                        adapter.notifyDataSetChanged();
                    }
                    Intent intent = new Intent(getApplication(), PersonNoticeDetailActivity.class);
                    // The id goes in as a string, and PersonNoticeDetailActivity reads it back
                    // with getString("id").
                    intent.putExtra("id", "" + notices.get(position - 1).getNtcID());
                    intent.putExtra("date", notices.get(position - 1).getNoticeDate());
                    startActivity(intent);
                }

            }
        }));



        adapter = new PersonNoticeAdapter(notices, this);
        listView.setAdapter(adapter);
        // The first load runs while loadState is still "init".
        loadNotices();
    }

    /**
     * Starts over from page 1. The old rows are cleared and the list is redrawn before the
     * request, so it stays empty until the reply arrives.
     */
    public void refresh() {
        page = 1;
        notices.clear();
        loadState = "refresh";
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        loadNotices();
    }

    void loadNotices() {
        showLoading("正在加载中，请稍后...");
        // param is the application-wide requestParams map itself, not a new map. The three keys
        // written here stay in it after this call and replace any earlier values.
        ArrayMap<String, String> param = OASystemApplication.requestParams;
        param.put("userID", PreferenceHelper.getInstance().getString("userid"));
        param.put("page", "" + page);
        param.put("limit", "" + pageSize);
        HttpUtils.request("personal/findMessageList", param, new Action1() {
            @Override
            public void call(Object o) {
                onResponse((JSONObject)o);
            }

            public void onResponse(JSONObject object) {
                dismissLoading();
                Log.i("tag", "findMessageList" + object.toString());
                PersonNoticeResp resp = JSON.parseObject(object.toString(), PersonNoticeResp.class);
                // Any result other than "1" adds nothing, ends the pull or load-more as a failed
                // request does and shows the server's message.
                if (resp.getResult() != null && resp.getResult().equals("1")) {
                    // Rows from a good reply are appended before the state is checked, so they are
                    // kept whatever the state is.
                    notices.addAll(resp.getMessageList());

                    // After the first load succeeds, the state becomes "finish", so every later
                    // pull goes through refresh().
                    if (loadState.equals("init")) {
                        loadState = "finish";
                        Log.i("tag","get init!!!!!!!!");
                        adapter.notifyDataSetChanged();
                        listView.refreshComplete();
                    } else if (loadState.equals("refresh")) {
                        // In the refresh case the list is redrawn through the handler's message 0,
                        // not directly.
                        handler.sendEmptyMessage(0);
                        Log.i("tag","get refresh!!!!!!!!!!!!!");
                    } else if (loadState.equals("loadmore")) {
                        Log.i("tag","get loadmore!!!!!!!!!!!!!");
                        // An empty next page means the end has been reached. page drops back, for
                        // example from 3 to 2, and no-more is set.
                        if (resp.getMessageList().size() == 0) {
                            listView.loadMoreComplete();
                            listView.setNoMore(true);
                            adapter.notifyDataSetChanged();
                            page --;
                        } else {
                            // A short page is the last one, for example 3 rows when pageSize is 5,
                            // and setNoMore closes load-more. A full page only ends the load-more
                            // indicator and leaves paging open.
                            if (resp.getMessageList().size() < pageSize) {
                                listView.setNoMore(true);
                            } else {
                                listView.loadMoreComplete();
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (loadState.equals("loadmore")) {
                    listView.loadMoreComplete();
                    page --;
                    ToastUtils.show(resp.getMessage());
                } else {
                    listView.refreshComplete();
                    ToastUtils.show(resp.getMessage());
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // A failed load-more lowers page again, so the next one asks for the same page.
                // Any other load may have been started by a pull, whose indicator is stopped here.
                if (loadState.equals("loadmore")) {
                    listView.loadMoreComplete();
                    page --;
                } else {
                    listView.refreshComplete();
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }
}
