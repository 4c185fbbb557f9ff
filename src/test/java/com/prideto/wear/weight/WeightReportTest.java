package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Report and share: the latest reading with the user's name, shared as an image through the system chooser. */
@RunWith(RobolectricTestRunner.class)
public class WeightReportTest {

    @After
    public void off() {
        Scale.off();
    }

    @Test
    public void shareShowsLatestReadingAndSendsItsImage() throws Exception {
        Scale.user("13900000706");
        Scale.uploadReading(Scale.TODAY, "65");
        Host host = Scale.weight(null).idle(1500);
        Scale.tap(host, "分享");
        host.idle(1000).screen();
        assertEquals(WeightReportActivity.class, host.current().getClass());
        assertEquals("88", ((TextView) host.find("score_tv")).getText().toString());
        // The name field shows this user's phone number.
        assertEquals("13900000706", ((TextView) host.find("name_tv")).getText().toString());
        assertEquals("20.0", ((TextView) host.find("fat_tv")).getText().toString());
        // On the report, protein is a percentage: 16.9 % is 11.0 kg of 65 kg.
        assertEquals("16.9%", ((TextView) host.find("protein_tv")).getText().toString());

        // This is the report screen's own share button, which has the same label as the one on the
        // weight screen.
        Scale.tap(host, "分享");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream shows the image exists and the URI is readable through the resolver.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(image));
    }
}
