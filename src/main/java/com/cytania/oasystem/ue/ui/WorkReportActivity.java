/*
 * Shows the signed-in user's work reports as a paged list with pull-to-refresh and load-more. The
 * first load runs from initData, and later loads start from a pull, a scroll to the end, or a
 * return from a child screen with result code 1111. Each load goes through loadReports, whose
 * success callback appends rows to the one reports list the adapter holds. The refreshMode string
 * is shared state that decides how the reply is handled: "init" and "refresh" end through the
 * handler, and "loadmore" moves the footer and the page counter. Tapping a row opens
 * WorkReportDetailActivity with that row's date and total hours.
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
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.WorkReport;
import com.cytania.oasystem.networkresp.WorkReportResp;
import com.cytania.oasystem.ue.adapter.WorkReportAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action1;

public class WorkReportActivity extends BaseActivity {
    WorkReportAdapter adapter;
    @ViewInject(R.id.title)
    private TextView titleView;
    @ViewInject(R.id.finish)
    private TextView finishView;
    @ViewInject(R.id.listview_workreport)
    private XRecyclerView listView;
    ArrayList<WorkReport> reports = new ArrayList<>();
    /**
     * One-based page number sent as "page". Load-more raises it before the request, and
     * reloadReports and onActivityResult set it back to 1.
     */
    private int page = 1;
    /**
     * Sent as "limit". A load-more reply with fewer rows than this ends paging.
     */
    int pageSize = 10;
    /**
     * Used both as the request code when opening child screens and as the result code that
     * onActivityResult waits for. WorkReportDetailActivity returns the same value 1111 as its
     * result code.
     */
    int requestCode = 1111;
    /**
     * Holds "init" until the first successful load, then "refresh", or "loadmore" while paging.
     */
    String refreshMode = "init";

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_workreport;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);

        titleView.setText("工作汇报");
        finishView.setVisibility(View.VISIBLE);
        finishView.setText("新增+");
    }

    @OnClick({R.id.iv_left, R.id.finish})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_left:
                closeActivity();
                break;
            case R.id.finish:
                startActivityForResult(new Intent(this, AddWorkReportActivity.class), requestCode);
                break;
        }
    }

    @Override
    public void initData() {
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.i("tag", "refresh!!!!!!!!!!!!!");
                // Until a load succeeds, a pull calls loadReports directly, keeping page and the
                // list as they are. After that, each pull goes through reloadReports.
                if (refreshMode.equals("init")) {
                    loadReports();
                } else {
                    reloadReports();
                }
            }

            @Override
            public void onLoadMore() {
                // page moves forward before the request. If the page comes back empty or the
                // request fails, it is stepped back.
                refreshMode = "loadmore";
                page++;
                loadReports();
            }
        });

        // The adapter is given this same reports list, so rows added to reports show up after
        // notifyDataSetChanged.
        adapter = new WorkReportAdapter(reports, getApplicationContext());
        listView.setAdapter(adapter);

        // The first request runs with page 1 and refreshMode "init".
        loadReports();
        adapter.setOnItemClickListener(new WorkReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getApplicationContext(), WorkReportDetailActivity.class);
                intent.putExtra("type", "worklist");
                // The position indexes straight into reports, the list the adapter draws.
                intent.putExtra("date", reports.get(position).getReportDate());
                intent.putExtra("totaltime", reports.get(position).getTotalHours() + "");
                startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("tag", "back2");
        // Reacts only when the child sent back an Intent and its result code equals 1111. The list
        // is emptied and page 1 is fetched again, and refreshMode is kept as it was.
        if (data != null && resultCode == this.requestCode) {
            Log.i("tag", "back3");
            page = 1;
            reports.clear();
            loadReports();
        }
    }

    /**
     * The adapter is notified before the request so the list shows empty while the new first page
     * loads.
     */
    public void reloadReports() {
        refreshMode = "refresh";
        page = 1;
        reports.clear();
        adapter.notifyDataSetChanged();
        loadReports();
    }

    /**
     * Message 0 is sent after a successful init or refresh load. It redraws the list and ends the
     * pull-down indicator.
     */
    Handler handler = new Handler() {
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

    void loadReports() {
        showLoading("正在加载中，请稍后...");
        // The three keys are written into the application-wide requestParams map, not a new map,
        // and they overwrite what an earlier request left under the same keys.
        ArrayMap arrayMap = OASystemApplication.requestParams;
        arrayMap.put("userID", PreferenceHelper.getInstance().getString("userid"));
        arrayMap.put("page", page + "");
        arrayMap.put("limit", pageSize + "");
        HttpUtils.request("personal/findWorkReportList", arrayMap, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject object) {
                parseResponse(object);
            }

            public void parseResponse(JSONObject object) {
                dismissLoading();
                Log.i("tag", "findWorkReportList" + object.toString());
                WorkReportResp resp = JSON.parseObject(object.toString(), WorkReportResp.class);
                // Result "1" means success. In every mode the returned rows are appended to
                // reports, so callers must clear the list first when they want a fresh page.
                if (resp.getResult() != null && resp.getResult().equals("1")) {
                    reports.addAll(resp.getWorkReportDetailVOs());
                    Log.i("tag", reports.size() + "size");
                    // After a successful init load the mode becomes "refresh", so later pulls
                    // reset the list.
                    if (refreshMode.equals("init") || refreshMode.equals("refresh")) {
                        refreshMode = "refresh";
                        handler.sendEmptyMessage(0);
                    } else if (refreshMode.equals("loadmore")) {
                        Log.i("tag", "get loadmore!!!!!!!!!!!!!");
                        // With pageSize 10, a load-more for page 3 that returns 0 rows shows "no
                        // more" and steps page back to 2. If it returns 4 rows, they are added and
                        // "no more" is shown. If it returns 10 rows, the footer just completes.
                        if (resp.getWorkReportDetailVOs().size() == 0) {
                            listView.loadMoreComplete();
                            listView.setNoMore(true);
                            adapter.notifyDataSetChanged();
                            page--;
                        } else {
                            if (resp.getWorkReportDetailVOs().size() < pageSize) {
                                listView.setNoMore(true);
                            } else {
                                listView.loadMoreComplete();
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else if (refreshMode.equals("loadmore")) {
                    listView.loadMoreComplete();
                    page--;
                } else {
                    listView.refreshComplete();
                }
            }
        }, new HttpCallback() {
            @Override
            public void onFailure(VolleyError error) {
                super.onFailure(error);
                dismissLoading();
                // A failed load-more ends the footer and gives its page back; any other load ends
                // the pull-down indicator.
                if (refreshMode.equals("loadmore")) {
                    listView.loadMoreComplete();
                    page--;
                } else {
                    listView.refreshComplete();
                }
                ToastUtils.show("网络不好，请稍后重试");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
