/*
 * Drives the login screen under Robolectric against a local HTTP server set up by WithServer. It
 * covers the first-launch consent dialog and its two coloured links, storing consent or refusal
 * through SPUtil, and empty, wrong and successful logins. It also covers the password-change link
 * and network and parse failures reported by toast and log file. Each test builds a new
 * MainActivity through launch or the WithServer helpers, then reads dialogs, toasts and started
 * intents from Robolectric shadows.
 */
package com.dorlelix.zc.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlelix.zc.Dialog.SPUtil;
import com.dorlelix.zc.FYApplication;
import com.dorlelix.zc.R;
import com.dorlelix.zc.WithServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithServer {

    private MainActivity launch() {
        // setup runs create, start and resume, so onCreate has already shown any dialog by the
        // time this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstLaunchShowsPrivacyDialogWithColouredLinks() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Spanned tips = (Spanned) ((TextView) dialog.findViewById(R.id.tv_privacy_tips)).getText();
        ForegroundColorSpan[] colours = tips.getSpans(0, tips.length(), ForegroundColorSpan.class);
        // The tips text must carry exactly two foreground colour spans, one per link, and each
        // must use colorBlue.
        assertEquals(2, colours.length);
        int blue = activity.getResources().getColor(R.color.colorBlue);
        for (ForegroundColorSpan span : colours) {
            assertEquals(blue, span.getForegroundColor());
        }
    }

    @Test
    public void agreeStoresConsentAndNextLaunchShowsNoDialog() {
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        // The default passed is false, so reading true proves the agree button wrote the flag; the
        // version code is expected to be stored as 5.
        assertEquals(true, SPUtil.get(activity, "sp_privacy", false));
        assertEquals(5L, SPUtil.get(activity, "sp_version_code", 0L));
        String confirmed = activity.getString(R.string.confirmed);
        assertEquals(confirmed, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // getLatestDialog would still return the old dialog, so the test counts all shown dialogs
        // before and after the second launch and expects no new one.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The confirmed toast appears again with no click, so the stored consent alone leads the
        // second launch through the same confirmed path.
        assertEquals(confirmed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refuseStoresRefusalAndCloses() {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        // Passing true as the default means reading false can only come from the refuse button
        // writing it.
        assertEquals(false, SPUtil.get(activity, "sp_privacy", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTermsAndPrivacyPolicy() {
        MainActivity activity = launch();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        String key1 = activity.getString(R.string.privacy_tips_key1);
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(tips);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A link counts as the terms link when its span starts where privacy_tips_key1 first
            // appears in the text; any other span must open the privacy policy.
            boolean terms = text.getSpanStart(span) == text.toString().indexOf(key1);
            Class<?> screen = terms ? TermsActivity.class : PrivacyPolicyActivity.class;
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // Starting the target screen with the captured intent checks that the link reaches the
            // screen and that its body shows the matching string.
            TextView body = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next)
                    .setup().get().findViewById(R.id.text_page_body);
            int textId = terms ? R.string.terms_text : R.string.privacy_policy_text;
            assertEquals(activity.getString(textId), body.getText().toString());
        }
    }

    @Test
    public void emptyLoginIsRefusedAndClearEmptiesUserName() {
        MainActivity activity = launch();
        activity.findViewById(R.id.login_but_login).performClick();
        assertEquals("请输入账号密码！", ShadowToast.getTextOfLatestToast());
        EditText user = activity.findViewById(R.id.login_text_user);
        user.setText("13800000001");
        // The close icon must empty the user name field after some text has been typed.
        activity.findViewById(R.id.login_logo_close).performClick();
        assertEquals("", user.getText().toString());
    }

    @Test
    public void changePasswordLinkOpensPassWordXG() {
        MainActivity activity = launch();
        activity.findViewById(R.id.login_text_zc).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassWordXG.class.getName(), next.getComponent().getClassName());
        PassWordXG xg = Robolectric.buildActivity(PassWordXG.class, next).setup().get();
        // On the password-change screen, empty fields give the same prompt as on the login screen,
        // and the back icon closes the screen.
        xg.findViewById(R.id.pwdxg_but_login).performClick();
        assertEquals("请输入账号密码！", ShadowToast.getTextOfLatestToast());
        xg.findViewById(R.id.pwdxg_logo_back).performClick();
        assertTrue(xg.isFinishing());
    }

    @Test
    public void loginOpensCaseListAndPrefillsUserNameNextTime() {
        login("13800000001", "123456", SecActivity.class);
        assertEquals("FY01", FYApplication.getIns().getLoginUser().getSsfy());
        assertEquals("MS1", FYApplication.getIns().getLoginUser().getSsts());
        assertEquals("13800000001", FYApplication.getIns().getLoginUser().getUsername());
        // A fresh login screen built after a successful login must come up with the last user name
        // already filled in.
        EditText user = launch().findViewById(R.id.login_text_user);
        assertEquals("13800000001", user.getText().toString());
    }

    @Test
    public void wrongPasswordStaysOnLoginScreen() {
        MainActivity activity = loginScreen("13800000001", "wrong");
        assertEquals("登录失败！请检查账号密码",
                toastAfter(() -> activity.findViewById(R.id.login_but_login).performClick()));
        assertFalse(activity.isFinishing());
        // A refused login starts no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // Binding to port 0 takes a free port, and closing the socket at the end of the try leaves
        // nothing listening there, so the connection is refused; the property overrides the one
        // set by WithServer before the test.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("zc.url", "http://127.0.0.1:" + closed.getLocalPort() + "/xsjzgzs/");
        }
        MainActivity activity = loginScreen("13800000001", "123456");
        assertEquals("网络异常", toastAfter(() -> activity.findViewById(R.id.login_but_login).performClick()));
    }

    @Test
    public void unparsableReplyIsLogged() throws Exception {
        MainActivity activity = launch();
        // onCallBack is called directly with a reply that is not data; it must toast the network
        // error and append a line containing MainActivity: to that day's log file, named by the
        // yyyy-MM-dd date followed by Log.txt, under zc/log in external storage.
        assertEquals("网络异常", toastAfter(() -> activity.onCallBack("<html>", 0)));
        File log = new File(Environment.getExternalStorageDirectory(),
                "zc/log/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "Log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("MainActivity:"));
    }
}
