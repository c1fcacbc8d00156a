// Stand-in for MenuDrawer 1.x's MenuDrawerManager (not served), handing on to the served
// net.simonvt.menudrawer.MenuDrawer 3.0.6.
package net.simonvt.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MenuDrawerManager {
    private final MenuDrawer menuDrawer;

    /** dragMode is MenuDrawer's MENU_DRAG_CONTENT (0) or MENU_DRAG_WINDOW (1). */
    public MenuDrawerManager(Activity activity, int dragMode) {
        menuDrawer = MenuDrawer.attach(activity, MenuDrawer.Type.BEHIND, Position.LEFT, dragMode);
    }

    public void setContentView(int layoutResId) {
        menuDrawer.setContentView(layoutResId);
    }

    public void setMenuView(View view, ViewGroup.LayoutParams params) {
        menuDrawer.setMenuView(view, params);
    }

    public View getMenuView() {
        return menuDrawer.getMenuView();
    }

    public void openMenu() {
        menuDrawer.openMenu(true);
    }

    public void closeMenu() {
        menuDrawer.closeMenu(true);
    }

    public boolean isMenuVisible() {
        return menuDrawer.isMenuVisible();
    }
}
