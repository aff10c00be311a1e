/*
 * Drives a five-row TouchInterceptor under Robolectric with synthetic touches and checks what it
 * reports. The three listeners append "drag from to", "drop from to" and "remove which" to one
 * list in call order, so a single comparison pins a whole gesture's output. Every event goes
 * through touch(), which shares a clock across a test.
 */
package com.android.music;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchInterceptorTest {
    private TouchInterceptor list;
    private final List<String> events = new ArrayList<>();
    /**
     * Event clock in ms, 10 ms per event, so a gesture's speed is its distance per step; the fling
     * test moves 140 px in one step.
     */
    private long time;

    @Before
    public void showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new TouchInterceptor(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, 0, Arrays.asList("A", "B", "C", "D", "E")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                FrameLayout row = new FrameLayout(getContext());
                TextView title = new TextView(getContext());
                title.setText(getItem(position));
                row.addView(title);
                // Rows are list.itemHeight tall so that the y values in the tests land in the rows
                // they expect.
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, list.itemHeight));
                return row;
            }
        });
        list.setDragListener((from, to) -> events.add("drag " + from + " " + to));
        list.setDropListener((from, to) -> events.add("drop " + from + " " + to));
        list.setRemoveListener(which -> events.add("remove " + which));
        activity.setContentView(list);
        // Runs the pending layout pass so the rows exist before the first touch.
        shadowOf(getMainLooper()).idle();
    }

    /** Sends one touch event 10 ms after the last, and lets the list lay out. */
    private void touch(int action, int x, int y) {
        time += 10;
        // Every event has down time 0, and dispatchTouchEvent lets the list intercept it as it
        // would a real finger.
        list.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void draggingARowByItsLeftEdgeDropsItLower() {
        // y 32 lies in row 0 and x 10 lies within the left edge, so the press lifts the row's
        // image.
        touch(MotionEvent.ACTION_DOWN, 10, 32);
        assertTrue(list.dragView.isAttachedToWindow());
        // The row's image moves down by two rows, a row's height at a time.
        for (int y = 48; y <= 160; y += 16) {
            touch(MotionEvent.ACTION_MOVE, 10, y);
        }
        touch(MotionEvent.ACTION_UP, 10, 160);
        // Each drag event reports a change of target as the finger crosses rows, and the drop
        // moves row 0 to index 2.
        assertEquals(Arrays.asList("drag 0 0", "drag 0 1", "drag 1 2", "drop 0 2"), events);
        assertNull(list.dragView);
    }

    @Test
    public void aPressRightOf64dpStartsNoDrag() {
        // At Robolectric's default mdpi density, x 70 is 70 dp, past the 64 dp edge.
        touch(MotionEvent.ACTION_DOWN, 70, 32);
        assertNull(list.dragView);
        touch(MotionEvent.ACTION_MOVE, 70, 160);
        touch(MotionEvent.ACTION_UP, 70, 160);
        assertTrue(events.isEmpty());
    }

    @Test
    public void aSlideOrAFlingToTheRightRemovesTheRow() {
        list.dragMode = 1; // SLIDE
        // y 96 falls in row 1, and the finger lifts at x 300 with no move in between.
        touch(MotionEvent.ACTION_DOWN, 10, 96);
        touch(MotionEvent.ACTION_UP, 300, 96);
        assertEquals(Arrays.asList("drag 1 1", "remove 1"), events);

        events.clear();
        list.dragMode = 0; // FLING
        touch(MotionEvent.ACTION_DOWN, 10, 32);
        touch(MotionEvent.ACTION_MOVE, 150, 32);
        touch(MotionEvent.ACTION_UP, 300, 32);
        // Only the removal is pinned; the message prints what was reported on failure.
        assertTrue(events.toString(), events.contains("remove 0"));
    }

    @Test
    public void theTrashcanLevelFollowsTheFinger() {
        ColorDrawable trashcan = new ColorDrawable();
        list.setTrashcan(trashcan);
        assertEquals(2, list.dragMode); // TRASH
        touch(MotionEvent.ACTION_DOWN, 10, 32);
        assertEquals(0, trashcan.getLevel());
        touch(MotionEvent.ACTION_MOVE, 200, 32);
        // The level is 0 at rest, 1 once the finger is at x 200, and 2 when it is 10 px above the
        // bottom.
        assertEquals(1, trashcan.getLevel());
        touch(MotionEvent.ACTION_MOVE, 10, list.getHeight() - 10);
        assertEquals(2, trashcan.getLevel());
        touch(MotionEvent.ACTION_UP, 10, list.getHeight() - 10);
        assertEquals(0, trashcan.getLevel());
    }
}
