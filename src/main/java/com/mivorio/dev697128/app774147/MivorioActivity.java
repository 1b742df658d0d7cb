package com.mivorio.dev697128.app774147;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen, sets up its toolbar with Up where a parent
 * screen can be reached, and reports page views to analytics.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides from the screen's parent class names whether Up can reach a parent screen.
     */
    public static class ParentChecker {

        /**
         * The first screen of the activity's parent class names that the app has, other than the
         * activity itself; null when there is none.
         */
        static Class<?> findParent(MivorioActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            if (names != null) {
                for (String name : names) {
                    try {
                        Class<?> parent = Class.forName(name);
                        if (parent != activity.getClass() && Activity.class.isAssignableFrom(parent)) {
                            return parent;
                        }
                    } catch (ClassNotFoundException e) {
                        // Not a screen of this app.
                    }
                }
            }
            return null;
        }

        /** The style names the look that the screen asks for; every style has the same parents. */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }
    }

    /** The detail screens' name for the parent checker. */
    public static class NavigationChecker extends ParentChecker {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.logPageView(getActivityTypeForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent up = new Intent(this, ParentChecker.findParent(this));
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(up);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && isTaskRoot()) {
            AnalyticsTracker.endSession();
        }
    }
}
