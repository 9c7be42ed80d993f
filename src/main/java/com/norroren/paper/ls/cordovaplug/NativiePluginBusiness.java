/*
 * Keeps a static registry of activities by name so that code elsewhere can finish them later, plus
 * an instance holder for one activity and an untyped parameter map. Registering a name again
 * replaces the earlier activity, so only the latest one under that name is finished.
 */
package com.norroren.paper.ls.cordovaplug;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NativiePluginBusiness {
    public Activity activity;
    public Map businessMap;
    private static final String TAG = "NativiePluginBusiness";
    /**
     * Static, so each registered activity stays referenced until destroyActivity removes it.
     */
    private static Map<String, Activity> destroyMap = new HashMap<String, Activity>();

    public NativiePluginBusiness(Activity activity, Map businessMap) {
        this.activity = activity;
        this.businessMap = businessMap;
    }

    private void videoSign(String signType) {
        String classId = (String) businessMap.get("classId");
        String courseId = (String) businessMap.get("courseId");
        String chapterId = (String) businessMap.get("chapterId");
        Activity curActivity = (Activity) businessMap.get("curActivity");
        String materialId = (String) businessMap.get("signType");
    }

    public static void addDestroyActivity(Activity activity, String activityName) {
        destroyMap.put(activityName, activity);
    }

    public static void destroyActivity(String activityName) {
        Iterator<String> iterator = destroyMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(activityName)) {
                destroyMap.get(key).finish();
                // Removing through the iterator avoids ConcurrentModificationException while
                // looping over the key set.
                iterator.remove();
            }
        }
    }

    protected void processActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
