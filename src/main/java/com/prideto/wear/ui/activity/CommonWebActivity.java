package com.prideto.wear.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prideto.wear.R;

/**
 * 网页：extra title 为标题，web_url 为地址
 */
public class CommonWebActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("web_url");
        // A missing or empty web_url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
