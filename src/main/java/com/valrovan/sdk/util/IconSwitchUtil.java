package com.valrovan.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class IconSwitchUtil {
    public static final String TAG = "IconSwitcherUtil";
    public static final String DEFAULT_ICON_NAME = "default";
    private static final String ALIAS_ICON_NAME_PREFIX = ".ValrovanGameIcon";
    private static final String ALIAS_ICON_NAME_SUFFIX = "Alias";

    private static final Object lock = new Object();

    private static volatile ActivityInfo[] cachedActivityInfos;
    private static List<String> cachedAliasNames;
    private static String cachedMainLauncherActivity;

    public static boolean switchToIcon(Context context, String params) {
        String iconName = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            iconName = jsonObject.optString("iconName", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.Info.i(TAG, "iconName: " + iconName);
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        String mainLauncherActivity;
        // check if iconName is empty
        if (iconName.trim().isEmpty()) {
            Toast.makeText(context, ResourcesUtil.get(context).getResources().getString(ResourcesUtil.get(context).getString("lnfusion_icon_name_must_not_empty")), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (iconName.equals(DEFAULT_ICON_NAME)) {
            // 禁用所有主入口的别名,禁用原本的主启动器
            disableAllAliases(packageManager, packageName);

            // 启用默认的主启动器
            mainLauncherActivity = getMainLauncherActivity(packageManager, packageName);
            enableComponent(packageManager, packageName, mainLauncherActivity);
        } else {
            String targetAlias = packageName + ALIAS_ICON_NAME_PREFIX + iconName.trim() + ALIAS_ICON_NAME_SUFFIX;

            LogUtil.Info.i(TAG, "targetAlias: " + targetAlias);
            if (getAllActivityAliasNames(packageManager, packageName).contains(targetAlias)) {
                // 禁用所有别名和主启动器
                disableAllAliases(packageManager, packageName);

                // 启用目标别名
                enableComponent(packageManager, packageName, targetAlias);
            } else {
                Toast.makeText(context, ResourcesUtil.get(context).getResources().getString(ResourcesUtil.get(context).getString("lnfusion_not_support_icon_switch")), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private static String getMainLauncherActivity(PackageManager packageManager, String packageName) {
        if (cachedMainLauncherActivity != null) {
            LogUtil.Info.i(TAG, "cachedMainLauncherActivity: " + cachedMainLauncherActivity);
            return cachedMainLauncherActivity;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? PackageManager.MATCH_DISABLED_COMPONENTS : PackageManager.GET_DISABLED_COMPONENTS;
        List<ResolveInfo> launcherActivities = packageManager.queryIntentActivities(intent, flags);
        if (!launcherActivities.isEmpty()) {
            String mainLauncherActivity = launcherActivities.get(0).activityInfo.name;
            cachedMainLauncherActivity = mainLauncherActivity;
            LogUtil.Info.i(TAG, "mainLauncherActivity: " + mainLauncherActivity);
            return mainLauncherActivity;
        }
        return "";
    }

    public static List<String> getAllActivityAliasNames(PackageManager packageManager, String packageName) {
        synchronized (lock) {
            if (cachedAliasNames != null) {
                LogUtil.Info.i(TAG, "cachedAliasNames: " + cachedAliasNames);
                return cachedAliasNames;
            }

            Set<String> aliasNames = new HashSet<>();

            // 查找主启动器
            aliasNames.add(getMainLauncherActivity(packageManager, packageName));

            // 遍历包信息中的活动
            ActivityInfo[] activities = getAllActivityInfos(packageManager, packageName);
            for (ActivityInfo activity : activities) {
                String activityName = activity.name;

                // 检查活动名称是否符合别名命名规则
                if (activityName.startsWith(packageName)
                        && activityName.contains(ALIAS_ICON_NAME_PREFIX)
                        && activityName.endsWith(ALIAS_ICON_NAME_SUFFIX)
                        && isLauncherAlias(packageManager, packageName, activityName)) {
                    aliasNames.add(activityName);
                }
            }
            LogUtil.Info.i(TAG, "aliasNames: " + aliasNames);
            cachedAliasNames = new ArrayList<>(aliasNames);
            return cachedAliasNames;
        }
    }

    private static ActivityInfo[] getAllActivityInfos(PackageManager packageManager, String packageName) {
        synchronized (lock) {
            if (cachedActivityInfos != null) {
                return cachedActivityInfos;
            }
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageInfo(packageManager, packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            ActivityInfo[] activityInfos;
            if (packageInfo != null && packageInfo.activities != null) {
                activityInfos = packageInfo.activities;
                cachedActivityInfos = activityInfos;
                return activityInfos;
            }
            return new ActivityInfo[0];
        }
    }

    private static PackageInfo getPackageInfo(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS);
    }

    private static void disableAllAliases(PackageManager packageManager, String packageName) {
        for (String activityName : getAllActivityAliasNames(packageManager, packageName)) {
            disableComponent(packageManager, packageName, activityName);
        }
    }

    private static boolean isLauncherAlias(PackageManager packageManager, String packageName, String aliasName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, aliasName));

        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? PackageManager.MATCH_DISABLED_COMPONENTS : PackageManager.GET_DISABLED_COMPONENTS;
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, flags);
        return !resolveInfo.isEmpty();
    }

    private static void disableComponent(PackageManager packageManager, String packageName, String componentName) {
        ComponentName component = new ComponentName(packageName, componentName);
        int state = packageManager.getComponentEnabledSetting(component);
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            packageManager.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    private static void enableComponent(PackageManager packageManager, String packageName, String componentName) {
        packageManager.setComponentEnabledSetting(new ComponentName(packageName, componentName), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static void clearAliasCache() {
        synchronized (lock) {
            cachedAliasNames = null;
            cachedActivityInfos = null;
        }
    }
}
