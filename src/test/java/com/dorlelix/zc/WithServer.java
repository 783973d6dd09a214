package com.dorlelix.zc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorlelix.zc.Activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Runs each test against a fresh stand-in server on a free loopback port, with zc.url pointing at it.
 */
public abstract class WithServer {

    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("zc.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/xsjzgzs/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("zc.url");
    }

    /** Runs the main looper until the condition holds, as the app's replies arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** Does the action, then waits for the toast that it leads to and returns its text. */
    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the call icon and checks that the dialer opens with that number. */
    protected static void assertDials(Activity activity, View call, String phone) {
        call.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    /** Agrees to the privacy dialog and types the user name and password into the login screen. */
    protected static MainActivity loginScreen(String user, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        ((EditText) activity.findViewById(R.id.login_text_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_text_pwd)).setText(password);
        return activity;
    }

    /** Logs in and waits for the screen that the login opens. */
    protected static <T extends Activity> T login(String user, String password, Class<T> next) {
        MainActivity activity = loginScreen(user, password);
        activity.findViewById(R.id.login_but_login).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }
}
