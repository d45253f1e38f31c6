/*
 * Runs the app's launcher activity once under Robolectric and prints a plain-text snapshot of what
 * its screen shows. main hands the class to JUnitCore, whose single test calls launch and then
 * describe. launch grants the package's requested permissions, makes paused AsyncTasks run inline
 * and drains the main looper, so describe sees the screen after its loading has finished. describe
 * walks the view tree depth first and prunes hidden subtrees, so the printed lines follow the
 * layout order of what is visible.
 */
package cz.seltevex.callistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app as a user would here ({@code mvn -q test-compile exec:exec@start}): launches the
 * manifest's launcher activity under Robolectric, the user allowing the permissions the app asks
 * for, and prints what the screen shows: its title, the tabs (the selected one in brackets) and
 * the visible texts of the selected tab. Not a test (surefire skips the name); {@link #main} runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Going through JUnitCore lets RobolectricTestRunner build the Android environment first,
     * which RuntimeEnvironment needs before launch can run.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the launcher activity, lets its work finish and returns it. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, so exactly the permissions
        // the app declares are granted, as if the user allowed every prompt.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // AsyncTask work then runs on the calling thread, so background loading is done by the
        // time setup returns; it must be set before the activity is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // the next line then throws; asSubclass throws if the named class is not an Activity.
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Drains messages posted to the main looper during setup, such as task results, so the
        // views hold their final texts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The title, the tabs and the visible texts of the selected tab, one a line. */
    static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Title: " + activity.getTitle() + "\n");
        // Starting at the decor view covers both the toolbar and the content.
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // A TabLayout yields one line and its children are not visited, so the labels are not
        // printed a second time as TextViews; with tabs A, B, C and B selected the line is "Tabs:
        // A [B] C".
        if (view instanceof TabLayout) {
            TabLayout tabs = (TabLayout) view;
            out.append("Tabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                String text = String.valueOf(tabs.getTabAt(i).getText());
                out.append(' ').append(i == tabs.getSelectedTabPosition() ? "[" + text + "]" : text);
            }
            out.append('\n');
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Of a pager's pages only the one on screen.
                if (!(group instanceof ViewPager) || child.getLeft() == group.getScrollX()) {
                    describe(child, out);
                }
            }
        }
    }

    @Test
    public void start() throws Exception {
        System.out.print(describe(launch()));
    }
}
