/*
 * Shows a popup saying an app is already installed and asking whether to open it, over the current
 * activity, and closes it on a timer, on request or when a package-added event arrives. The
 * constructor registers the instance with ListenerRegistry so onDismissRequested can be delivered.
 * showPopup builds the styled view, forwards its button clicks and the dialog's show and dismiss
 * events to the caller's listener, and keeps at most one dialog in the dialog field, which dismiss
 * closes and clears.
 */
package ui.activate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import tordavik.TordaVikInfo;

import app.ad.layout.ActivityUtils;
import app.ad.layout.AppContext;
import app.ad.layout.ResourceUtils;
import app.ad.tracker.ActivityTracker;

import sdk.ads.core.common.internal.monitor.ActivateEventListener;
import sdk.ads.core.common.internal.monitor.ListenerRegistry;
import com.jd.ad.sdk.util.DisplayUtils;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

public class TordaVikPresenter implements TordaVikCallback, ActivateEventListener{

    /**
     * The popup on screen; set by showPopup and cleared only when dismiss closes a dialog that is
     * still showing.
     */
    public Dialog dialog;

    public TordaVikPresenter() {
        ListenerRegistry.getInstance().register(this);
    }

    public final String buildMessage(TordaVikInfo tordaVikInfo) {
        // A null or empty brand gives empty quotes; for example brand "App" yields
        // 您已安装"App",现在要打开吗？
        String brand = TextUtils.isEmpty(tordaVikInfo.getBrand()) ? "" : tordaVikInfo.getBrand();
        StringBuilder sb = new StringBuilder();
        sb.append("您已安装").append("\"").append(brand).append("\"").append(",现在要打开吗？");
        return sb.toString();
    }

    public final void adjustDialogWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams  = window.getAttributes();
            if (null != layoutParams) {
                // Example: if the screen width is 1080 px and 12 dp converts to 36 px, the width
                // becomes 1080 − 72 = 1008 px, while the height follows the content.
                int screenWidth = DisplayUtils.getScreenWidth(AppContext.getApplication());
                //设置宽度为全屏宽度减去左右12dp
                layoutParams.width = screenWidth - DisplayUtils.dpToPx(AppContext.getApplication(), 12) * 2;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }

        }

    }

    @Override
    public void showPopup(final TordaVikInfo info, final TordaVikCallback.TordaVikListener listener) {
        if (null != info) {
            // Nothing is shown, and the listener is never called, when info is null or there is no
            // live current activity.
            Activity activity = ActivityTracker.getInstance().getCurrentActivity();
            if (null == activity || ActivityUtils.isActivityGone(activity)) {
                return;
            }
            ActivatePopupStyleViewA tordaVikStyleView = ActivatePopupStyleViewA.create(activity);
            tordaVikStyleView.setTitle(buildMessage(info));
            tordaVikStyleView.setClickCancelBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onCancelClick(view);
                    }
                }
            });

            tordaVikStyleView.setClickOpenBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != listener) {
                        listener.onOpenClick(view);
                    }
                }
            });
            final TordaVikPresenter presenter = this;
            // Auto-dismiss is posted on the view before the dialog is shown, so the exposure timer
            // starts at creation; it closes only this view's dialog, so once that one is gone (or a
            // later popup replaced it) it does nothing.
            tordaVikStyleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tordaVikStyleView.isAttachedToWindow()) {
                        presenter.dismiss();
                    }
                }
            }, info.getExposedMillis());
            // A popup still showing from an earlier call is closed before its reference is replaced.
            dismiss();
            this.dialog = new Dialog(activity, ResourceUtils.getStyleId("MimoDialogStyle"));
            this.dialog.setContentView(tordaVikStyleView);
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (null != listener) {
                        listener.onShow();
                    }
                }
            });
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (null != listener) {
                        listener.onDismiss();
                    }
                }
            });
            adjustDialogWidth(this.dialog);
            // Back presses and outside touches cannot close the dialog, so it closes only through
            // dismiss, which the timer, a package-added event or other callers invoke.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }
    }

    @Override
    public void onDismissRequested(boolean packageAdded) {
        // Only a package-added event closes the popup; any other request is ignored.
        if (packageAdded) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // A dialog that is no longer showing stays referenced until the next showPopup replaces
        // it.
        if (null != this.dialog && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
