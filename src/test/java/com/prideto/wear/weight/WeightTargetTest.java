package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightTargetActivity;
import com.prideto.wear.ui.view.RuleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Target weight (nothing in the app opens it; started for a result from the weight screen): the ruler's value is returned. */
@RunWith(RobolectricTestRunner.class)
public class WeightTargetTest {

    @After
    public void off() {
        Scale.off();
    }

    @Test
    public void chosenTargetIsReturned() throws Exception {
        Scale.user("13900000707");
        Host host = Scale.weight(null);
        host.current().startActivityForResult(new Intent(host.current(), WeightTargetActivity.class), 7);
        host.idle(1000).screen();
        // The target screen is held before the tap, so its result can be read from this activity
        // afterwards.
        Activity target = host.current();
        RuleView ruler = (RuleView) host.find("ruler");
        // The ruler starts at 60.0, not at the profile's 65 kg.
        assertEquals(60.0f, ruler.getCurrentValue(), 0.001f);

        // Dragging right lowers the value: 60.0 − 15 × 0.1 = 58.5.
        Scale.drag(ruler, 15 * 8 * ruler.getResources().getDisplayMetrics().density); // fifteen marks down
        assertEquals("58.5", ((TextView) host.find("value_tv")).getText().toString());
        Scale.tap(host, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(target).getResultCode());
        // The target comes back as a string extra, not as a number.
        assertEquals("58.5", shadowOf(target).getResultIntent().getStringExtra("target"));
    }
}
