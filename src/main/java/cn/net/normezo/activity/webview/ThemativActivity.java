/*
 * Hosts a web page in a WebView with JavaScript and DOM storage on. Back navigation walks the page
 * history before closing. A button added to the title bar loads a result page and then hides
 * itself. Pages call into a bridge registered on the WebView. Each bridge method runs its work on
 * the main thread through a Handler, because JavaScript interface calls arrive on a background
 * thread. Login token, username, device id and domain are read once in onCreate and handed to
 * pages on request. A host check on the app's own domain limits which requests load and which
 * pages get user info.
 */
package cn.net.normezo.activity.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.net.normezo.NectarConfig;
import cn.net.normezo.R;
import cn.net.normezo.activity.zone2.ChatDetailsActivity;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.ProgressWebView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.AppVersionUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.login.LoginChecker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class ThemativActivity extends BaseActivity {

    private final String TAG = ThemativActivity.class.getSimpleName();

    private ProgressWebView webView;
    /*JS bridge */
    private String username, deviceId, token, domain;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * bridge can touch views.
     */
    private Handler handler = new Handler();
    private Title titleBar;
    private Button lotteryButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_thematic);

        // These values are read once here. Later changes to the login are not seen by the bridge.
        token = LoginChecker.getToken(this);
        username = LoginChecker.getUsername(this);
        deviceId = AppVersionUtil.getDeviceId(this);
        domain = NectarConfig.INSTANCE.getDomain(this);
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.setNextVisible(View.GONE);
        webView = (ProgressWebView) findViewById(R.id.them_webview);
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the backup id is handled. It goes back in web history when possible and
                // otherwise closes the screen.
                switch (v.getId()) {
                     case R.id.backup:
                         if (webView.canGoBack()) {
                             webView.goBack();
                         } else {
                             finish();
                         }
                         break;
                }
            }
        });
       
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        
        webView.setWebViewClient(new ThemativWebViewClient());
        // Pages reach the JsBridge methods through this exact name.
        webView.addJavascriptInterface(this.new JsBridge(), "webVeiwJsEvents");
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if(url != null &&url.startsWith("http://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);  
                }
            }
        });
        webView.loadUrl("http://static.normezo.net.cn/activity/webview/lottery/");
        // The button is 30dp tall, right-aligned and vertically centred in the title bar.
        // setMargins and setPadding take raw pixels, so those gaps do not scale with density.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(this, 30.0F));
        buttonLayoutParams.setMargins(0, 0, 10, 0);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lotteryButton  = new Button(this);
        lotteryButton.setLayoutParams(buttonLayoutParams);
        lotteryButton.setPadding(14, 0, 14, 0);
        lotteryButton.setText("");
        lotteryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        lotteryButton.setTextColor(getResources().getColor(R.color.lottery_text));
        lotteryButton.setBackgroundResource(R.drawable.btn_radius_lottery);
        // After one click the button stays hidden until a page calls showButton on the bridge.
        lotteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("http://static.normezo.net.cn/activity/webview/lottery/result.html");
                lotteryButton.setVisibility(View.GONE);
            }
        });
        titleBar.addView(lotteryButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history and is consumed. With no history it finishes the
        // screen but still returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Returns false for a null URL or one without a host. The host is lower-cased with Locale.US,
     * then it must equal the domain or end with a dot followed by it. So a host that only ends in
     * the domain's letters, without that dot, fails.
     */
    private static boolean isAppHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("normezo.net.cn") || host.endsWith(".normezo.net.cn");
    }

    private static class ThemativWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView rather than handed to another app.
            view.loadUrl(url);
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // requests outside the app's own domain get an empty response
            if (!isAppHost(url)) {
                // The null MIME type, encoding and data give the page an empty body for that
                // request.
                return new WebResourceResponse(null, null, null);
            }
            // Returning null lets the WebView fetch the request as usual.
            return null;
        }
    }

    final class JsBridge {
        public JsBridge() {}

        @JavascriptInterface
        public void getUserInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check reads the current page URL on the main thread, so user info goes
                    // only to pages on the app's host. The JSON is passed through
                    // JSONObject.quote, so the page's getUserInfo receives one string argument. If
                    // a put throws, the exception is swallowed and whatever was filled so far is
                    // still sent.
                    if (!isAppHost(webView.getUrl())) {
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("username", username);
                        json.put("token", token);
                        json.put("deviceID", deviceId);
                        json.put("domain",domain);
                    } catch (JSONException e) {
                    }
                    webView.loadUrl("javascript:getUserInfo(" + JSONObject.quote(json.toString()) + ")");
                }
            });
        }
        
        @JavascriptInterface
        public void getDomain(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The domain is placed inside single quotes as a string literal in the
                    // setDomain call.
                    webView.loadUrl("javascript:setDomain('" + domain + "')");
                }
            }); 
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread because the title bar is a view.
                    titleBar.setTitleText(title);
                }
            });
        }
        
        @JavascriptInterface
        public void contactUs(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the chat screen with an empty fromUserName and a fixed fromUserId of
                    // "16".
                    Intent resultIntent = new Intent(ThemativActivity.this, ChatDetailsActivity.class);
                    resultIntent.putExtra("fromUserName", "");
                    resultIntent.putExtra("fromUserId", "16");
                    startActivity(resultIntent);
                }
            });
        } 
        
        @JavascriptInterface
        public void hideButton(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Together with showButton, this lets the page control the title-bar button
                    // after a click has hidden it.
                    lotteryButton.setVisibility(View.GONE);
                }
            }); 
        }
        
        @JavascriptInterface
        public void showButton(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    lotteryButton.setVisibility(View.VISIBLE);
                }
            }); 
        }
    }

}
