/*
 * Static shortcuts for toasts and the soft keyboard, all using the application context in
 * MyApplication.sContext. The shortToast variants go through CToast and so share its single reused
 * toast, while the centred and long variants create a new system Toast on each call. Keyboard show
 * and hide do nothing for a null view.
 */
package com.norroren.paper.ls.utils.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norroren.paper.ls.MyApplication;

/**
 * Desc: UI帮助类
 */

public class UiHelper {

    /**
     * Default duration handed to CToast, which applies it only when it first creates its toast.
     */
    public static int DURATION_TIME = 3000;

    /**
     * User-facing text asking the user to log in again because the session expired or the account
     * signed in on another device.
     */
    public static String TOKEN_MESSAGE = "您的账号可能在其他设备登录或者账号登录时间已过期，请重新登录";

    public static void shortToast(int id) {
        CToast.makeText(MyApplication.sContext, id, DURATION_TIME);
    }

    public static void shortToast(String str) {
        CToast.makeText(MyApplication.sContext, str, DURATION_TIME);
    }

    public static void shortToast(String str, int duration) {
        CToast.makeText(MyApplication.sContext, str, duration);
    }

    public static void shortCenterToast(String str) {
        Toast toast = Toast.makeText(MyApplication.sContext, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void shortCenterToast(String str, int duration) {
        Toast toast = Toast.makeText(MyApplication.sContext, str, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void longToast(int id) {
        Toast.makeText(MyApplication.sContext, id, Toast.LENGTH_LONG).show();
    }

    public static void longToast(String str) {
        Toast.makeText(MyApplication.sContext, str, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(final View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) MyApplication.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to show even without an explicit user request.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(final View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) MyApplication.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is keyed by the view's window token, with no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断软键盘是否显示
     */
    public static boolean isSoftInputShow() {
        final InputMethodManager imm =
                (InputMethodManager) MyApplication.sContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive();
    }
}
