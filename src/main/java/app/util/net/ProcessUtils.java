/*
 * Finds the current process's name and classifies the process by it. getProcessName tries
 * TTWebContext.Z(), then a static cache, then a pid match in ActivityManager, then
 * /proc/<pid>/cmdline, and the last two fill the cache. isMainProcess and isSandboxedProcess build
 * on that name.
 */
package app.util.net;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class ProcessUtils {
    /**
     * Shared empty fallback that getRunningProcesses returns when the system list is null.
     */
    public static final List<ActivityManager.RunningAppProcessInfo> runningProcessList = new ArrayList<>();
    public static final String SANDBOXED_PROCESS_TAG = "sandboxed_process";
    public static String cachedProcessName = null;

    public static String getProcessName(Context context) {
        String name = TTWebContext.Z();

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        /**
         * 再取缓存
         */
        name = cachedProcessName;

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        /**
         * 第三种方式，通过进程ID 查找进程名称
         */
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // If getRunningAppProcesses returns null, the loop throws, the exception is caught and
            // the lookup falls through to cmdline.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    Log.a("Process", "processName = " + processInfo.processName);
                    return cachedProcessName = processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result is cached too, but the isEmpty check treats it as absent, so later calls
        // look again.
        name = cachedProcessName = readProcessCmdline();

        return name;
    }

    public static boolean isMainProcess(Context context) {
        String currentProcessName = ProcessUtils.getProcessName(context);
        if (currentProcessName != null) {
            // A colon marks a secondary process, so "pkg:remote" is never main; otherwise the name
            // must equal the package name.
            if (currentProcessName.contains(":")) {
                return false;
            }
            return currentProcessName.equals(context.getPackageName());
        }
        return false;
    }

    /**
     * 是否是沙盒进程
     */
    public static boolean isSandboxedProcess(Context context) {
        String currentProcessName = ProcessUtils.getProcessName(context);
        if (currentProcessName != null) {
            // This is a substring test, so the tag may appear anywhere in the name.
            return currentProcessName.contains(SANDBOXED_PROCESS_TAG);
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String readProcessCmdline() {
        BufferedReader bufferedReader = null;
        try {
            // cmdline holds NUL-separated arguments. ISO-8859-1 maps each byte to one char, and
            // reading stops at the first NUL or at end of file, so only the first argument is
            // kept.
            bufferedReader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/" + Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder processName = new StringBuilder();
            int c;
            while ((c = bufferedReader.read()) > 0) {
                processName.append((char) c);
            }
            Log.a("Process", "get processName = " + processName.toString());
            return processName.toString();
        } catch (Throwable e) {

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses() {
        ActivityManager am = (ActivityManager) TTWebContext.W().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

        // Never returns null.
        return processList == null ? runningProcessList : processList;
    }
}
