/*
 * Shared behaviour of the app's screens. onCreate lets the subclass install its layout and then
 * shows the action bar, with Up when a parent can be reached. onStart logs the screen's analytics
 * type and title. onNavigateUp starts the first declared parent and closes the screen.
 * declaredActivity turns a class name into an intent only when the manifest declares that
 * activity, and IntentHelper uses it for internal links as well. Subclasses answer every abstract
 * question, so the base keeps no state of its own.
 */
package com.dalmeno.buildML1;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the app's screens: sets the content view, shows the action bar with its Up arrow,
 * navigates Up to the parent screen and reports each start to analytics.
 */
public abstract class AndromoActivity extends Activity {

    private static final String TAG = "AndromoActivity";

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // getActionBar returns null under a theme with no action bar, hence the check;
        // isToolbarEnabled then decides whether the bar is shown at all.
        ActionBar bar = getActionBar();
        if (bar != null && isToolbarEnabled()) {
            bar.show();
            bar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // No analytics service here: a log line stands in for the report.
        Log.i(TAG, "analytics: " + getActivityTypeForAnalytics() + " - " + getActivityTitleForAnalytics());
    }

    @Override
    public boolean onNavigateUp() {
        // A detail screen only closes, which returns to whatever is below it in the back stack.
        // Other screens try their parents in array order and start only the first one the manifest
        // declares; in ScreenTest that parent is Html82798 for every screen but Html82798 itself.
        if (!isDetailActivity()) {
            for (String name : getParentClassNamesArray()) {
                Intent parent = declaredActivity(this, name);
                if (parent != null) {
                    // CLEAR_TOP brings an existing instance of the parent forward and closes the
                    // screens above it, rather than stacking a new copy.
                    startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
                }
            }
        }
        // Runs on every path, even when no parent was found; returning true marks Up as handled.
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * @return an intent for the named activity of this app, or null when the app does not declare it
     */
    static Intent declaredActivity(Context context, String className) {
        // The intent names the class inside this context's package. resolveActivityInfo with no
        // flags yields null when no such activity is declared, so callers find out before
        // startActivity could throw.
        Intent intent = new Intent().setClassName(context, className);
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null ? intent : null;
    }

    public static class ActivityHelper {

        /**
         * @return true when the platform offers the style and the activity names a parent screen
         */
        public boolean isParentReachable(AndromoActivity activity, String style) {
            // Up is offered only for the "material" style on Lollipop or later; otherwise the
            // result is false, whatever the parents are.
            if (!"material".equals(style) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            for (String name : activity.getParentClassNamesArray()) {
                // An entry naming the activity's own class is skipped, so a screen listed as its
                // own parent does not count.
                if (!name.equals(activity.getClass().getName()) && declaredActivity(activity, name) != null) {
                    return true;
                }
            }
            return false;
        }
    }
}
