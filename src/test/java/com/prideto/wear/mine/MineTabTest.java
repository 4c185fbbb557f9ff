package com.prideto.wear.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.user.AccountSafeActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.ui.fragment.DiscoveryFragment;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** The Mine tab's header, refreshed from index on each visit, and the Discovery tab beside it. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void headerShowsTheUserOnEachVisit() throws Exception {
        // After sign-in with no nickname set, the header shows the account number, and the token
        // is held both by the app and in the saved UserInfo.
        String token = MineHost.signIn("13900004001");
        Host host = MineHost.onMineTab(token);
        assertEquals("13900004001", ((TextView) host.find("name_tv")).getText().toString());
        assertEquals(token, AppApplication.getInstance().getToken());
        assertEquals(token, SharedPreferencesUtils.getBean(UserInfo.class).getToken());

        // The nickname is changed on the server, not through the app, so only the tab's own reload
        // can bring it into the header.
        MineHost.api("modifyUserBaseInfo?nickName=%E5%B0%8F%E7%BE%8E&token=" + token);
        host.click("account_rl");
        assertEquals(AccountSafeActivity.class, host.current().getClass());
        // Going back and idling lets the Mine tab reload index on its return and redraw the
        // header.
        host.back().idle(1000);
        assertEquals("小美", ((TextView) host.find("name_tv")).getText().toString());

        host.click("tab_discovery");
        boolean discoveryShown = false;
        // Fragments the tab bar has hidden stay in the manager, so only a DiscoveryFragment that
        // is also visible counts.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
            discoveryShown |= f instanceof DiscoveryFragment && f.isVisible();
        }
        assertTrue(discoveryShown);
    }

    @Test
    public void unknownTokenLogsOut() {
        // Index rejects this token. The app must toast, go to login and clear the held token to
        // "".
        Host host = MineHost.onMineTab("no-such-token");
        assertEquals("请先登录", Host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("", AppApplication.getInstance().getToken());
    }
}
