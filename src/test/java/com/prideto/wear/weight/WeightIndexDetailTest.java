package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightIndexDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Index detail: tapping the day tab's fat-rate tile opens its page with the reading's value and grade, also after a rotation. */
@RunWith(RobolectricTestRunner.class)
public class WeightIndexDetailTest {

    @After
    public void off() {
        Scale.off();
    }

    @Test
    public void fatTileOpensFatPage() throws Exception {
        Scale.user("13900000705");
        // This upload gives a fat rate of 20.0 and 11.0 kg of protein for the tiles below.
        Scale.uploadReading(Scale.TODAY, "65");
        Host host = Scale.weight(null).idle(1500);
        // adapter position 0 is the header, 1 BMI, 2 the fat rate
        ((RecyclerView) host.find("recyclerview")).findViewHolderForAdapterPosition(2).itemView.performClick();
        host.idle(1000).screen();
        assertEquals(WeightIndexDetailActivity.class, host.current().getClass());
        ViewPager pager = (ViewPager) host.find("viewpager");
        // The page index is the tile's position minus the header, so tile 2 opens page 1.
        assertEquals(1, pager.getCurrentItem());
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        assertEquals("20.0", Scale.text(page, "result_tv"));
        assertEquals("标准", Scale.text(page, "status_tv"));
        assertEquals("关于体脂率", Scale.text(page, "about_title_tv"));
        // Page 8 is protein, shown as 16.9, which is 11.0 kg of 65 kg.
        View protein = ((FragmentPagerAdapter) pager.getAdapter()).getItem(8).getView();
        assertEquals("16.9", Scale.text(protein, "result_tv"));
        assertEquals("标准", Scale.text(protein, "status_tv"));

        // turned sideways: the system brings the pages back from their saved state
        host.current().recreate();
        host.idle(1000).screen();
        FragmentManager pages = ((FragmentActivity) host.current()).getSupportFragmentManager();
        // After recreate, page 1 is looked up by the tag FragmentPagerAdapter gives it,
        // "android:switcher:<pager id>:1", to read the fragment restored from saved state.
        assertEquals("20.0", Scale.text(pages.findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView(), "result_tv"));
    }
}
