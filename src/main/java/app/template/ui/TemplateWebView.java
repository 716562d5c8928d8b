/*
 * Wraps a WebView in an event-recording frame layout to show a template ad's HTML. The constructor
 * builds a WebView that fills the layout, with JavaScript on, file access and password saving off,
 * no scroll bars and a transparent background. loadHtml exposes a JSHandler built on the current
 * controller callback and loads the page. onDetachedFromWindow tears the WebView down, after which
 * the instance has no WebView left.
 */
package app.template.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.view.EventRecordFrameLayout;

public class TemplateWebView extends EventRecordFrameLayout {
    public WebView webView;
    public TemplateUIController.ControllerCallback listener;

    public WebViewClient webViewClient = new WebViewClient();

    public final void initWebView(Context context) {
        // The application context is used so the WebView does not hold on to the context passed
        // in.
        webView = new WebView(context.getApplicationContext());
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setAllowFileAccess(false);
        webView.setBackgroundColor(Color.TRANSPARENT);


        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(webView, fl);
    }

    public TemplateWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            // 移除系统注入的JS接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");

            // The handler is given the listener as it is now, so a callback set after this call
            // never reaches the page.
            final JsHandler jsHandler = new JsHandler(listener);
            webView.addJavascriptInterface(jsHandler, "JSHandler");

            // With a null base URL the page loads under about:blank; an empty html string skips
            // loading altogether.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Children are removed first, then the WebView is stopped, its timers paused, its history
        // cleared and the WebView destroyed; nulling the field makes a later detach skip this
        // block.
        removeAllViews();
        if (webView != null) {
            webView.stopLoading();
            webView.pauseTimers();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public void setTemplateUIControllerAdListener(TemplateUIController.ControllerCallback listener) {
        this.listener = listener;
    }
}
