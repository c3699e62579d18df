/*
 * Keeps a crash count and the first crash time in the SettingsStore from TTWebContext, and holds
 * one static MessageSink. recordCrash opens a new window after a day, adds to the count inside a
 * window, and at the limit clears the count, sets the enabled, update and too-many flags and logs
 * an event. reportMessage forwards a prefixed copy of non-empty text to the sink.
 */
package app.webview.bridge;

import android.text.TextUtils;

import com.bytedance.lynx.webview.internal.EventStatistics;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.internal.SettingsStore;
import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.Log;

public class CrashTracker {
   public static MessageSink sink;
   public static final int MAX_CRASH_COUNT = 20;
   public static final long ONE_DAY_MS = 86400000L;
   public static final String ZERO_TIMESTAMP = "0000000000";

   public static void setSink(MessageSink s) {
      sink = s;
   }

   // Counts crashes within a one-day window; too many crashes in that window switches features off.
   public static void recordCrash() {
      SettingsStore config = TTWebContext.W().t();
      int crashCount = config.getCrashCount();
      long now = System.currentTimeMillis();
      // A zero count starts the window at this crash, so the age checks below measure from now.
      if (crashCount == 0) {
         config.setFirstCrashTime(now);
      }
      long firstCrashAt = config.getFirstCrashTime();

      Log.d("addCrashNumber :" + crashCount + ",currentTime:" + now + ",firstCrashTime:" + firstCrashAt);
      // The count is read before this crash is added, so the twenty-first crash within a day trips
      // the limit: count 20 and a first crash three hours ago leads here.
      if (crashCount >= MAX_CRASH_COUNT && now - firstCrashAt < ONE_DAY_MS) {
         config.setCrashCount(0);
         config.setEnabled(false);
         config.setUpdateEnabled(false);
         config.setCrashTooMany(true);
         EventStatistics.a(EventType.CRASH_TOO_MANNY, null);
      } else if (now - firstCrashAt >= ONE_DAY_MS) {
         config.setCrashCount(1);
         config.setFirstCrashTime(now);
      } else {
         config.setCrashCount(crashCount + 1);
      }

   }

   public static void reportMessage(String message) {
      if (sink != null && !TextUtils.isEmpty(message)) {
         Log.a(message);
         sink.onMessage("TT_WEBVIEW" + message);
      }
   }
}
