/*
 * Shows a web page in a WebView, taking the address from the intent extra "URL" and optional share
 * data from "share_intent_info". The more button in the title bar opens MoreDialogFragment with
 * the same URL, and its share choice opens the share dialog only when share data was supplied.
 * JavaScript and DOM storage are turned on, and page loads go through MallWebViewClient, which
 * tracks load progress in the shared pageLoaded flag.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.dialog.MoreDialogFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.ui.view.Title;

public class MallWebViewActivity extends BaseActivity {

    private Title title;
    private WebView webView;
    private String url;
    private ShareIntentData shareData;
    /**
     * Set false when a page starts loading and true about one second after it finishes, from a
     * background thread.
     */
    private boolean pageLoaded;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_webview);
        url = getIntent().getStringExtra("URL");
        Object object = getIntent().getSerializableExtra("share_intent_info");
        // Without share data, shareData stays null and the share option does nothing.
        if(object != null){
            shareData = (ShareIntentData) object;
        }
        initViews();
    }

    private void initViews() {
        title = (Title) this.findViewById(R.id.view_title);
        title.initSetNextBtnResource(R.drawable.ic_web_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDialogFragment fragment = new MoreDialogFragment();
                fragment.setListener(new MoreDialogFragment.MoreDialogListener() {
                    @Override
                    public void onShareClick() {
                        share();
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                fragment.setArguments(bundle);
                fragment.show(getSupportFragmentManager(), fragment.toString());
            }
        });
        webView = (WebView) this.findViewById(R.id.them_webview);

        title.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only when the clicked view is the back button.
                if (v.getId() == R.id.backup) {
                    MallWebViewActivity.this.finish();
                }
            }
        });

        WebSettings localSettings = this.webView.getSettings();
        localSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the WebView follow its normal cache rules.
        localSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        localSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new MallWebViewClient());

        webView.loadUrl(url);
    }

    private void share() {
        if(shareData!=null) {
            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_intent_info", shareData);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), fragment.toString());
        }
    }

    private class MallWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the default result, so links load inside this WebView with no extra
            // handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            //TODO: 这里可以添加本地缓存 让本地app请求服务器返回给webview
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared at each page start so that the flag reflects the latest load.
            pageLoaded = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The flag is set from a new thread after a one-second sleep; if the sleep is
            // interrupted, the flag stays false.
            Thread s = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(1000);
                        pageLoaded = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            s.start();
            super.onPageFinished(view, url);
        }
    }

}
