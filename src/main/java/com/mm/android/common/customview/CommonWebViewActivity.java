/*
 * Shows a titled web page whose URL and title come from Intent extras, with a progress bar and
 * history-aware back handling. onCreate sets the layout, then initTitle wires the title bar and an
 * optional help icon that opens another instance of this activity. initWebView enables JavaScript,
 * turns off caching and loads the URL. The back key and the title's left button step back through
 * web history before closing. On destroy one page posts a refresh event, and the WebView is
 * stopped and destroyed.
 */
package com.mm.android.common.customview;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mm.android.common.R;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;

import org.greenrobot.eventbus.EventBus;

public class CommonWebViewActivity extends BaseActivity implements TitleClickListener {
    private WebView mWebview;
    private String mURL;
    private CommonTitle mTitle;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_webview);
        super.onCreate(savedInstanceState);
        getViewElement();
    }

    private void getViewElement() {
        initTitle();
        initWebView();
        mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
    }

    private void initTitle() {
        mTitle = (CommonTitle) findViewById(R.id.common_webview_title);
        mTitle.setTitleText(getIntent().getStringExtra("WEBTITLE"));
        mTitle.setLeftListener(this);
        mTitle.setWebCloseVisibility(true);
        mTitle.setWebCloseListener(this);
        // The help icon appears only when the caller sets the HELP extra to true.
        if (getIntent().getBooleanExtra("HELP", false)) {
            mTitle.setRightVisibility(true);
            mTitle.setRightIcon(R.drawable.common_nav_help_n);
            mTitle.setRightListener(new TitleClickListener() {
                // The help screen gets TITLE as its title and HELP_URL as its page; it receives no
                // HELP extra, so it shows no help icon of its own.
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("WEBTITLE", getIntent().getStringExtra("TITLE"));
                    intent.putExtra("URL", getIntent().getStringExtra("HELP_URL"));
                    intent.setClass(CommonWebViewActivity.this, CommonWebViewActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private void initWebView() {
        mWebview = (WebView) findViewById(R.id.common_webview);
        mURL = getIntent().getStringExtra("URL");

        WebSettings webSet = mWebview.getSettings();
        webSet.setBuiltInZoomControls(false);
        webSet.setAllowFileAccess(true);
        webSet.setJavaScriptEnabled(true);
        webSet.setSavePassword(false);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes GONE. A later load that reports progress shows it
                // again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads inside this WebView; returning true keeps the system from
                // opening it in another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is not shown.
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });

        mWebview.loadUrl(mURL);
    }

    @Override
    protected void onDestroy() {
        // Only pages whose URL contains cloudPage.html post the cloud_refresh event on close; a
        // null URL skips the check.
        if (null != mURL && mURL.contains("cloudPage.html")) {
            EventBus.getDefault().post(new MessageEvent("cloud_refresh") {});
        }
        // The WebView is stopped, hidden and destroyed before super.onDestroy runs.
        mWebview.stopLoading();
        mWebview.setVisibility(View.GONE);
        mWebview.destroy();
        super.onDestroy();
    }

    public void onClick(View v) {
        // The left button goes back one page while history exists and closes the activity
        // otherwise; the web close button always closes.
        int id = v.getId();
        if (id == R.id.title_left) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.title_left_web_close) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back goes back one page and consumes the key when there is history; otherwise the
        // superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
