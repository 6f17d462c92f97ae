/*
 * Lets the user search staff by name and hand one back to the calling screen. The search button
 * trims and URL-encodes the typed name, adds it to the application-wide request parameters and
 * sends the staff lookup. On result "1", the returned staff list replaces persons and gets a new
 * adapter. Tapping a row returns that person's id, last name and telephone with result code 111
 * and finishes. The click listener reads the persons field at tap time, so it indexes the list
 * from the latest successful search.
 */
package com.cytania.oasystem.ue.ui;

import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rxvolley.client.HttpCallback;
import com.rxvolley.http.VolleyError;
import com.cytania.oasystem.OASystemApplication;
import com.cytania.oasystem.R;
import com.cytania.oasystem.entity.Person;
import com.cytania.oasystem.networkresp.ChoosePersonResp;
import com.cytania.oasystem.ue.adapter.PersonAdapter;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChoosePersonActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private TextView titleView;

    @ViewInject(R.id.edt_person_search)
    private EditText searchEdit;

    @ViewInject(R.id.listview_chooseperson)
    private ListView listView;

    List<Person> persons = new ArrayList<>();
    PersonAdapter adapter;

    @Override
    public boolean isSwipeBackDisabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chooseperson;
    }

    @Override
    public void initViews() {
        // Injection must come first so titleView and the other @ViewInject fields are set; because
        // initData runs later, the listener setup there can use listView.
        ViewUtils.inject(this);
        titleView.setText("选择需要查询的姓名");
    }

    @Override
    public void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes persons directly; the extras are named userid, username and
                // telephone, and username carries getLastName.
                String userid = persons.get(position).getUserID();
                Intent intent = new Intent();
                intent.putExtra("userid", userid);
                intent.putExtra("username", persons.get(position).getLastName());
                intent.putExtra("telephone", persons.get(position).getTelephone());
                // The caller's onActivityResult receives 111 as the result code, not RESULT_OK.
                setResult(111, intent);
                finish();
            }
        });
    }

    @OnClick({R.id.iv_left, R.id.img_person_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The back button closes with BaseActivity's exit animation.
                closeActivity();
                break;
            case R.id.img_person_search:
                searchPerson();
                break;
            default:
                break;
        }
    }

    private void searchPerson() {
        String searchString = searchEdit.getText().toString().trim();
        // A blank or whitespace-only entry shows a toast and sends no request.
        if (TextUtils.isEmpty(searchString)) {
            ToastUtils.show("请输入需要查询的姓名！");
        } else {
            try {
                // If encoding throws, the trimmed text is sent unencoded.
                searchString = URLEncoder.encode(searchString, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            showLoading("正在加载中，请稍后...");
            // This is the shared map itself, so the name entry stays in it for later requests that
            // send the same map.
            ArrayMap<String, String> params = OASystemApplication.requestParams;
            params.put("name", searchString);
            HttpUtils.request("personal/findStaffByName", params, new Action1() {
                @Override
                public void call(Object o) {
                    handleSearchResult((JSONObject) o);
                }

                public void handleSearchResult(JSONObject jsonObject) {
                    // The popup is dismissed before parsing, so it closes on every reply that
                    // reaches this handler.
                    dismissLoading();
                    Log.i("tag", "findStaffByName" + jsonObject.toString());
                    ChoosePersonResp resp = JSON.parseObject(jsonObject.toString(), ChoosePersonResp.class);
                    // Any result other than "1" leaves the current list and adapter unchanged and
                    // shows no message.
                    if (resp.getResult() != null && resp.getResult().equals("1")) {
                        persons = resp.getStaffVos();
                        // A new adapter is built for each successful search instead of updating
                        // the old one.
                        adapter = new PersonAdapter(getApplicationContext(), persons);
                        listView.setAdapter(adapter);
                    }
                }
            }, new HttpCallback() {
                @Override
                public void onFailure(VolleyError error) {
                    super.onFailure(error);
                    // On a network failure the previous list is kept and only a toast is shown.
                    dismissLoading();
                    ToastUtils.show("网络不好，请稍后重试");
                }
            });
        }

    }

}
