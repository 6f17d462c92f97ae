/*
 * Sign-in tab: SignInPresenter loads a page of attendance records together with today's sign-in
 * state, and submits a sign-in; it reports back through onLoaded, onData or onError. onLoaded
 * parses the JSON into SignInformationItem, shows the sign-in or sign-out label from the signin
 * flag, and merges the page into displayList, the list the adapter shows. A successful sign-in
 * explodes the sign-in label, updates the message tab through its signHandler and reveals the
 * sign-out label after 800 ms. pageIndex is the next page to request; it advances after every load
 * except an empty first page.
 */
package com.cytania.oasystem.ue.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quabezo.XRecyclerView;
import com.cytania.oasystem.R;
import com.cytania.oasystem.callback.SignInCallback;
import com.cytania.oasystem.entity.AttendanceVO;
import com.cytania.oasystem.entity.SignInformationItem;
import com.cytania.oasystem.presenter.SignInPresenter;
import com.cytania.oasystem.ue.adapter.SignInAdapter;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

public class SignInFragment extends BaseFragment implements View.OnClickListener,SignInCallback {

    public ImageView ivLeft;
    private XRecyclerView recyclerView;

    MainActivity mainActivity;
    private Context context;
    private TextView signInButton;
    private TextView signOutButton;

    private ExplosionField explosionField;
    private SignInAdapter adapter;

    private SignInPresenter presenter;
    private SignInformationItem signInInfo;

    private int pageIndex = 1;
    private int pageSize = 10;

    private List<AttendanceVO> attendanceList = new ArrayList<>();
    private List<AttendanceVO> displayList = new ArrayList<>();

    @Override public int getLayoutId() {
        return R.layout.fragment_signin;
    }

    /**
     * The presenter is created here because initData, which runs right after, already uses it to
     * load the first page.
     */
    @Override public void initView(View rootView) {
        context = getActivity();
        presenter = new SignInPresenter(context, this);

        signInButton = (TextView) rootView.findViewById(R.id.tv_signin);
        ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
        signOutButton = (TextView) rootView.findViewById(R.id.tv_signout);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.listview_deal_list);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshProgressStyle(22);
        // With pull refresh off, paging runs through onLoadMore, which requests whatever page
        // pageIndex points at.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override public void onRefresh() {
                // Resetting to page 1 makes onLoaded replace displayList instead of appending to
                // it.
                pageIndex = 1;
                presenter.loadSignInRecords(pageIndex, pageSize);
            }

            @Override public void onLoadMore() {
                presenter.loadSignInRecords(pageIndex, pageSize);
            }
        });
        // attach2Window uses mainActivity, which onAttach sets before onCreateView calls initView.
        explosionField = ExplosionField.attach2Window(mainActivity);

        signInButton.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
    }

    @Override public void initData(Bundle savedInstanceState) {
        // Every presenter callback calls hideLoading, so the popup closes on success and on error.
        showLoading("加载中...");
        adapter = new SignInAdapter(context);
        // The adapter is given displayList itself; onLoaded mutates that list and then notifies
        // the adapter.
        adapter.setRecords(displayList);
        recyclerView.setAdapter(adapter);
        presenter.loadSignInRecords(pageIndex, pageSize);
    }

    /**
     * Only the sign-in label has a case here; ivLeft clicks also arrive here and match nothing.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_signin:
                presenter.submitSignIn();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        setHasOptionsMenu(false);
    }

    /**
     * Example with pageSize 10: a first page of 10 records fills displayList with 10, enables
     * load-more and sets pageIndex to 2. A second page of 4 records appends them to make 14,
     * disables load-more and sets pageIndex to 3.
     */
    @Override public void onLoaded(String json) {
        hideLoading();
        signInInfo = JSON.parseObject(json, SignInformationItem.class);
        int signState = signInInfo.getSignin();
        // signin 0 shows only the sign-in label and 1 shows only the sign-out label; any other
        // value hides both.
        signInButton.setVisibility(signState == 0 ? View.VISIBLE : View.GONE);
        signOutButton.setVisibility(signState == 1 ? View.VISIBLE : View.GONE);

        attendanceList = signInInfo.getAttendanceVOList();
        // An empty first page clears the shown records and leaves pageIndex at 1. An empty later
        // page goes to the else branch, appends nothing, disables load-more and still advances
        // pageIndex.
        if (attendanceList.size() == 0 && pageIndex == 1) {
            displayList.clear();
            recyclerView.refreshComplete();

        } else {
            if (pageIndex == 1) {
                displayList.clear();
                displayList.addAll(attendanceList);
                adapter.setRecords(displayList);
                recyclerView.refreshComplete();

            } else {
                displayList.addAll(attendanceList);
                adapter.setRecords(displayList);
                recyclerView.loadMoreComplete();
            }
            adapter.notifyDataSetChanged();
            // A short page is taken as the last one, so load-more is disabled; a full page keeps
            // it enabled.
            if (attendanceList.size() < pageSize) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            pageIndex++;
        }
        adapter.setListener(new SignInAdapter.SignInClickListener() {
            @Override public void onItemClick(View v, int position) {
            }
        });

    }

    @Override public void onData(String s) {
        hideLoading();
        ToastUtils.show("签到成功！");
        explosionField.explode(signInButton);
        signInButton.setVisibility(View.GONE);
        // Reaches the message tab through the host's messageFragment field; its signHandler
        // switches that tab's label to signed without a new request.
        mainActivity.messageFragment.signHandler.sendEmptyMessage(0);
        // The Handler binds to the calling thread's looper; after 800 ms, the sign-out label is
        // shown with the R.anim.sign animation.
        new Handler().postDelayed(new Runnable() {

            @Override public void run() {
                Animation animation = AnimationUtils.loadAnimation(mainActivity, R.anim.sign);
                signOutButton.startAnimation(animation);
                signOutButton.setVisibility(View.VISIBLE);
            }
        }, 800);

    }

    /**
     * Both the refresh and load-more indicators are ended, since either may be pending. pageIndex
     * is unchanged, so the next load-more asks for the same page again.
     */
    @Override public void onError() {
        hideLoading();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment is torn down.
        presenter.detach();
        super.onDestroy();
    }

}
