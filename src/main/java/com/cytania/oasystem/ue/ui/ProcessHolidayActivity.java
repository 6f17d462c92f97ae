/*
 * Shows a paged, pull-to-refresh list of leave requests and opens one in
 * ProcessHolidayDetailsActivity when it is tapped. initViews sets up the XRecyclerView, the
 * adapter backed by the holidays list and the loading listener; initData asks for page 1. Every
 * request sends the current page, and onListLoaded or onError must leave page naming the next page
 * so the following load-more asks for the right one. The holidays list is shared with the adapter
 * and only changed in place.
 */
package com.cytania.oasystem.ue.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.ProcessListCallback;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.entity.HolidayVacation;
import com.cytania.oasystem.entity.ProcessdetailsItem;
import com.cytania.oasystem.ue.adapter.ProcessHolidayAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假申请列表公共界面
 */
public class ProcessHolidayActivity extends BaseActivity implements ProcessListCallback {
    @ViewInject(R.id.listview_messagewait)
    private XRecyclerView messageList;
    private InitiatedProcessPresenter presenter;
    /**
     * Next page to request. It is 1 at start and after a pull, is raised by onListLoaded and is
     * recomputed by onError.
     */
    private int page = 1;
    /**
     * A reply shorter than this is taken as the last page.
     */
    private int pageSize = 10;
    private ProcessHolidayAdapter adapter;
    /**
     * Backs the adapter; it is cleared and refilled in place and never replaced.
     */
    private List<HolidayVacation> holidays = new ArrayList<>();
    private String processType;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_processdetails;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The "type" extra goes unchanged into every list request as the process type.
        processType = getIntent().getStringExtra("type");
        TitleBarHelper.setupTitleBar(this, "请假申请", R.mipmap.btn_back);
        presenter = new InitiatedProcessPresenter(this, this);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setRefreshProgressStyle(22);
        messageList.setLoadingMoreProgressStyle(7);
        messageList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and onListLoaded then replaces the list rather than
                // appending.
                page = 1;
                presenter.loadInitiatedList(processType, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                // page already names the page after the last reply, so it is sent as it is.
                presenter.loadInitiatedList(processType, page, pageSize);
            }
        });
        adapter = new ProcessHolidayAdapter(this);
        // The adapter gets the same list that onListLoaded later clears and fills.
        adapter.setHolidays(holidays);
        messageList.setAdapter(adapter);
        initAdapterListener();
    }

    @Override
    public void initData() {
        // Hidden again by whichever of onListLoaded, onData or onError the presenter calls.
        showLoading("正在加载中，请稍后...");
        presenter.loadInitiatedList(processType, page, pageSize);
    }

    @OnClick({R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                closeActivity();
                break;
        }
    }

    @Override
    public void onListLoaded(String result) {
        dismissLoading();
        // Parsed into the same ProcessdetailsItem wrapper the other list screens use; only its
        // leave list is read.
        ProcessdetailsItem processObj = JSON.parseObject(result, new TypeReference<ProcessdetailsItem>() {
        });
        List<HolidayVacation> list = processObj.getVacationVOs();
        // An empty first page clears the rows and ends both indicators, and page stays 1. An empty
        // later page goes to the else branch, where 0 < pageSize turns load-more off and page
        // still advances.
        if (list.size() == 0 && page == 1) {
            holidays.clear();
            adapter.notifyDataSetChanged();
            messageList.refreshComplete();
            messageList.loadMoreComplete();
        } else {
            if (page == 1) {
                holidays.clear();
                holidays.addAll(list);
                messageList.refreshComplete();
            } else {
                holidays.addAll(list);
                messageList.loadMoreComplete();
            }
            adapter.setHolidays(holidays);
            // Example with pageSize 10: replies of 10, 10 and 3 rows leave 23 rows, load-more off
            // and page at 4.
            if (list.size() < pageSize) {
                messageList.setNoMore(true);
                messageList.setLoadingMoreEnabled(false);
            } else {
                messageList.setLoadingMoreEnabled(true);
            }
            page++;
        }
    }

    @Override
    public void onDetailLoaded(String result) {

    }

    /**
     * 设置adapter 监听
     */
    private void initAdapterListener() {
        adapter.setListener(new ProcessHolidayAdapter.HolidayClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                Log.e("sqj", "si=" + holidays.get(position).getVacationUserId());
                // Stored under "vacationVOs", the same key the assignment list uses for its detail
                // screen. position indexes holidays directly.
                bundle.putSerializable("vacationVOs", holidays.get(position));
                openActivityWithBundle(ProcessHolidayDetailsActivity.class, bundle);
            }
        });
    }


    @Override
    public void onData(String result) {
        dismissLoading();

    }

    @Override
    public void onError() {
        dismissLoading();
        // A failed pull or load-more ends its indicator. A pull set page to 1 before asking, so
        // page again names the page after the rows still shown.
        messageList.refreshComplete();
        messageList.loadMoreComplete();
        // 23 rows gives (23 + 9) / 10 + 1 = 4, 30 rows also gives 4, and no rows gives 1.
        page = (holidays.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
