/*
 * Builds a dialog from dialog_confirm, fills the title, content and two button labels, and
 * forwards button taps and cancellation to one optional listener that is set after construction.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.torbelor.weibuchuxing.driver.R;

/**
 * 确认对话框，传入空字符串时保留布局中的文字；返回键取消时同取消按钮
 */
public class ConfirmDialog extends Dialog {
    private OnViewClickListener onViewClickListener;

    public ConfirmDialog(Context context, int themeResId, String title, String content, String sure, String cancel) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm);
        setText(R.id.tv_title, title);
        setText(R.id.tv_content, content);
        setText(R.id.btn_sure, sure);
        setText(R.id.btn_cancel, cancel);
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not fire the cancel listener registered below, so a button tap
                // produces exactly one callback.
                dismiss();
                if (onViewClickListener != null) {
                    onViewClickListener.sureClick();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onViewClickListener != null) {
                    onViewClickListener.cancelClick();
                }
            }
        });
        // Fires on cancel(), such as the back key, but not on dismiss(), so this path and the
        // cancel button never both report for one close.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onViewClickListener != null) {
                    onViewClickListener.cancelClick();
                }
            }
        });
    }

    /**
     * Example: passing "" as cancel keeps btn_cancel's label from the layout, while any non-empty
     * text replaces it.
     */
    private void setText(int id, String text) {
        if (!text.isEmpty()) {
            ((TextView) findViewById(id)).setText(text);
        }
    }

    /**
     * The click handlers read the field at click time, so a later call to this setter changes
     * where every following click goes.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public interface OnViewClickListener {
        void sureClick();

        void cancelClick();
    }
}
