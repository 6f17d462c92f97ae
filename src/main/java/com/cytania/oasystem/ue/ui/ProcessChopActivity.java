/*
 * Shows a paged, pull-to-refresh list of seal-use requests and opens one in
 * ProcessChopDetailActivity when it is tapped. initViews builds the chops list, the adapter that
 * shares it and the loading listener; initData asks for page 1. Pulls and load-mores ask again
 * with the current page. onListLoaded merges each reply into chops and moves page on, while
 * onError resets page from the number of rows held. Whatever request is sent, page must end up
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
import com.cytania.oasystem.entity.ChopVo;
import com.cytania.oasystem.entity.ProcessdetailsItem;
import com.cytania.oasystem.ue.adapter.ProcessChopAdapter;
import com.cytania.oasystem.ue.adapter.ProcessReimbursementAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 公章申请列表公共界面
 */
public class ProcessChopActivity extends BaseActivity implements ProcessListCallback {
    @ViewInject(R.id.listview_process)
    private XRecyclerView messageList;
    private InitiatedProcessPresenter presenter;
    /**
     * Next page to request. It is 1 at start and after a pull, is moved on by onListLoaded and is
     * recomputed by onError.
     */
    private int page = 1;
    /**
     * Page size sent to the presenter; a reply shorter than this marks the end of the list.
     */
    private int pageSize = 10;
    private ProcessChopAdapter adapter;
    private List<ChopVo> chops;
    private String processType;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_process_chop;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        // The "type" extra is sent as the process type of every list request.
        processType = getIntent().getStringExtra("type");
        TitleBarHelper.setupTitleBar(this, "公章申请", R.mipmap.btn_back);
        presenter = new InitiatedProcessPresenter(this, this);
        // chops must exist before the adapter is built, since the adapter receives this list.
        // onListLoaded only changes its contents and never swaps it for another list.
        chops = new ArrayList<>();
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(linearLayoutManager);
        messageList.setRefreshProgressStyle(22);
        messageList.setLoadingMoreProgressStyle(7);
        messageList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A pull asks for page 1 again, so onListLoaded replaces the rows instead of
                // adding to them.
                page = 1;
                presenter.loadInitiatedList(processType, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                // page already points past the last reply, so it is sent unchanged.
                presenter.loadInitiatedList(processType, page, pageSize);
            }
        });
        adapter = new ProcessChopAdapter(this, chops);
        messageList.setAdapter(adapter);
        initAdapterListener();
    }

    @Override
    public void initData() {
        showLoading("正在加载中，请稍后...");
        // The dialog shown here is hidden by whichever of onListLoaded, onData or onError the
        // presenter calls.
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
    public void onDetailLoaded(String result) {

    }

    @Override
    public void onListLoaded(String result) {
        dismissLoading();
        // The reply is parsed into the shared ProcessdetailsItem wrapper, and only its chop list
        // is used.
        ProcessdetailsItem processObj = JSON.parseObject(result, new TypeReference<ProcessdetailsItem>() {
        });
        List<ChopVo> list = processObj.getChopVos();
        // An empty first page clears the rows and ends both indicators, keeping page at 1 so the
        // next request starts over. An empty later page falls through to the else branch and turns
        // load-more off, because 0 is below pageSize.
        if (list.size() == 0 && page == 1) {
            chops.clear();
            adapter.notifyDataSetChanged();
            messageList.refreshComplete();
            messageList.loadMoreComplete();
        } else {
            if (page == 1) {
                chops.clear();
                chops.addAll(list);
                messageList.refreshComplete();
            } else {
                chops.addAll(list);
                messageList.loadMoreComplete();
            }
            // Both branches changed chops in place, so one notify covers either of them.
            adapter.notifyDataSetChanged();
            // Example with pageSize 10: replies of 10 and then 7 rows give 17 rows. The first
            // keeps load-more on and moves page to 2; the second turns load-more off and moves
            // page to 3.
            if (list.size() < pageSize) {
                messageList.setNoMore(true);
                messageList.setLoadingMoreEnabled(false);
            } else {
                messageList.setLoadingMoreEnabled(true);
            }
            page++;
        }
    }


    /**
     * 设置adapter 监听
     */
    private void initAdapterListener() {
        adapter.setListener(new ProcessReimbursementAdapter.ReimbursementClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("tag", "" + position);
                Bundle bundle = new Bundle();
                // The "chopVo" key is the one ProcessChopDetailActivity reads. position indexes
                // chops directly.
                bundle.putSerializable("chopVo", chops.get(position));
                openActivityWithBundle(ProcessChopDetailActivity.class, bundle);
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
        // Gives one more than the pages held, rounding a partial page up: 17 rows gives (17 + 9) /
        // 10 + 1 = 3, 10 rows gives 2, and no rows gives 1.
        page = (chops.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
