package app.common.library.manager;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open screens; the last added is the current one.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Created on first use; synchronized so concurrent callers share one instance.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Adding a screen that is already held moves it to the top.
     */
    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each screen in the list once.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The top screen, or null when none is open or it is not an AppCompatActivity.
     */
    public synchronized AppCompatActivity currentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        Activity top = activities.get(activities.size() - 1);
        // A top screen of another Activity type gives null, not a lower AppCompatActivity.
        return top instanceof AppCompatActivity ? (AppCompatActivity) top : null;
    }
}
