package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightHistoryActivity;
import com.prideto.wear.ui.activity.weight.WeightHistoryDetailActivity;
import com.prideto.wear.ui.activity.weight.WeightIndexDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** History: the list (its one sample entry, as the code has it) and a record's detail with its indices. */
@RunWith(RobolectricTestRunner.class)
public class WeightHistoryTest {

    @After
    public void off() {
        Scale.off();
    }

    @Test
    public void historyEntryOpensItsDetail() throws Exception {
        Scale.user("13900000704");
        Host host = Scale.weight(null);
        // The button has no id, so it is tapped by its text.
        Scale.tap(host, "历史记录");
        host.idle(1000).screen();
        assertEquals(WeightHistoryActivity.class, host.current().getClass());
        // The list shows the sample entry's 64.0 kg although this user uploaded nothing.
        assertTrue(host.texts(), host.texts().contains("[64.0公斤]"));

        ((RecyclerView) host.find("recyclerview")).findViewHolderForAdapterPosition(0).itemView.performClick();
        host.idle(1000).screen();
        assertEquals(WeightHistoryDetailActivity.class, host.current().getClass());
        // BMI 25.0 and fat 30.6 % come from the sample record, not from the user's profile.
        assertTrue(host.texts(), host.texts().contains("[BMI] [25.0]"));
        assertTrue(host.texts(), host.texts().contains("[脂肪率] [30.6%]"));

        // a tile opens the index detail on its page; the sample record has no reading to hand on
        ((RecyclerView) host.find("recyclerview")).findViewHolderForAdapterPosition(2).itemView.performClick();
        host.idle(1000).screen();
        assertEquals(WeightIndexDetailActivity.class, host.current().getClass());
        assertEquals(1, ((ViewPager) host.find("viewpager")).getCurrentItem());
    }
}
