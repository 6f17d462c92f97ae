/*
 * Shows a paged, pull-to-refresh list of task-assignment requests and opens one in
 * ProcessAssignmentDetailsActivity when it is tapped. initViews wires the XRecyclerView, its
 * adapter and the presenter, and initData asks for page 1. Each pull or load-more asks the
 * presenter again with the current page. Replies come back through onListLoaded, which fills the
 * shared assignments list and advances page, or through onError, which recomputes page from the
 * rows held. page is the only cursor, so every path that sends or answers a request must leave it
 * naming the next page to fetch.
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
import com.cytania.oasystem.entity.AssignmentVO;
import com.cytania.oasystem.entity.ProcessdetailsItem;
import com.cytania.oasystem.ue.adapter.ProcessAssignmentAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务分配列表公共界面
 */
public class ProcessAssignmentActivity extends BaseActivity implements ProcessListCallback {
    /**
     * Filled by ViewUtils.inject in initViews, so it is null before that call runs.
     */
    @ViewInject(R.id.listview_messagewait)
    private XRecyclerView messageList;
    private InitiatedProcessPresenter presenter;
    /**
     * Next page to request, starting at 1. onListLoaded raises it by one after each reply that is
     * not an empty first page; onRefresh and onError reset it.
     */
    private int page = 1;
    /**
     * Rows asked for per request; a reply shorter than this is read as the last page.
     */
    private int pageSize = 10;
    private ProcessAssignmentAdapter adapter;
    /**
     * The one list backing the adapter; it is cleared and refilled in place and never replaced.
     */
    private List<AssignmentVO> assignments = new ArrayList<>();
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
        // The "type" extra is passed unchanged as the process type of every list request.
        processType = getIntent().getStringExtra("type");
        TitleBarHelper.setupTitleBar(this, "任务分配", R.mipmap.btn_back);
        presenter = new InitiatedProcessPresenter(this, this);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setRefreshProgressStyle(22);
        messageList.setLoadingMoreProgressStyle(7);
        messageList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and onListLoaded then replaces the list instead of
                // appending to it.
                page = 1;
                presenter.loadInitiatedList(processType, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                // Load-more sends page as onListLoaded left it, which already points past the last
                // page received.
                presenter.loadInitiatedList(processType, page, pageSize);
            }
        });
        adapter = new ProcessAssignmentAdapter(this);
        // The adapter gets the same list that onListLoaded later clears and fills.
        adapter.setAssignments(assignments);
        messageList.setAdapter(adapter);
        initAdapterListener();
    }

    @Override
    public void initData() {
        // The loading dialog shown here is dismissed by whichever of onListLoaded, onData or
        // onError the presenter calls.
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
        // The reply is parsed into ProcessdetailsItem, the same wrapper the chop and holiday lists
        // read; only its assignment list is used here.
        ProcessdetailsItem processObj = JSON.parseObject(result, new TypeReference<ProcessdetailsItem>() {
        });
        List<AssignmentVO> list = processObj.getAssignmentVOs();
        Log.i("tag", "" + list.size());
        // An empty first page clears the rows and ends both indicators, but leaves page at 1 and
        // the load-more setting as it was. An empty later page goes to the else branch, where 0 <
        // pageSize turns load-more off.
        if (list.size() == 0 && page == 1) {
            assignments.clear();
            adapter.notifyDataSetChanged();
            messageList.refreshComplete();
            messageList.loadMoreComplete();
        } else {
            if (page == 1) {
                assignments.clear();
                assignments.addAll(list);
                messageList.refreshComplete();
            } else {
                assignments.addAll(list);
                messageList.loadMoreComplete();
            }
            adapter.setAssignments(assignments);
            // Example with pageSize 10: a first reply of 10 rows enables load-more and page
            // becomes 2; a second reply of 4 rows makes 14 rows, turns load-more off and page
            // becomes 3.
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
     * 监听
     */
    private void initAdapterListener() {
        adapter.setListener(new ProcessAssignmentAdapter.AssignmentClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The key matches the one ProcessAssignmentDetailsActivity reads its extra by.
                // position indexes assignments directly, so the adapter rows must be in the same
                // order as that list.
                bundle.putSerializable("vacationVOs", assignments.get(position));
                openActivityWithBundle(ProcessAssignmentDetailsActivity.class, bundle);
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
        // page becomes the count of full or partial pages held plus one: 14 rows gives (14 + 9) /
        // 10 + 1 = 3, 20 rows also gives 3, and no rows gives 1.
        page = (assignments.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
