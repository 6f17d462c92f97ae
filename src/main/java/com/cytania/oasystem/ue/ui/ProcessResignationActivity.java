/*
 * Lists the resignation requests of the kind given by the "type" extra, ten per page, with
 * pull-to-refresh and load-more. initData and the list's refresh and load-more callbacks all
 * request the page in pageIndex through the presenter. onListLoaded replaces or extends
 * resignationList and advances pageIndex, and onError works pageIndex out again from the rows on
 * screen. Tapping a row opens ProcessResignationDetailsActivity with that row's ResignationVO
 * under the key "vacationVOs".
 */
package com.cytania.oasystem.ue.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cytania.oasystem.entity.ResignationVO;
import com.cytania.oasystem.ue.adapter.ProcessResignationAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessResignationActivity extends BaseActivity implements ProcessListCallback {

    @ViewInject(R.id.listview_messagewait) private XRecyclerView listView;
    private ProcessResignationAdapter listAdapter;

    private InitiatedProcessPresenter presenter;
    private String requestType;
    /**
     * pageIndex is 1-based and always holds the next page to request. onListLoaded advances it after
     * each page it stores.
     */
    private int pageIndex = 1, pageSize = 10;
    private List<ResignationVO> resignationList = new ArrayList<>();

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

        // requestType is passed unchanged to every list request.
        requestType = getIntent().getStringExtra("type");

        TitleBarHelper.setupTitleBar(this, "离职申请", R.mipmap.btn_back);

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
                // This asks for whatever page onListLoaded last advanced to.
                presenter.loadInitiatedList(requestType, pageIndex, pageSize);
            }
        });
        listAdapter = new ProcessResignationAdapter(this);
        // The adapter is given the same list instance that onListLoaded fills.
        listAdapter.setResignations(resignationList);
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
        // Each reply is parsed as a ProcessdetailsItem, and only its resignation list is used.
        List<ResignationVO> items=JSON.parseObject(response, new TypeReference<ProcessdetailsItem>(){}).getResignationVOs();
        // An empty first page clears the rows and ends both indicators. pageIndex stays 1, so the
        // next request asks for page 1 again.
        if (items.size() == 0 && pageIndex == 1) {
            resignationList.clear();
            listAdapter.notifyDataSetChanged();
            listView.refreshComplete();
            listView.loadMoreComplete();
        } else {
            if (pageIndex == 1) {
                resignationList.clear();
                resignationList.addAll(items);
                listView.refreshComplete();
            } else {
                resignationList.addAll(items);
                listView.loadMoreComplete();
            }

            listAdapter.setResignations(resignationList);

            // A page shorter than pageSize ends loading. For example, pages 1 and 2 each return 10
            // rows, so pageIndex reaches 3 with load-more on. If page 3 then returns 0 rows, it
            // still takes this branch because pageIndex is not 1: nothing is added, no-more is
            // set, load-more is turned off and pageIndex becomes 4.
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
        listAdapter.setListener(new ProcessResignationAdapter.ResignationClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Bundle extras = new Bundle();
                // The detail screen has to read the row under this same "vacationVOs" key. pos
                // indexes resignationList directly.
                extras.putSerializable("vacationVOs", resignationList.get(pos));
                openActivityWithBundle(ProcessResignationDetailsActivity.class, extras);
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
        // Ceiling division counts the pages already shown. With 20 rows, (20 + 9) / 10 + 1 = 3;
        // with 7 rows the result is 2; with none it is 1.
        pageIndex = (resignationList.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeActivity();
    }
}
