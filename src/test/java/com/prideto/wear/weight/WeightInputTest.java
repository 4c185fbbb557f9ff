package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightActivity;
import com.prideto.wear.ui.activity.weight.WeightInputActivity;
import com.prideto.wear.ui.view.RuleView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering the weight by hand: the ruler starts at the profile weight, the chosen value goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class WeightInputTest {

    @After
    public void off() {
        Scale.off();
    }

    @Test
    public void rulerValueIsSavedAsTheUsersWeight() throws Exception {
        Scale.user("13900000703");
        Host host = Scale.weight(null);
        Scale.tap(host, "手动输入");
        host.idle(1000);
        assertEquals(WeightInputActivity.class, host.current().getClass());
        RuleView ruler = (RuleView) host.find("ruler");
        // The ruler starts at 65.0, the weight Scale.user put on the profile.
        assertEquals(65.0f, ruler.getCurrentValue(), 0.001f);

        // Marks are 8 dp apart, so the drag is 10 × 8 dp in pixels. Dragging left raises the value
        // from 65.0 to 66.0.
        Scale.drag(ruler, -10 * 8 * ruler.getResources().getDisplayMetrics().density); // ten marks of 0.1 kg
        host.idle(300).screen();
        assertEquals("66.0", ((TextView) host.find("value_tv")).getText().toString());
        Scale.tap(host, "确定");
        // This waits up to 10 s for the input screen to close after the save.
        for (int i = 0; i < 40 && host.current() instanceof WeightInputActivity; i++) host.idle(250);
        assertEquals(WeightActivity.class, host.current().getClass());
        assertEquals("修改成功", Host.toast());
        // The server's stored weight has moved from 65 to 66.
        assertEquals(66.0, Scale.serverUser().get("weight").getAsDouble(), 0.001);
    }
}
