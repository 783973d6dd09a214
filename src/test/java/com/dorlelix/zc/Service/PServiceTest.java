/*
 * Checks the login path with no network: after the active network is removed, pressing login must
 * at some point show the not-connected toast.
 */
package com.dorlelix.zc.Service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorlelix.zc.Activity.MainActivity;
import com.dorlelix.zc.Activity.SecActivity;
import com.dorlelix.zc.R;
import com.dorlelix.zc.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PServiceTest extends WithServer {

    @Test
    public void noNetworkShowsNotConnected() {
        MainActivity activity = loginScreen("13800000001", "123456");
        // Setting the active network info to null makes the connectivity check see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.login_but_login).performClick();
        // The test waits until login starts some screen, then checks every toast shown so far, not
        // only the latest.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(ShadowToast.showedToast("网络未连接"));
    }
}
