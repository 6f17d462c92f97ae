/*
 * Shows company notices as a paged list with pull-to-refresh and load-more, and opens a notice's
 * detail screen on tap. pageNum and pageSize (5) go into each request as page and limit. Load-more
 * raises pageNum first, and a failed or empty load-more lowers it again so the same page is
 * requested next time. loadType records the last kind of load: "init" until the first success
 * turns it into "finish", "refresh" after a pull, and "loadmore" after scrolling to the end. The
 * reply handler chooses its list calls from that value, and the adapter shares the notices list,
 * so addAll and clear change what it shows.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.OrientationHelper;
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
import com.cytania.oasystem.entity.CompanyNotice;
import com.cytania.oasystem.networkresp.CompanyNoticeResp;
import com.cytania.oasystem.ue.adapter.CompanyNoticeAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action1;

public class CompanyNoticeActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.listview_companynotice)
    private XRecyclerView recyclerView;
    ArrayList<CompanyNotice> notices = new ArrayList<>();
    CompanyNoticeAdapter noticeAdapter;

    /**
     * One-based number of the last page requested.
     */
    private int pageNum = 1;
    int pageSize = 5;

    String loadType = "init";//init ,refresh,loadmore,finish

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_companynotice;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
    }

    @Override
    public void initData() {
        titleView.setText("公司通告");
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);

        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.i("tag", "refresh!!!!!!!!!!!!!");
                // Until the first load succeeds, a pull repeats that load at the current page
                // without clearing; after that, a pull restarts from page 1.
                if (loadType.equals("init")) {
                    loadNotices();
                } else {
                    refreshNotices();
                }
            }

            @Override
            public void onLoadMore() {
                loadType = "loadmore";
                // With the initial page 1 loaded, the first load-more asks for page 2.
                pageNum = pageNum + 1;
                loadNotices();
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions are treated as one-based: 0 and anything above notices.size() are
                // ignored, and position 3, for example, opens notices.get(2).
                if (position > notices.size() || position < 1) return;
                Intent intent = new Intent(getApplication(), CompanyNoticeDetailActivity.class);
                // The id is sent as a String, and the notice date is passed along with it.
                intent.putExtra("id","" + notices.get(position - 1).getNtcID());
                intent.putExtra("date",notices.get(position - 1).getNoticeDate());
                startActivity(intent);
            }
        }));

        noticeAdapter = new CompanyNoticeAdapter(notices, this);
        recyclerView.setAdapter(noticeAdapter);

        loadNotices();
    }


    public void refreshNotices() {
        // Resetting the page and clearing the list together makes the reply replace the contents
        // instead of appending to them.
        pageNum = 1;
        notices.clear();
        loadType = "refresh";
        if (noticeAdapter != null) {
            noticeAdapter.notifyDataSetChanged();
        }
        loadNotices();
    }

    void loadNotices() {
        showLoading("正在加载中，请稍后...");
        ArrayMap<String, String> params = OASystemApplication.requestParams;
        // The page and limit entries are written into the application-wide map itself and stay
        // there after this call.
        params.put("page", pageNum + "");
        params.put("limit", pageSize + "");
        HttpUtils.request("personal/findNoticeList", params, new Action1() {
            @Override
            public void call(Object o) {
                handleNoticesResult((JSONObject) o);
            }

            public void handleNoticesResult(JSONObject jsonObject) {
                dismissLoading();
                Log.i("tag", "findNoticeList" + jsonObject.toString());
                CompanyNoticeResp resp = JSON.parseObject(jsonObject.toString(), CompanyNoticeResp.class);
                // Only result "1" changes the list. Any other result ends the pull or load-more
                // as a failed request does and shows the server's message.
                if (resp.getResult() != null && resp.getResult().equals("1")) {
                    notices.addAll(resp.getNoticeList());
                    // The first load ends its own progress header here and moves to "finish", so
                    // later pulls go through refreshNotices.
                    if (loadType.equals("init")) {
                        loadType = "finish";
                        Log.i("tag", "get init!!!!!!!!");
                        noticeAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    } else if (loadType.equals("refresh")) {
                        // Refresh replies are shown through the handler, which notifies the
                        // adapter and ends the pull header.
                        handler.sendEmptyMessage(0);
                        Log.i("tag", "get refresh!!!!!!!!!!!!!");
                    } else if (loadType.equals("loadmore")) {
                        Log.i("tag", "get loadmore!!!!!!!!!!!!!");
                        // An empty page means the end was already reached: paging is marked
                        // finished and pageNum steps back, for example from 4 to 3, to the last
                        // page that had rows.
                        if (resp.getNoticeList().size() == 0) {
                            recyclerView.loadMoreComplete();
                            recyclerView.setNoMore(true);
                            noticeAdapter.notifyDataSetChanged();
                            pageNum = pageNum - 1;
                        } else {
                            // A short page, for example 3 rows when pageSize is 5, is taken as the
                            // last one and marks no more; a full page only ends this load-more so
                            // another can follow.
                            if (resp.getNoticeList().size() < pageSize) {
                                recyclerView.setNoMore(true);
                            } else {
                                recyclerView.loadMoreComplete();
                            }
                            noticeAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (loadType.equals("loadmore")) {
                    recyclerView.loadMoreComplete();
                    pageNum = pageNum - 1;
                    ToastUtils.show(resp.getMessage());
                } else {
                    recyclerView.refreshComplete();
                    ToastUtils.show(resp.getMessage());
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // A failed load-more gives its page back, so the next one asks for it again. Any
                // other load may have been started by a pull, whose header is stopped here.
                if (loadType.equals("loadmore")) {
                    recyclerView.loadMoreComplete();
                    pageNum = pageNum - 1;
                } else {
                    recyclerView.refreshComplete();
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.iv_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }

    /**
     * Created while the activity is being built, normally on the main thread; message 0 notifies
     * the adapter and then ends the pull header.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    noticeAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    Log.i("tag", "handler refresh!!!!!!!!!!!!!");
                    break;
            }
        }
    };
}
