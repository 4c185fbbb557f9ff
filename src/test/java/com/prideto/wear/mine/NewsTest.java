package com.prideto.wear.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prideto.wear.adapter.NewsAdapter;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.NewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The notices screen (from Home's bell): pages of noticeList, load more, pull to refresh, long press to remove. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private static RecyclerView list(Host host) {
        return (RecyclerView) host.find("recyclerview");
    }

    private static NewsAdapter adapter(Host host) {
        return (NewsAdapter) list(host).getAdapter();
    }

    /**
     * Scroll first: findViewHolderForAdapterPosition gives null for a row with no bound view, and
     * the wait lets the layout pass bind it.
     */
    private static View row(Host host, int position) {
        RecyclerView rv = list(host);
        rv.scrollToPosition(position);
        host.idle(300);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user's finger pulling the list down from the top and letting go. */
    private static void pullDown(Host host) {
        View swipe = host.find("swipeRefreshLayout");
        long t = SystemClock.uptimeMillis();
        // Down at y=50, then moves every 30 px from 60 to 630, then up at 650. That is a 600 px
        // pull, with event times rising so it reads as a drag.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        host.idle(300);
        // Android ends the spinner's animation with the view's onAnimationEnd, which starts the refresh;
        // Robolectric runs the animation but leaves that call out.
        ViewGroup g = (ViewGroup) swipe;
        ReflectionHelpers.callInstanceMethod(g.getChildAt(g.getChildCount() - 1), "onAnimationEnd");
    }

    @Test
    public void noticesPagedRefreshedAndRemoved() throws Exception {
        String token = MineHost.signIn("13900004051");
        // Each of the 11 bindings (:10 to :20) adds a notice. With the registration notice that
        // makes 12: page 1 holds the newest 10, starting with :20, and page 2 holds the last 2.
        for (int i = 10; i < 21; i++) {
            MineHost.api("bindDevice?deviceCode=AA:BB:CC:00:40:" + i + "&token=" + token);
        }
        Host host = MineHost.onMineTab(token).click("tab_home").click("news_iv").idle(1500);
        assertEquals(NewsActivity.class, host.current().getClass());
        assertEquals(10, adapter(host).getData().size());
        assertTrue(adapter(host).getData().get(0).getContent().contains("AA:BB:CC:00:40:20"));

        // Clicking the last row loads page 2. Its older of two notices is the registration one, at
        // index 11.
        row(host, adapter(host).getItemCount() - 1).performClick();
        host.idle(1500);
        assertEquals(12, adapter(host).getData().size());
        assertEquals("欢迎注册", adapter(host).getData().get(11).getTitle());

        // This notice arrives after the list loaded. A refresh must reload page 1 only, so the
        // size drops back from 12 to 10 with this notice on top.
        MineHost.api("bindDevice?deviceCode=AA:BB:CC:00:40:99&token=" + token);
        // The pull only refreshes when the list is at its top.
        row(host, 0);
        pullDown(host);
        host.idle(1500);
        assertEquals(10, adapter(host).getData().size());
        assertTrue(adapter(host).getData().get(0).getContent().contains("AA:BB:CC:00:40:99"));

        int id = adapter(host).getData().get(0).getId();
        row(host, 0).performLongClick();
        host.idle(300).click("tv_ok").idle(1500);
        assertEquals(9, adapter(host).getData().size());
        // The trailing comma keeps an id such as 12 from matching inside 123.
        assertFalse(MineHost.api("noticeList?page=1&token=" + token).toString().contains("\"id\":" + id + ","));
    }
}
