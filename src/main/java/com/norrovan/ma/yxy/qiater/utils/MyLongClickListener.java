/*
 * Long-pressing a view opens a copy dialog through DialogUtils, and choosing the first item copies
 * the text given at construction to the clipboard through StringUtils.copyText.
 */
package com.norrovan.ma.yxy.qiater.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norrovan.ma.yxy.qiater.widget.LoginOrRegisterView;

public class MyLongClickListener implements View.OnLongClickListener {
    private Context context;

    Dialog dialog;

    private String content4copy;

    public MyLongClickListener(Context context, String content) {
        this.context = context;
        this.content4copy = content;
    }

    @Override
    public boolean onLongClick(View v) {

        // The dialog is kept in a field so the item callback can cancel it. Flag 0 cancels and
        // then copies; any other flag only cancels.
        dialog = DialogUtils.getCopyDialog(context, "复制", "取消", new LoginOrRegisterView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int flag) {
                try {
                    if (flag == 0) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        StringUtils.copyText(context, content4copy);
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Returning false leaves the long press unconsumed, so other handlers on the view still
        // see the event.
        return false;
    }
}
