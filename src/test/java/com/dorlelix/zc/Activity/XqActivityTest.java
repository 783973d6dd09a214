/*
 * Tests the detail screen of one case file. open logs in, taps a row of the list and starts
 * XqActivity from the intent that the tap produced. It then waits until that file's custody
 * records have loaded. The tests read the header fields, the rows and the sign button's state and
 * background, both before signing and after.
 */
package com.dorlelix.zc.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelix.zc.R;
import com.dorlelix.zc.WithServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XqActivityTest extends WithServer {

    private XqActivity detail;
    private ListView records;

    /** Logs in, and opens the file in that row of the case-file list once its records are in. */
    private void open(int position, int recordCount) {
        SecActivity activity = login("13800000001", "123456", SecActivity.class);
        ListView list = activity.findViewById(R.id.sec_list);
        waitUntil(() -> list.getAdapter() != null);
        // performItemClick runs the list's item listener as a tap would, which starts the detail
        // screen with the chosen row's data.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        detail = Robolectric.buildActivity(XqActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        records = detail.findViewById(R.id.sec_list);
        waitUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() == recordCount);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private int background(View qs) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so the
        // button state can be compared with R.drawable ids.
        return shadowOf(qs.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsLatestRecordAndEveryRecordAndRowDials() {
        // Row 0 of the list has two custody records; the header shows the case and its current
        // holder, and the first record row dials that holder's number.
        open(0, 2);
        assertEquals("（2026）民初101号", text(R.id.xq_name));
        assertEquals("陈静", text(R.id.xq_fgname));
        assertEquals("刘洋", text(R.id.xq_zlname));
        assertEquals("买卖合同纠纷", text(R.id.xq_ay));
        assertEquals("2026-01-05", text(R.id.xq_time));
        assertEquals("张伟", text(R.id.xq_jzcname));
        View first = records.getAdapter().getView(0, null, records);
        assertEquals("李娜", ((TextView) first.findViewById(R.id.xq_item_name)).getText().toString());
        assertDials(detail, first.findViewById(R.id.xq_item_call), "13800000002");
    }

    @Test
    public void signTakesOverFileHeldByAnotherUser() {
        // Row 1 holds a single record. Its sign button starts enabled with the qss background, and
        // signing adds a record, sets the current holder and fills the previous record's
        // xq_item_cy. The button then ends disabled with the qs background.
        open(1, 1);
        View qs = detail.findViewById(R.id.xq_qs);
        assertTrue(qs.isEnabled());
        assertEquals(R.drawable.qss, background(qs));
        assertEquals("提交成功！", toastAfter(qs::performClick));
        waitUntil(() -> records.getAdapter().getCount() == 2);
        assertEquals("张伟", text(R.id.xq_jzcname));
        View previous = records.getAdapter().getView(0, null, records);
        assertFalse(((TextView) previous.findViewById(R.id.xq_item_cy)).getText().toString().isEmpty());
        assertFalse(qs.isEnabled());
        assertEquals(R.drawable.qs, background(qs));
    }
}
