/*
 * Gives every screen two protected members: the application's shared state, taken in onCreate, and
 * a LogWrite made with each instance. It also holds a static ActionMode callback that text fields
 * can use to stop the selection menu from opening. Subclasses must call super.onCreate before
 * touching application, because it stays null until then.
 */
package com.dorlelix.zc;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Parent of the app's screens: gives them the application's state and the error log.
 */
public class BaseActivity extends Activity {

    protected FYApplication application;
    protected LogWrite log = new LogWrite();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = FYApplication.getIns();
    }

    /**
     * 屏蔽输入框的复制、粘贴菜单
     */
    public static class ActionModeCallbackInterceptor implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning false here cancels the action mode before it starts, so no copy, cut or
            // paste menu is shown for the field.
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
