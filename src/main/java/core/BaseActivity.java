/*
 * Gives every screen's activity the toolbar menu, whose restore item follows the ads setting from
 * the subclass's settings store.
 */
package core;

import sudoku.play.IdRes;
import sudoku.play.MenuRes;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity under the app's screens: it owns the settings and the toolbar's menu, whose restore
 * button shows only while the ads are on.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract GameSettings getSettingsStore();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem restore = menu.findItem(IdRes.buttonRestore);
        // This runs each time the menu is prepared, so the item's visibility follows the current
        // isAdsDisabled value. The null check lets menus without the item through.
        if (restore != null) restore.setVisible(!getSettingsStore().isAdsDisabled());
        return super.onPrepareOptionsMenu(menu);
    }
}
