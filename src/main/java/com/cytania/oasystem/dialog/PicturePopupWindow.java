/*
 * Full-screen popup offering take-photo, pick-photo and cancel buttons, with the choice reported
 * to an OnPicListener. The constructor inflates the layout, makes the popup itself the click
 * handler for all three buttons, and sets a translucent full-screen background. Any button closes
 * the popup first, and then only the two photo buttons call back.
 */
package com.cytania.oasystem.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cytania.oasystem.R;

public class PicturePopupWindow extends PopupWindow implements View.OnClickListener {

    private Button takePhotoButton, pickPhotoButton, cancelButton;

    private View contentView;

    private OnPicListener listener;

    /**
     * The listener is fixed at construction and may be null, in which case the buttons only close
     * the popup.
     */
    public PicturePopupWindow(Context context, OnPicListener listener) {
        super(context);
        this.listener = listener;
        // The inflater is taken from the system service, so any Context will work, not only an
        // Activity.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pic_alert_dialog, null);

        takePhotoButton = (Button) contentView.findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        // 取消按钮
        cancelButton.setOnClickListener(this);
        // 相册选择图片
        pickPhotoButton.setOnClickListener(this);
        // 相机拍照
        takePhotoButton.setOnClickListener(this);

        setContentView(contentView);
        // 设置PicturePopupWindow的View
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // 设置PicturePopupWindow弹出窗体的宽
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        // 设置PicturePopupWindow弹出窗体的高
        setFocusable(true);
        // 设置PicturePopupWindow弹出窗体可点击
        setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable((0xA0000000));
        // 实例化一个ColorDrawable颜色为半透明
        setBackgroundDrawable(dw);
        // 设置PicturePopupWindow弹出窗体的背景
    }


    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the popup is already closed when the listener
        // starts, for example, a camera or gallery activity.
        dismiss();
        if (listener != null) {
            // Buttons are matched by reference instead of id. Cancel matches neither branch, so it
            // only dismisses.
            if (v == pickPhotoButton) {
                listener.onPickPhoto();
            } else if (v == takePhotoButton) {
                listener.onTakePhoto();
            }
        }
    }

    /**
     * Exactly one of the two methods is called per photo-button tap.
     */
    public interface OnPicListener {
        void onTakePhoto();

        void onPickPhoto();
    }

}
