/*
 * Dialog that collects an expense's use text, amount and up to eight attached pictures, then hands
 * them to a SubmitListener. onCreate builds the views and subscribes to the RxBus stream. Each
 * Bundle arriving there carries a picture under "pic", which is appended to picPaths; the grid
 * adapter shares that list by reference. While pictures exist, picPaths ends with an empty-string
 * entry that the grid draws as an add tile. The subscription lives from onCreate to onStop, where
 * it is released and the list size is added to CommonUtils.pictureCount.
 */
package com.cytania.oasystem.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytania.oasystem.R;
import com.cytania.oasystem.ue.ui.PhotoViewActivity;
import com.cytania.oasystem.util.CommonUtils;
import com.cytania.oasystem.util.HttpUtils;
import com.cytania.oasystem.util.ImageUtils;
import com.cytania.oasystem.util.LuhnUtils;
import com.cytania.oasystem.util.RxBus;
import com.cytania.oasystem.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class ExpenseDialog extends Dialog {


  private Activity activity;
  private ExpenseDialog.SubmitListener listener;

  /**
   * Shared with PicGridAdapter as its item list. Entries before the last are decoded through
   * ImageUtils.base64ToBitmap, and the last entry is drawn as the add tile.
   */
  private ArrayList<String> picPaths = new ArrayList<String>();

  private PicGridAdapter picAdapter;

  GridView picGrid;

  private ImageView addPicView;

  EditText useEdit;
  EditText moneyEdit;


  private RelativeLayout attachLayout;
  /**
   * Set to 8 minus the list size when the add tile is tapped, e.g. three pictures plus the
   * placeholder give 8 - 4 = 4; the picker is still asked for one photo.
   */
  int maxExtraPics;
  ArrayList<String> extraPics = new ArrayList<>();
  Subscription subscription;
  private String useText;
  private String moneyText;

  public ExpenseDialog(Activity activity) {
    super(activity, R.style.alert_dialog);
    this.activity = activity;
  }

  /**
   * Copies the given entries one by one, so later edits to picPaths leave the caller's list
   * untouched; a null list throws here. Entries are taken as given, so the last one is drawn as
   * the add tile.
   */
  public ExpenseDialog(Activity activity, String useText, String moneyText,List<String> picPaths) {
    super(activity, R.style.alert_dialog);
    this.activity = activity;
    this.useText = useText;
    this.moneyText = moneyText;
    for (int i =0 ; i < picPaths.size();i++){
      this.picPaths.add(picPaths.get(i));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    subscribePicEvents();
  }

  private void subscribePicEvents() {

    // Every bus event is cast to Bundle, so only Bundles or null are expected on this stream.
    subscription = RxBus.getInstance().getObservable().map(new Func1<Object, Bundle>() {
      @Override
      public Bundle call(Object o) {
        return (Bundle) o;
      }
    }).subscribe(new Action1<Bundle>() {
      @Override
      public void call(Bundle bundle) {
        if (bundle != null) {

          String pic = bundle.getString("pic");
          addPicView.setVisibility(View.GONE);
          picGrid.setVisibility(View.VISIBLE);
          // The trailing placeholder is dropped, the picture appended, and a new placeholder
          // added, e.g. ["a", ""] becomes ["a", "b", ""]. On an empty list nothing is removed,
          // giving ["b", ""].
          if (picPaths.size() > 0)
            picPaths.remove(picPaths.size() - 1);
          picPaths.add(pic);
          picPaths.add(picPaths.size(), "");
          picAdapter.notifyDataSetChanged();
        } else {
          addPicView.setVisibility(View.VISIBLE);
        }
      }
    });

  }

  public void initView() {
    Log.e("sqj", "start" + picPaths.size());
    View view = LayoutInflater.from(activity).inflate(
        R.layout.usedialog, null);
    setContentView(view);
    Window dialogWindow = getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    DisplayMetrics d = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
    lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕的0.8
    dialogWindow.setAttributes(lp);

    Button submit = (Button) view
        .findViewById(R.id.btn_dialog_modify_agree);
    Button cancel = (Button) view
        .findViewById(R.id.btn_dialog_modify_cancel);


    useEdit = (EditText) findViewById(R.id.edt_dialog_use);
    useEdit.setText(useText);
    moneyEdit = (EditText) findViewById(R.id.edt_dialog_money);
    moneyEdit.setText(moneyText);
    picGrid = (GridView) view.findViewById(R.id.gridview);
    attachLayout = (RelativeLayout) view.findViewById(R.id.rl_addfujian);

    submit.setOnClickListener(new DialogClickListener());
    cancel.setOnClickListener(new DialogClickListener());

    addPicView = (ImageView) view.findViewById(R.id.addpic);
    addPicView.setOnClickListener(new DialogClickListener());

    // addPicView is made visible here only when the list starts empty; otherwise it keeps the
    // layout's own visibility.
    if (this.picPaths.size() == 0) {
      addPicView.setVisibility(View.VISIBLE);
    }
    picGrid.setVisibility(this.picPaths.size() == 0 ? View.GONE : View.VISIBLE);

    picAdapter = new PicGridAdapter(picPaths);
    picGrid.setAdapter(picAdapter);
    picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the add tile. With eight pictures plus the placeholder (size 9) it
        // refuses; otherwise it opens the picker, whose result goes to the host activity under
        // PhotoPicker.REQUEST_CODE rather than to this dialog.
        if (position == picPaths.size() - 1) {
          if (picPaths.size() - 1 == 8) {
            ToastUtils.show("最多只能上传8张图片");
          } else {
            maxExtraPics = 8 - picPaths.size();
            PhotoPicker.builder()
                .setPreviewEnabled(true)
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(true)
                .start(activity, PhotoPicker.REQUEST_CODE);

          }
        } else {
          Intent i = new Intent(activity, PhotoViewActivity.class);
          // The preview screen reads the picture from this static field, so it is set before the
          // activity starts.
          LuhnUtils.previewImage = picPaths.get(position);
          activity.startActivity(i);
        }
      }
    });
  }

  public void setListener(ExpenseDialog.SubmitListener listener) {
    this.listener = listener;
  }


  @Override
  protected void onStop() {
    super.onStop();
    // The size added includes the trailing placeholder when one is present. Unsubscribing
    // afterwards ends the link made in onCreate, so bus events no longer reach this dialog's list
    // and views.
    CommonUtils.pictureCount += picPaths.size();
    if (!subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }


  /**
   * 适用于提交照片和理由的点击事件
   *
   */
  private class DialogClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.btn_dialog_modify_cancel:
          dismiss();
          break;
        case R.id.btn_dialog_modify_agree:
          submit();
          break;
        case R.id.addpic:
          // Picking is refused with a toast while HttpUtils.permissionsGranted is false.
          if (!HttpUtils.permissionsGranted) {
            ToastUtils.show("权限被拒绝，无法使用图片");
            return;
          }
          // Only an exact count of 8 is refused here, and the count comes from
          // CommonUtils.pictureCount, not from picPaths.
          if (CommonUtils.pictureCount == 8){
            ToastUtils.show("最多只能上传8张图片");
            return;
          }
          PhotoPicker.builder()
              .setPreviewEnabled(true)
              .setPhotoCount(1)
              .setShowCamera(true)
              .setShowGif(false)
              .setPreviewEnabled(true)
              .start(activity, PhotoPicker.REQUEST_CODE);
          break;
        default:
          break;
      }
    }
  }
   /**
    * Validates in order: trimmed use text, trimmed amount, then presence of an attachment; the
    * first failure shows a toast and returns. setListener must have been called first, since the
    * listener is used unchecked and receives picPaths including its trailing empty placeholder.
    */
   void submit() {
    String use = useEdit.getText().toString().trim();
    if (TextUtils.isEmpty(use)) {
      ToastUtils.show("请输入用途");
      return;
    }
    String money = moneyEdit.getText().toString().trim();

    if (TextUtils.isEmpty(money)){
      ToastUtils.show("请输入金额");
      return;
    }

    // Whether there is an attachment is judged by grid visibility. The grid is GONE while there is
    // no picture: from the start, and again after the last picture is deleted.
    if (picGrid.getVisibility() == View.GONE){
      ToastUtils.show("请选择附件");
      return ;
    }
    listener.onSubmit(use,money,picPaths);
  }

  /**
   * GridView adapter
   */
  class PicGridAdapter extends BaseAdapter {
    /**
     * Same list object as picPaths, so changes made by the dialog show up after
     * notifyDataSetChanged.
     */
    private List<String> items;

    public PicGridAdapter(List<String> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int i) {
      return items.get(i);
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      // A fresh item view is inflated on every call; the recycled view argument is not reused.
      View itemView = LayoutInflater.from(activity).inflate(R.layout.pic_itme, null);
      ImageView fujianiImg = (ImageView) itemView.findViewById(R.id.img_fujian);
      ImageView fujianDele = (ImageView) itemView.findViewById(R.id.img_fujian_delete);
      // Any position before the last is decoded as a picture; the last shows the add icon with its
      // delete button hidden.
      if (position < items.size() - 1) {
        fujianiImg.setImageBitmap(ImageUtils.base64ToBitmap(items.get(position)));

      } else {
        fujianiImg.setImageResource(R.mipmap.addpic);
        fujianDele.setVisibility(View.GONE);
      }

      fujianDele.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // If only the placeholder remains after removal (size 1), e.g. ["a", ""] becomes [""],
          // the list is cleared and the grid hidden. submit checks that hidden grid to demand an
          // attachment.
          picPaths.remove(position);
          notifyDataSetChanged();
          if (picPaths.size() == 1) {
            picPaths.clear();
            addPicView.setVisibility(View.VISIBLE);
            picGrid.setVisibility(View.GONE);
          }

        }
      });
      return itemView;
    }
  }

  /**
   * Receives the trimmed use and amount texts and the dialog's live picture list.
   */
  public interface SubmitListener {
    void onSubmit(String use, String money, List<String> picPaths);
  }
}
