/*
 * Opens activities by path. init scans the app's declared activities and registers each class
 * annotated with ClassPath under its path in Router. A Request built with newRequest then looks
 * the path up and starts that activity, from the current activity when there is one or from the
 * application context in a new task otherwise. A shared one-second debounce drops starts that
 * follow another too closely.
 */
package app.route;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennora.basic.route.ClassPath;

import app.activity.ActivityUtils;
import app.html.links.ToastUtils;

/**
 * 路由管理
 */
public class RouteManager {

    public static final int DEBOUNCE_MS = 1000;

    /**
     * Created eagerly; context stays null until init runs, and start refuses to route before then.
     */
    public static RouteManager instance = new RouteManager();
    public Context context;

    public static long lastClickTime;

    /**
     * Returns true when at least DEBOUNCE_MS has passed since the previous call; the time is
     * updated either way, so calls at t, t+600 and t+1200 ms give true, false, false.
     */
    public static boolean checkFastClick() {
        long nowTime = System.currentTimeMillis();
        boolean result;
        if (nowTime - lastClickTime < DEBOUNCE_MS) {
            result = false;
        } else {
            result = true;
        }
        lastClickTime = nowTime;
        return result;
    }

    public static RouteManager getInstance() {
        return instance;
    }

    public RouteManager() {

    }

    public void init(Application application) {
        context = application.getApplicationContext();
        PackageManager packageManager = application.getPackageManager();
        String packageName = application.getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = packageInfo.activities;
            // Only activities declared in the manifest are scanned; any exception, such as a class
            // that fails to load, ends the whole scan and leaves later activities unregistered.
            for (ActivityInfo activityInfo : activityInfos) {
                // An activity-alias has no class of its own; its target activity is the class.
                String className = activityInfo.targetActivity != null ? activityInfo.targetActivity : activityInfo.name;
                Class c = Class.forName(className);
                // A later activity with the same path replaces the earlier one in Router.
                if (c != null && c.isAnnotationPresent(ClassPath.class)) {
                    ClassPath annotation = (ClassPath) c.getAnnotation(ClassPath.class);
                    if (annotation != null) {
                        String value = annotation.path();
                        Router.getInstance().register(value, className);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Request newRequest() {
        return new Request();
    }

    public static class Request {

        public String path;

        public Bundle extras;

        public int requestCode = -1;

        public Request() {
        }

        /**
         * @param path 路由路径
         */
        public Request setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * @param extras 需要传递的参数
         */
        public Request setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * @param requestCode 请求码，不为 -1 则使用 startActivityForResult
         */
        public Request setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Synchronized per request object; the debounce counts every call, even one that then
         * fails for a missing route.
         */
        public synchronized void start() {
            if (!RouteManager.checkFastClick()) {
                return;
            }
            RouteManager helper = RouteManager.getInstance();
            Context context = helper.context;
            if (context == null) {
                ToastUtils.showShort("Route 未初始化");
                return;
            }
            Class itemClass = Router.getInstance().getActivity(path);
            if (itemClass == null) {
                ToastUtils.showShort("路由未找到 路径是否正确");
                return;
            }
            // Starting from a foreground activity keeps the new screen in that activity's task and
            // allows startActivityForResult.
            Activity activity = ActivityUtils.getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, itemClass);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (requestCode != -1) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
                return;
            }

            // Without an activity the request code is ignored, and FLAG_ACTIVITY_NEW_TASK is set
            // because an application context has no task to join.
            Intent intent = new Intent(context, itemClass);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

    }
}
