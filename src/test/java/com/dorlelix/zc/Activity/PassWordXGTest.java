/*
 * Checks the password-change screen against the local server: a right old password changes the
 * password and closes the screen, and a wrong one is refused while the screen stays open.
 */
package com.dorlelix.zc.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorlelix.zc.R;
import com.dorlelix.zc.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassWordXGTest extends WithServer {

    private PassWordXG fill(String user, String oldPassword, String newPassword) {
        // Builds the screen fully and types the user name, old password and new password into its
        // three fields, without pressing the submit button.
        PassWordXG activity = Robolectric.buildActivity(PassWordXG.class).setup().get();
        ((EditText) activity.findViewById(R.id.pwdxg_text_user)).setText(user);
        ((EditText) activity.findViewById(R.id.pwdxg_text_pwd)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.pwdxg_text_pwd1)).setText(newPassword);
        return activity;
    }

    @Test
    public void rightOldPasswordChangesIt() {
        PassWordXG activity = fill("13800000001", "123456", "new pass");
        assertEquals("修改成功！", toastAfter(() -> activity.findViewById(R.id.pwdxg_but_login).performClick()));
        assertTrue(activity.isFinishing());
        // Logging in with the new password proves that the server really stored the change, not
        // just that the toast appeared.
        login("13800000001", "new pass", SecActivity.class);
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        PassWordXG activity = fill("13800000001", "654321", "other");
        assertEquals("修改失败！", toastAfter(() -> activity.findViewById(R.id.pwdxg_but_login).performClick()));
        // After a refusal the screen stays open so the user can correct the fields.
        assertFalse(activity.isFinishing());
    }
}
