/*
 * Starts the app's launcher screen under Robolectric against a local server on a free port and
 * prints every text view on the first screen and on any dialog shown over it. The server address
 * goes into the zc.url system property before launch, and the server is stopped whatever happens.
 */
package com.dorlelix.zc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

/**
 * Starts the app in its host, Robolectric, against the stand-in server, and prints what the first
 * screen shows. Not part of the plain test run; start it with
 * mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the base URL.
        HttpServer server = ApiServer.start(0);
        System.setProperty("zc.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/xsjzgzs/");
        try {
            // The launch intent comes from the manifest's launcher entry, so the printout follows
            // whichever activity is the app's entry point.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.dorlelix.zc");
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("== zc.url " + System.getProperty("zc.url"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Nothing is printed for the dialog when none was shown, or when it has already been
            // closed.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.findViewById(android.R.id.content));
        } finally {
            // Stopping in finally releases the port even if the launch or the printing throws.
            server.stop(0);
        }
    }

    /**
     * Walks the view tree depth first, printing each text view with its class name, text and any
     * hint; view groups are only descended into, and other views are skipped.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            System.out.println("[" + view.getClass().getSimpleName() + "] " + text.getText() + hint);
        }
    }
}
