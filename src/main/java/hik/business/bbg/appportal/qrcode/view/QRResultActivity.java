/*
 * Shows a scanned result. readUrl must run before initViews, because initViews chooses its branch
 * from the url. A value starting with "http" is loaded in a JavaScript-enabled WebView; anything
 * else, including null, is shown as plain text. The WebView client cancels loads that hit SSL
 * errors, logs load errors and keeps link navigation inside the same WebView.
 */
package hik.business.bbg.appportal.qrcode.view;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.util.LogUtils;
import hik.business.bbg.hipublic.base.BaseActivity;
import hik.business.bbg.hipublic.utils.ActivityUtil;

/**
 * 扫描返回结果界面
 */
public class QRResultActivity extends BaseActivity {

    private TextView textView;
    private WebView webView;
    /**
     * getStringExtra can replace this default with null when the extra is absent, which the check
     * in initViews handles.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.bbg_appportal_qr_code_activity_result);
        readUrl();
        initViews();
    }

    private void readUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("KEY_QR_RESULT_STR");
    }

    private void initViews() {
        textView = (TextView) findViewById(R.id.tv_qr_result);
        webView = (WebView) findViewById(R.id.qr_result_webView);

        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        LoggingChromeClient webChromeClient = new LoggingChromeClient();
        webView.setWebChromeClient(webChromeClient);

        LoggingWebViewClient webViewClient = new LoggingWebViewClient();
        webView.setWebViewClient(webViewClient);
        // A null or non-http value hides the WebView and shows the raw text instead.
        if (url != null && url.startsWith("http")) {
            webView.loadUrl(url);
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(url);
            textView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }

    private class LoggingChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.debug("shouldOverrideUrlLoading " + newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    private class LoggingWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.debug("onReceivedSslError");
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            LogUtils.debug("onReceivedError");
            super.onReceivedError(view, errorCode, description, failingUrl);
            checkView(view);
        }

        private void checkView(WebView view) {
            if (view == null) {
                return;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.debug("shouldOverrideUrlLoading");
            // Loading the url into the same view and returning true keeps navigation in this
            // screen. A null view or a thrown exception returns false, which leaves the WebView to
            // handle the load itself.
            if (view != null) {
                try {
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }
}
