/*
 * Profile tab: initData shows the stored username, then posts the stored user ID to
 * personal/getPicByUserId. The reply's "bytes" field is saved under userPic in preferences and
 * decoded from Base64 into the round avatar. Row clicks start one of six activities. The process
 * row goes through BaseFragment.openActivity, which builds its intent from getActivity(); the
 * other five rows use the stored MainActivity. onAttach casts and keeps the host for those
 * intents.
 */
package com.cytania.oasystem.ue.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.MainActivity;
import com.cytania.oasystem.ue.ui.MessageWaitActivity;
import com.cytania.oasystem.ue.ui.PersonInfoActivity;
import com.cytania.oasystem.ue.ui.ProcessActivity;
import com.cytania.oasystem.ue.ui.ResponsibilityActivity;
import com.cytania.oasystem.ue.ui.SalaryListActivity;
import com.cytania.oasystem.ue.ui.SettingActivity;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.PreferenceHelper;
import com.cytania.oasystem.view.RoundImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_left) private ImageView ivLeft;
    @ViewInject(R.id.title) private TextView titleView;

    @ViewInject(R.id.img_touxiang) private RoundImageView avatarView;
    @ViewInject(R.id.tv_username) private TextView usernameView;

    MainActivity mainActivity;

    @Override public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override public void initView(View rootView) {
        ViewUtils.inject(this,rootView);
    }

    /**
     * Does no reload, so the name and avatar are fetched only when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override public void initData(Bundle savedInstanceState) {
        ivLeft.setVisibility(View.GONE);
        titleView.setText("我的");

        String username = PreferenceHelper.getInstance().getString("username");
        usernameView.setText(username);
        // This is the same shared map the message tab fills under "userID"; this request adds
        // "userId", so once both tabs have run, the map carries both keys to every request that
        // uses it.
        ArrayMap<String, String> arrayMap = OASystemApplication.requestParams;
        arrayMap.put("userId",PreferenceHelper.getInstance().getString("userid"));
        // The Action1 gets the reply as a JSONObject; the HttpCallback overrides only call super,
        // so a failure leaves the avatar unchanged and shows no message.
        HttpUtils.request("personal/getPicByUserId", arrayMap, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                // The raw Base64 string is cached under userPic in preferences before it is
                // decoded for display.
                PreferenceHelper.getInstance().putString("userPic",jsonObject.getString("bytes"));
                Bitmap bitmap = ImageUtils.base64ToBitmap(jsonObject.getString("bytes"));
                avatarView.setImageBitmap(bitmap);
            }
        }, new HttpCallback() {
            @Override public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override public void onFailure(int errorNo, String msg) {
                super.onFailure(errorNo, msg);
            }
        });
    }


    /**
     * ViewUtils.inject in initView wires these six row IDs to this method; each case starts one
     * activity, and any other view falls to the empty default.
     */
    @OnClick({R.id.rl_myinfo,R.id.rl_myprocess,R.id.rl_mywaiting,R.id.rl_mysetting,R.id.rl_salary,R.id.rl_mystation})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_myinfo:
                startActivity(new Intent(mainActivity,PersonInfoActivity.class));
                break;
            case R.id.rl_mywaiting:
                startActivity(new Intent(mainActivity,MessageWaitActivity.class));
                break;
            case R.id.rl_myprocess:
                openActivity(ProcessActivity.class);
                break;
            case R.id.rl_mystation:
                startActivity(new Intent(mainActivity,ResponsibilityActivity.class));
                break;
            case R.id.rl_salary:
                startActivity(new Intent(mainActivity, SalaryListActivity.class));
                break;
            case R.id.rl_mysetting:
                startActivity(new Intent(mainActivity,SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mainActivity = (MainActivity) context;
        setHasOptionsMenu(true);
    }
}
