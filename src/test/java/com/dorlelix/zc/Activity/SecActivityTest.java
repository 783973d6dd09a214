/*
 * Tests the case-file list that opens after login. Before each test it logs in and waits for the
 * first page of ten rows, which load on another thread. It covers row content and dialling,
 * loading more by dragging up at the end of the list, refreshing by dragging down at the top,
 * searching, scanning codes through CaptureActivity, and the back-press warning. Drags and scrolls
 * are made from raw touch events and looper idles.
 */
package com.dorlelix.zc.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelix.zc.R;
import com.dorlelix.zc.WithServer;
import com.dorlelix.zc.zxing.app.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecActivityTest extends WithServer {

    private SecActivity activity;
    private ListView list;

    @Before
    public void loginAndList() {
        activity = login("13800000001", "123456", SecActivity.class);
        list = activity.findViewById(R.id.sec_list);
        // The first page returned after login holds ten rows.
        waitForRows(10);
    }

    private void waitForRows(int rows) {
        // Rows arrive from a reply on another thread, so the adapter can be null or still short
        // until the main looper has processed it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsFirstPageAndRowDials() {
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("（2026）民初101号", text(row, R.id.sec_item_ajname));
        assertEquals("MS1", text(row, R.id.sec_item_tsname));
        assertEquals("陈静", text(row, R.id.sec_item_tsnames));
        assertEquals("张伟", text(row, R.id.sec_item_fgname));
        assertEquals("2026-01-06 10:30:00", text(row, R.id.sec_item_date));
        // The time column is expected to be empty for this first row.
        assertEquals("", text(row, R.id.sec_item_time));
        assertEquals("赵敏 诉 钱伟", text(row, R.id.sec_item_susong));
        assertDials(activity, row.findViewById(R.id.sec_item_call), "13800000001");
    }

    @Test
    public void searchAfterLoadMoreListsMatchesOnly() {
        scrollTo(9);
        drag(-150);
        // With the last of the ten rows selected, an upward drag loads the next page, which adds
        // three rows for thirteen in all.
        waitForRows(13);
        EditText search = activity.findViewById(R.id.sec_text_search);
        search.setText("赵敏");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for a party name leaves only the two matching rows.
        waitForRows(2);
        search.setText("没有这个人");
        assertEquals("无数据", toastAfter(() -> search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)));
        // A search with no match toasts no data and also empties the list rather than keeping the
        // old rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    private void drag(float dy) {
        View layout = activity.findViewById(R.id.sec_refresh_layout);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        // dy is given in dp, scaled to pixels by density and split into five equal moves; for
        // example -150 at density 2 moves 60 px upward per step, ending 300 px above the start.
        // Negative drags pull up to load more, and positive ones pull down to refresh.
        float step = dy * activity.getResources().getDisplayMetrics().density / 5;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + 5 * step, 0));
    }

    private void scrollTo(int position) {
        list.setSelection(position);
        // Idling the main looper lets the selection and its layout pass finish before the next
        // drag reads the list position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadMoreAppendsNextPageAndRefreshReloadsFirst() {
        scrollTo(9);
        drag(-150);
        waitForRows(13);
        scrollTo(12);
        // A second load-more after all thirteen rows finds nothing more: it toasts no data and
        // leaves the count at thirteen.
        assertEquals("无数据", toastAfter(() -> drag(-150)));
        assertEquals(13, list.getAdapter().getCount());
        scrollTo(0);
        drag(150);
        waitForRows(10);
    }

    /** Scans the code through the scanner screen and hands its result back to the list. */
    private void scan(String code) {
        activity.findViewById(R.id.sec_logo_scan).performClick();
        // The scan icon must start CaptureActivity for a result; clearing the started list
        // afterwards means a later peek only sees a screen opened because of the scan result.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(activity).clearNextStartedActivities();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The content view's first child is the scanner's vertical layout, whose child 0 is the
        // code field and child 1 the confirm button.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Handing the scanner's result intent back under the original request delivers it to the
        // list screen as a real scan would.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanOpensFileOrRefusesBlankAndUnknownCodes() {
        // A blank code is refused before any request, while both unknown codes reach the server
        // and come back with no data.
        assertEquals("请扫描正确二维码！", toastAfter(() -> scan("  ")));
        assertEquals("无数据", toastAfter(() -> scan("EWM9999")));
        assertEquals("无数据", toastAfter(() -> scan("EWM9001")));
        scan("EWM0003");
        // The detail screen is opened only after the reply arrives, so the test waits for it; its
        // intent carries scam in the intent extra.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("scam", next.getStringExtra("intent"));
        XqActivity detail = Robolectric.buildActivity(XqActivity.class, next).setup().get();
        assertEquals(2, ((ListView) detail.findViewById(R.id.sec_list)).getAdapter().getCount());
        assertEquals("（2026）民初103号", ((TextView) detail.findViewById(R.id.xq_name)).getText().toString());
    }

    @Test
    public void firstBackPressAsksAgain() {
        // A single back press only warns with a toast; it does not close the screen.
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
