/*
 * Lists advance-reimbursement requests with paging, pull-to-refresh and load-more, and opens a
 * request's detail when one is tapped. Every load calls
 * InitiatedProcessPresenter.loadInitiatedList with the type code from the intent and the current
 * page. The result comes back through the ProcessListCallback methods this class implements.
 * onListLoaded parses the reply, replaces or extends reimbursements, and then moves page on to the
 * next page to ask for. onError instead rebuilds page from the number of rows already held.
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
import com.cytania.oasystem.entity.ProcessdetailsItem;
import com.cytania.oasystem.entity.ReimbursementVO;
import com.cytania.oasystem.presenter.InitiatedProcessPresenter;
import com.cytania.oasystem.ue.adapter.ProcessReimbursementAdapter;
import com.cytania.oasystem.util.LinearLayoutManagerWrapper;
import com.cytania.oasystem.util.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

public class ProcessAdvanceActivity extends BaseActivity implements ProcessListCallback {

    /**
     * 当前页码与每页的条目个数
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * Type code from the intent extra "type". ProcessActivity passes "15" for this screen.
     */
    private String type;

    private InitiatedProcessPresenter presenter;

    private ProcessReimbursementAdapter adapter;

    /**
     * 预约报销List
     */
    private List<ReimbursementVO> reimbursements = new ArrayList<>();

    @ViewInject(R.id.listview_process)
    private XRecyclerView listView;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_process_adance;
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        type = getIntent().getStringExtra("type");
        TitleBarHelper.setupTitleBar(this, "预约报销申请", R.mipmap.btn_back);

        // The activity is passed twice. It implements ProcessListCallback, through which the
        // results come back.
        presenter = new InitiatedProcessPresenter(this, this);

        LinearLayoutManagerWrapper mLLM = new LinearLayoutManagerWrapper(this);
        mLLM.setOrientation(LinearLayoutManager.VERTICAL);

        listView.setLayoutManager(mLLM);

        listView.setRefreshProgressStyle(22);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull goes back to page 1. onListLoaded then replaces the list instead of
                // appending to it.
                page = 1;
                presenter.loadInitiatedList(type, page, pageSize);
            }

            @Override
            public void onLoadMore() {
                // page already points at the next page, because onListLoaded raised it after the
                // last load it handled.
                presenter.loadInitiatedList(type, page, pageSize);
            }
        });

        adapter = new ProcessReimbursementAdapter(this, 1);
        // The same list object is handed to the adapter again in onListLoaded after every change.
        adapter.setReimbursements(reimbursements);
        listView.setAdapter(adapter);
        setupAdapterListener();
    }

    @Override
    public void initData() {
        // Only the first load shows the loading dialog. onListLoaded, onData and onError all close
        // it.
        showLoading("正在加载中，请稍后...");
        presenter.loadInitiatedList(type, page, pageSize);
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
    public void onDetailLoaded(String message) {

    }

    @Override
    public void onListLoaded(String data) {
        dismissLoading();
        // The reply text is parsed into ProcessdetailsItem, and only its reimbursementVOs list is
        // used.
        ProcessdetailsItem process = JSON.parseObject(data, new TypeReference<ProcessdetailsItem>() {
        });
        List<ReimbursementVO> items = process.getReimbursementVOs();
        // An empty first page clears the list and ends both indicators. page stays 1, so the next
        // pull or load-more asks for page 1 again.
        if (items.size() == 0 && page == 1) {
            reimbursements.clear();
            adapter.notifyDataSetChanged();
            listView.refreshComplete();
            listView.loadMoreComplete();
        } else {
            // Page 1 replaces the rows, as after a pull, while any later page is appended.
            if (page == 1) {
                reimbursements.clear();
                reimbursements.addAll(items);
                listView.refreshComplete();
            } else {
                reimbursements.addAll(items);
                listView.loadMoreComplete();
            }
            adapter.setReimbursements(reimbursements);
            // A page shorter than pageSize is the last one. For example, page 1 with 10 rows
            // enables load-more and moves page to 2. Page 2 with 4 rows then brings the list to
            // 14, turns load-more off and moves page to 3.
            if (items.size() < pageSize) {
                listView.setNoMore(true);
                listView.setLoadingMoreEnabled(false);
            } else {
                listView.setLoadingMoreEnabled(true);
            }
            // A later page with no rows also takes this branch. Nothing is added, load-more is
            // turned off, and page still rises by one.
            page++;
        }
    }

    private void setupAdapterListener() {
        adapter.setListener(new ProcessReimbursementAdapter.ReimbursementClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.i("tag", "" + position);
                Bundle bundle = new Bundle();
                // position is used directly as an index into reimbursements.
                bundle.putSerializable("reimbursementVOs", reimbursements.get(position));
                openActivityWithBundle(ProcessReimbursementDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * This callback only closes the loading dialog. List data arrives through onListLoaded.
     */
    @Override
    public void onData(String data) {
        dismissLoading();
    }

    @Override
    public void onError() {
        dismissLoading();
        // A failed pull or load-more ends its indicator. A pull set page to 1 before asking, so
        // page again names the page after the rows still shown.
        listView.refreshComplete();
        listView.loadMoreComplete();
        // With 14 rows and pageSize 10 this gives (14 + 9) / 10 + 1 = 3. With no rows it gives 1.
        page = (reimbursements.size() + pageSize - 1) / pageSize + 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivity();
    }
}
