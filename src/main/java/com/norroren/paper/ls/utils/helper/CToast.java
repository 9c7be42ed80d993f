/*
 * Reuses one static Toast with a custom layout, so rapid repeated calls update and re-show it
 * instead of stacking new toasts. The first call builds it and records the time; later calls
 * change the text when it differs or is empty.
 */
package com.norroren.paper.ls.utils.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.paper.ls.R;

/**
 * Desc: 用于解决Toast多次点击不消失的问题
 */
public class CToast {

    public static Toast sToast;
    private static TextView sTvMsg;
    private static String sOldMsg;
    private static long sOneTime;
    private static long sTwoTime;

    /**
     * 解决Toast连续点击消失问题
     *
     * @param msg 需要吐司的字符串
     */
    public static void makeText(Context context, String msg, int duration) {
        // Context, bottom-centre gravity 150 px up and duration are fixed here; duration arguments
        // on later calls are ignored.
        if (sToast == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            sTvMsg = view.findViewById(R.id.toast_content);
            sTvMsg.setText(msg);
            sToast = new Toast(context);
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 150);
            sToast.setDuration(duration);
            sToast.setView(view);
            sToast.show();// 显示
            sOneTime = System.currentTimeMillis();
        } else {
            sTwoTime = System.currentTimeMillis();
            // sOldMsg is not set on the first call, so repeating the very first message still
            // takes this branch and resets its text.
            if (TextUtils.isEmpty(msg) || !msg.equals(sOldMsg)) {
                sOldMsg = msg;
                if (sTvMsg != null) {
                    sTvMsg.setText(msg);
                }
                sToast.show();// 显示
            } else {
                // sOneTime is set only on the first call, so this compares against the time of the
                // first show.
                if (sTwoTime - sOneTime > 0) {
                    sToast.show();// 显示
                }
            }
        }
    }

    /**
     * @param context  context是Activity.this或getAplicationContext()
     * @param resId    资源ID
     * @param duration 显示时长
     */
    public static void makeText(Context context, int resId, int duration) {
        makeText(context, context.getResources().getString(resId), duration);
    }
}
