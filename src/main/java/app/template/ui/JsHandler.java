package app.template.ui;

import android.webkit.JavascriptInterface;

/**
 * The bridge a template's H5 page calls as window.JSHandler: its close, click (with the clicked
 * area's tag), privacy and permission links.
 */
public class JsHandler {
    /**
     * Every bridge method forwards straight to it. Calls arrive on the WebView's JavaScript
     * thread, not the main thread.
     */
    private final TemplateUIController.ControllerCallback callback;

    public JsHandler(TemplateUIController.ControllerCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void onDismiss() {
        callback.onDismiss();
    }

    /**
     * area is the tag the page passes, forwarded without any check.
     */
    @JavascriptInterface
    public void onClick(String area) {
        callback.onClick(area);
    }

    @JavascriptInterface
    public void onPrivacyClick() {
        callback.onPrivacyClick();
    }

    @JavascriptInterface
    public void onPermissionClick() {
        callback.onPermissionClick();
    }
}
