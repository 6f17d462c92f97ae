/*
 * Lists the reimbursement requests of the kind given by the "type" extra, ten per page, with
 * pull-to-refresh and load-more. initData and the list's refresh and load-more callbacks all call
 * loadInitiatedList with the current pageIndex. The presenter answers through onListLoaded, which
 * replaces or extends reimbursementList and advances pageIndex, or through onError, which works
 * pageIndex out again from the rows on screen. Tapping a row opens
 * ProcessReimbursementDetailsActivity with that row's ReimbursementVO under "reimbursementVOs".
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
import com.cytania.oasystem.entity.ProcessdetailsItem;
import com.cytania.oasystem.entity.ReimbursementVO;
import com.cytania.oasystem.ue.adapter.ProcessReimbursementAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessReimbursementActivity extends BaseActivity implements ProcessListCallback {

    @ViewInject(R.id.listview_messagewait) private XRecyclerView listView;
    private ProcessReimbursementAdapter listAdapter;

    private InitiatedProcessPresenter presenter;
    private String requestType;
    /**
     * pageIndex is 1-based and always holds the next page to request. onListLoaded advances it after
     * each page it stores.
     */
    private int pageIndex = 1, pageSize = 10;
    private List<ReimbursementVO> reimbursementList = new ArrayList<>();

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

        // requestType is passed unchanged to every list request, including refreshes and
        // load-more.
        requestType = getIntent().getStringExtra("type");

        TitleBarHelper.setupTitleBar(this, "报销申请", R.mipmap.btn_back);

        presenter = new InitiatedProcessPresenter(this, this);

        LinearLayoutManagerWrapper managerWrapper = new LinearLayoutManagerWrapper(this);
        managerWrapper.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(managerWrapper);
        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes onListLoaded replace the list instead of appending to
                // it.
                pageIndex = 1;
                presenter.loadInitiatedList(requestType, pageIndex, pageSize);
            }

            @Override
            public void onLoadMore() {
                // Requests whatever page onListLoaded last advanced to.
                presenter.loadInitiatedList(requestType, pageIndex, pageSize);
            }
        });
        listAdapter = new ProcessReimbursementAdapter(this);
        // The adapter is given the same list instance that onListLoaded fills.
        listAdapter.setReimbursements(reimbursementList);
        listView.setAdapter(listAdapter);
        setItemClickListener();
    }

    @Override
    public void initData() {
        showLoading("正在加载中，请稍后...");
        presenter.loadInitiatedList(requestType, pageIndex, pageSize);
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
    public void onDetailLoaded(String response) { }

    @Override
    public void onListLoaded(String response) {
        dismissLoading();
        // Each reply is parsed as a ProcessdetailsItem, and only its reimbursement list is used.
        List<ReimbursementVO> items=JSON.parseObject(response, new TypeReference<ProcessdetailsItem>(){}).getReimbursementVOs();
        // An empty first page clears the rows and ends both indicators. pageIndex stays 1, so the
        // next pull or load asks for page 1 again.
        if (items.size() == 0 && pageIndex == 1) {
            reimbursementList.clear();
            listAdapter.notifyDataSetChanged();
            listView.refreshComplete();
            listView.loadMoreComplete();
        } else {
            // Page 1 replaces the rows and any later page is appended. An empty later page also
            // lands in this branch: it adds nothing, turns load-more off and still advances
            // pageIndex.
            if (pageIndex == 1) {
                reimbursementList.clear();
                reimbursementList.addAll(items);
                listView.refreshComplete();
            } else {
                reimbursementList.addAll(items);
                listView.loadMoreComplete();
            }

            // The same list instance is passed again, so the adapter sees the rows just stored.
            listAdapter.setReimbursements(reimbursementList);

            // A short page means there is nothing more to load. For example, page 1 returns 10
            // rows, so load-more stays on and pageIndex becomes 2; page 2 returns 4 rows, so 14
            // rows are shown, no-more is set, load-more is turned off and pageIndex becomes 3. A
            // later refresh turns load-more back on only if its first page is full.
            if(items.size() < pageSize){
                listView.setNoMore(true);
                listView.setLoadingMoreEnabled(false);
            }else{
                listView.setLoadingMoreEnabled(true);
            }
            pageIndex++;
        }
    }

    private void setItemClickListener(){
        listAdapter.setListener(new ProcessReimbursementAdapter.ReimbursementClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos is used directly as an index into reimbursementList, so it has to match the
                // row order that the adapter was given.
                Log.i("tag", pos+"");
                Bundle extras = new Bundle();
                extras.putSerializable("reimbursementVOs", reimbursementList.get(pos));
                openActivityWithBundle(ProcessReimbursementDetailsActivity.class, extras);
            }
        });
    }

    /**
     * These callbacks hide the loading dialog, and onError ends the list's indicators; the rows are
     * left as they were.
     */
    @Override
    public void onData(String response) {
        dismissLoading();

    }

    @Override
    public void onError() {
        dismissLoading();
        // A failed pull or load-more ends its indicator. A pull set pageIndex to 1 before
        // asking, so pageIndex again names the page after the rows still shown.
        listView.refreshComplete();
        listView.loadMoreComplete();
        // Ceiling division counts the pages already shown. With 14 rows, (14 + 9) / 10 + 1 = 3;
        // with 20 rows, (20 + 9) / 10 + 1 = 3; with no rows the result is 1.
        pageIndex = (reimbursementList.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeActivity();
    }
}
