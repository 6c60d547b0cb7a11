package welvavio.promesas.biblicas;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * The app's base activity. It lays out the screen, makes the action bar its toolbar and takes the
 * user up to the parent screen from the home button.
 */
public abstract class AndromoActivity extends Activity {

    /**
     * Names the activities above this one. A name other than this activity's own is its parent.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the activity's layout. Called from onCreate, before the subclass looks its views up.
     */
    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar toolbar = getActionBar();
        if (toolbar != null) {
            if (!isToolbarEnabled()) toolbar.hide();
            // The up arrow shows only where there is a parent to go back to
            toolbar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Called when an ad may be loaded after the screen has started. Subclasses load their ads here.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Takes the user back to the parent activity from the toolbar's home button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parent = item.getItemId() == android.R.id.home ? NavigationHelper.getParentClassName(this) : null;
        if (parent != null) {
            // The parent is already below in the task: clear what is above it instead of stacking another
            startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        public boolean isParentReachable(AndromoActivity activity, String style) {
            return getParentClassName(activity) != null;
        }

        static String getParentClassName(AndromoActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                if (!name.equals(activity.getClass().getName())) return name;
            }
            return null;
        }
    }
}
