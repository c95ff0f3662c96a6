/*
 * Listens for global layout on the activity's content view and sets its first child's height to
 * the distance from that child's top to the bottom of the visible window frame. The child shrinks
 * while the keyboard covers part of the screen and grows back when it hides.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏窗口中软键盘弹出时，adjustResize不起作用：可见高度变化时调整内容高度，使输入框留在键盘上方
 */
public class AndroidBug5497Workaround {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The new object is not stored; the layout listener it registers keeps it alive.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Must be called after setContentView, so the content frame already has a child at index
        // 0.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        childOfContent.getLocationOnScreen(location);
        // Example: a visible bottom of 1400 px and a child top of 0 give 1400. The inequality
        // check stops requestLayout from looping, because the layout pass it triggers measures the
        // same height again.
        int usableHeightNow = visible.bottom - location[1];
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            childOfContent.getLayoutParams().height = usableHeightNow;
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
