/*
 * A WebView that draws its own thin horizontal ProgressBar as a child and drives it from a private
 * WebChromeClient. The bar is 3 px tall and full width, and it is placed with AbsoluteLayout
 * parameters. onScrollChanged moves it to the scroll offset, so it stays at the top of the visible
 * area while the page scrolls. The chrome client also swallows console messages and turns
 * JavaScript alerts into centred toasts. Replacing the chrome client with setWebChromeClient stops
 * the bar updating.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.util.ToastUtil;

public class ProgressWebView extends WebView {

    private static final String TAG = ProgressWebView.class.getSimpleName();
    private ProgressBar progressBar;
    private Context context;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The arguments are width MATCH_PARENT, height 3 px, and x and y both 0. Only these
        // AbsoluteLayout params can be cast back in onScrollChanged.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        Drawable drawable = getResources().getDrawable(R.drawable.wevbview_progressbar);
        progressBar.setProgressDrawable(drawable);

        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * The bar's x and y follow the content scroll. For example, scrolling to t = 400 places the
     * bar at y = 400, which is the top edge of what is on screen.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar
                .getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ProgressChromeClient extends WebChromeClient {
        /**
         * Progress 100 hides the bar. Any lower value shows it again if it was hidden and sets the
         * level, so the bar reappears when the next page starts loading.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        /**
         * Returning true marks every console message as handled, so WebView does not pass it on.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }


        /**
         * The alert text is shown as a short centred toast instead of a dialog. The result is
         * cancelled so the page's script continues, and returning true suppresses the default
         * alert dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtil.showToastAt(context, message, Toast.LENGTH_SHORT, Gravity.CENTER);
            result.cancel();
            return true;
        }
    }

}
