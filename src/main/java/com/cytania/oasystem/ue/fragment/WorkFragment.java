/*
 * Builds the Work tab: a three-column grid of eight shortcut tiles, each opening a different
 * screen when tapped. onAttach stores the host as a MainActivity. initView finds the title bar
 * views and sets up the grid. initData fills the tile list, attaches a WorkAdapter, and routes
 * taps through an item touch listener that maps each tile's id to an activity. initView and
 * initData both use mActivity, so they need onAttach to have run before them.
 */
package com.cytania.oasystem.ue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.WorkItem;
import com.cytania.oasystem.ue.adapter.WorkAdapter;
import com.cytania.oasystem.ue.ui.AppointmentReimbursementActivity;
import com.cytania.oasystem.ue.ui.AssignmentActivity;
import com.cytania.oasystem.ue.ui.CommonSealListActivity;
import com.cytania.oasystem.ue.ui.HolidayApplicationActivity;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.ue.ui.ProcessActivity;
import com.cytania.oasystem.ue.ui.ReimbursementApplicationActivity;
import com.cytania.oasystem.ue.ui.WorkReportActivity;
import com.cytania.oasystem.util.GridLayoutManagerWraper;
import com.cytania.oasystem.view.drag.DividerGridItemDecoration;
import com.cytania.oasystem.view.drag.OnRecyclerItemClickListener;

import java.util.ArrayList;

public class WorkFragment extends BaseFragment {
    RecyclerView recyclerView;
    private TextView titleView;
    private ImageView leftIcon;
    MainActivity mActivity;
    WorkAdapter adapter;
    /**
     * Tile order here is the order the tiles are added, and the click handler reads this list
     * again at tap time.
     */
    private ArrayList<WorkItem> workItems = new ArrayList<>();

    @Override
    public void initView(View view) {
        leftIcon = (ImageView) view.findViewById(R.id.iv_left);
        titleView = (TextView) view.findViewById(R.id.title);
        recyclerView = (RecyclerView) view.findViewById(R.id.listview_work);
        // With three spans, the eight tiles fill rows of 3, 3 and 2.
        recyclerView.setLayoutManager(new GridLayoutManagerWraper(mActivity, 3));
        recyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list view's own
        // size, which lets it skip full relayouts.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        leftIcon.setVisibility(View.GONE);
        titleView.setText("工作");
        // Each WorkItem's first argument is the id the click switch dispatches on. Ids 0 to 7
        // match positions here, but routing uses the id, so reordering these lines moves tiles
        // without changing where each one leads.
        workItems.add(new WorkItem(0, "我的待办", R.mipmap.icon_wait));
        workItems.add(new WorkItem(1, "请假申请", R.mipmap.icon_holiday));
        workItems.add(new WorkItem(2, "工作汇报", R.mipmap.icon_jobreport));
        workItems.add(new WorkItem(3, "报销申请", R.mipmap.btn_account_green));
        workItems.add(new WorkItem(4, "工作流程", R.mipmap.icon_process_cyan));
        workItems.add(new WorkItem(5, "分配任务", R.mipmap.ic_work_door));
        // Tiles 3, 6 and 7 share the same icon resource and differ only in their labels.
        workItems.add(new WorkItem(6, "预约报销", R.mipmap.btn_account_green));
        workItems.add(new WorkItem(7, "公章申请", R.mipmap.btn_account_green));
        adapter = new WorkAdapter(workItems, mActivity);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // getLayoutPosition is used as the index into workItems. An id with no matching
                // case falls through the switch and opens nothing.
                switch (workItems.get(vh.getLayoutPosition()).getId()) {
                    case 0:
                        startActivity(new Intent(mActivity, MessageWaitActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(mActivity, HolidayApplicationActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(mActivity, WorkReportActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(mActivity, ReimbursementApplicationActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(mActivity, ProcessActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(mActivity, AssignmentActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(mActivity, AppointmentReimbursementActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(mActivity, CommonSealListActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        mActivity = (MainActivity) context;
        setHasOptionsMenu(true);
    }
}
