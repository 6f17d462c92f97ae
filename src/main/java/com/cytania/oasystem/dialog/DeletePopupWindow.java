/*
 * Full-screen, focusable popup with a translucent backdrop, a title line and delete and cancel
 * text views. The constructor inflates the layout, sets the title and makes cancel dismiss the
 * popup. The delete action does nothing until setDeleteListener attaches a handler.
 */
package com.cytania.oasystem.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytania.oasystem.R;

public class DeletePopupWindow extends PopupWindow {

    private View contentView;//布局view

    public TextView titleView;
    public TextView deleteView;
    public TextView cancelView;

    private Context context;

    /**
     * The title is applied once here, and can be changed later through the public titleView.
     */
    public DeletePopupWindow(Activity context, String title) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popuwindow_example, null);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancle);
        titleView.setText(title);
        setContentView(contentView);
        setOutsideTouchable(true);
        update();
        // MATCH_PARENT in both directions lets the translucent background cover the whole window
        // behind the content.
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A non-null background drawable is set together with outside touch and focus.
        setBackgroundDrawable(new ColorDrawable((0xA0000000)));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Replaces any earlier delete handler. The popup is not closed by this, so dismissing after a
     * delete is up to the handler.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

}
