package com.prideto.wear.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.ui.activity.SuggestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.backend.BackendServer;

/** Feedback from the Mine tab: the type, text and photo reach the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static Host suggestion(String phone) throws Exception {
        Host host = MineHost.onMineTab(MineHost.signIn(phone)).click("suggestion_rl");
        assertEquals(SuggestionActivity.class, host.current().getClass());
        return host;
    }

    /**
     * The newest feedback the backend received; fails if there is none.
     */
    private static BackendServer.Feedback last() {
        List<BackendServer.Feedback> all = TestBackend.get().feedback();
        return all.get(all.size() - 1);
    }

    @Test
    public void feedbackWithPhoto() throws Exception {
        Host host = suggestion("13900004041");
        // Validation order: the type is checked first, then the text.
        MineHost.clickText(host, "提交");
        assertEquals("请选择问题类型", Host.toast());
        host.click("radiobutton6");
        MineHost.clickText(host, "提交");
        assertEquals("请补充详细问题或建议", Host.toast());
        host.type("content_et", "连接后经常断开");
        File img = MineHost.image("feedback.png");
        MineHost.picked(host, 97, img);
        // One photo taken of five slots.
        assertEquals("1/5", ((TextView) host.find("pic_count_tv")).getText().toString());
        MineHost.clickText(host, "提交").idle(1500);
        assertEquals("提交成功", Host.toast());
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("连接后经常断开", last().word());
        assertArrayEquals(Files.readAllBytes(img.toPath()), last().image());
    }

    @Test
    public void feedbackOfAType() throws Exception {
        Host host = suggestion("13900004042");
        host.click("radiobutton1");
        MineHost.clickText(host, "提交").idle(1500);
        assertEquals("提交成功", Host.toast());
        // With only a type picked, its label alone is the submitted text.
        assertEquals("连接问题:蓝牙搜索不到或连接不到", last().word());
        assertNull(last().image());
    }
}
