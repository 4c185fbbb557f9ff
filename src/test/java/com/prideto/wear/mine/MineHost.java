package com.prideto.wear.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/** What the Mine-tab tests share: a signed-in start on the Mine tab, clicks by text, the picker's and WeChat's replies. */
final class MineHost {

    /** This phone's earlier session: a token kept on the device, then the launcher, then the Mine tab. */
    static Host onMineTab(String token) {
        // Called only for its side effect, so the backend is in place before the app launches.
        TestBackend.get();
        // Only the token is set, like a kept session, so the launcher opens MainActivity rather
        // than login.
        AppApplication.getInstance().setUser(new Gson().fromJson("{\"token\":\"" + token + "\"}", UserInfo.class));
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        assertEquals(MainActivity.class, host.current().getClass());
        return host.click("tab_mine").idle(1000);
    }

    static String signIn(String phone) throws Exception {
        // Every Mine account shares this password, which the account deletion test relies on.
        return Accounts.signIn(TestBackend.get(), phone, "secret1");
    }

    /** A call to the backend stand-in's app API, e.g. "index?token=...". */
    static JsonObject api(String path) throws Exception {
        // No token is added here, unlike Server.get; callers put it in the path.
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(
                TestBackend.get().baseUrl() + "/memberBase/wrsmuser/app/base/" + path)).build(), HttpResponse.BodyHandlers.ofString());
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    static JsonObject user(String token) throws Exception {
        return api("index?token=" + token).getAsJsonObject("data");
    }

    /** Clicks the row or button that shows this text (on the dialog when one shows). */
    static Host clickText(Host host, String text) {
        // Searches the latest dialog only while it is still showing, so a dismissed one is not
        // searched.
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : host.current().getWindow().getDecorView();
        View v = byText(root, text);
        if (v == null) throw new IllegalArgumentException("no text " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return host.idle(300);
    }

    private static View byText(View v, String text) {
        // Only shown views match, so a hidden view with the same text is passed over;
        // contentEquals also compares styled text.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A real PNG image in the app's cache, as the camera or gallery would leave one. */
    static File image(String name) throws Exception {
        // 8×8 with one pixel set, a real file the app can decode and upload.
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 3, 0xff2fdfbd);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** PictureSelector's reply to the screen that asked: the picked (and compressed) image. */
    static Host picked(Host host, int requestCode, File image) {
        // Path, real path and compressed path all point to one file, so any of them gives the
        // bytes FeedbackTest compares.
        LocalMedia m = new LocalMedia();
        m.setPath(image.getPath());
        m.setRealPath(image.getPath());
        m.setCompressPath(image.getPath());
        m.setCompressed(true);
        m.setMimeType("image/png");
        Intent data = PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(m)));
        // onActivityResult is protected, so it is called reflectively, as the picker's reply would
        // arrive.
        ReflectionHelpers.callInstanceMethod(Activity.class, host.current(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
        return host.idle(1500);
    }

    /** WeChat's app answering the sign-in request: the intent it sends to WXEntryActivity with the auth code. */
    static Host weChatAnswers(Host host, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "1";
        Bundle b = new Bundle();
        resp.toBundle(b);
        Context ctx = RuntimeEnvironment.getApplication();
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required.
        ctx.startActivity(new Intent().setClassName(ctx.getPackageName(), WXEntryActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm")));
        // Lets the auth code reach the backend and the result toast show.
        return host.idle(1500);
    }
}
