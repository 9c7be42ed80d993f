/*
 * Bridges Cordova JavaScript calls to native Android: execute switches on the action name to start
 * an activity by class name, open this app's system settings page, show a rewarded video ad
 * through MainActivity, or finish the activity or exit the process. Arguments arrive as a JSON
 * array whose first element is either a class name or a JSON-encoded string. Any exception in a
 * branch is printed and reported as false; every other path, including unknown actions, returns
 * true.
 */
package com.norroren.paper.ls.cordovaplug;

import android.content.Intent;
import android.net.Uri;

import com.norroren.paper.ls.activity.MainActivity;
import com.norroren.paper.ls.constant.BaseConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallNativiePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {
            if (action.equals("start")) {
                // args[0] must be a fully qualified activity class name; an unknown one makes
                // Class.forName throw, so nothing starts and false is returned. Passing this
                // plugin with request code 1 sends the activity result back to it.
                Intent mainIntent = new Intent().setClass(this.cordova.getActivity(), Class.forName(args.getString(0)));
                mainIntent.putExtra("sjm_adId", BaseConfig.adVideoPosId);
                this.cordova.startActivityForResult(this, mainIntent, 1);
                // Sending NO_RESULT with keepCallback first keeps the JavaScript callback
                // registered before success delivers the string.
                PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                result.setKeepCallback(true);//设置为true,多次调用回调
                callbackContext.sendPluginResult(result);
                callbackContext.success("success");
            } else if (action.equals("logout")) {

            } else if (action.equals("getUserInfo")) {
                PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
                result.setKeepCallback(true);//设置为true,多次调用回调
                callbackContext.sendPluginResult(result);
                JSONObject params = new JSONObject();
                callbackContext.success(params.toString());
            } else if (action.equals("goTrain")) {
            } else if (action.equals("goStudy")) {
                String params = args.getString(0);
                JSONObject paramsObj = new JSONObject(params);
            }  else if (action.equals("goLuBoVideo")) {
            }else if (action.equals("goPermissionSetting")) {
                Intent localIntent = new Intent();
                localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // A package: URI holding this app's own package name targets its own details
                // screen.
                localIntent.setData(Uri.fromParts("package", this.cordova.getActivity().getPackageName(), null));
                this.cordova.getActivity().startActivity(localIntent);
            } else if (action.equals("openRewardVideoAD")) {
                //打开广告视频
                String params = args.getString(0);
                JSONObject paramsObj = new JSONObject(params);
                // args[0] must decode to an object with a numeric userId and a string userToken; a
                // missing key throws and is caught below.
                long userId=paramsObj.getLong("userId");
                String   accessToken=paramsObj.getString("userToken");
                MainActivity.showVideoAd(userId,accessToken);
            }else if (action.equals("goDestAddress")) {
                String params = args.getString(0);
                JSONObject paramsObj = new JSONObject(params);
                String  destAddress=paramsObj.getString("destAddress");

            }else if (action.equals("destroyMe")) {
                this.cordova.getActivity().finish();
            }else if (action.equals("closeApp")) {
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
