/*
 * Attaches one ad record to a view, turning taps into click reports and a detected on-screen
 * display into a show report. bindView installs the click listener and posts a fresh
 * ViewShowChecker on a main-looper handler. Both paths go through reportEvent, which tracks
 * against whatever adInfo holds at that moment, and then notify the interaction listener. release
 * stops the click handler and any pending checker.
 */
package app.nativead.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ad.layout.AppContext;
import app.ad.layout.Logger2;

import ad.click.ClickActionHandler;
import app.ad.track.BaseAdTracker;

import app.ad.tracker.ActivityTracker;
import app.ad.sdk.core.internal.exposure.ViewShowChecker;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

public class NativeAdUIController {
    public BaseAdInfo adInfo;
    public ViewShowChecker showChecker;
    public ClickActionHandler<BaseAdInfo> clickHandler;
    public BaseAdTracker<BaseAdInfo> tracker;
    public NativeAd.NativeAdInteractionListener interactionListener;
    public Handler handler;
    public View adView;

    public NativeAdUIController() {
        Context context = AppContext.getContext();
        tracker = new BaseAdTracker<BaseAdInfo>(context,"mimosdk_adfeedback");
        clickHandler = new ClickActionHandler<>(context, tracker);
        // Bound to the main looper so the posted checker and its callback run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void bindView(View adView, NativeAd.NativeAdInteractionListener interactionListener) {
        this.adView = adView;
        this.interactionListener = interactionListener;
        registerClick();
        // Drops the earlier checker's queued run, so a rebound view has only one run pending.
        if (showChecker != null) {
            handler.removeCallbacks(showChecker);
        }
        showChecker = new ViewShowChecker(handler, adView, new ViewShowChecker.ShowCallback() {
            @Override
            public void onAdShow() {
                if (adInfo != null ) {
                    // Records the activity in front when the show is detected; this is skipped if
                    // no ad is set, but the show is still reported.
                    adInfo.setLaunchActivity(ActivityTracker.getInstance().getCurrentActivity());
                }
                notifyShow();
            }
        });
        handler.post(showChecker);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public final void reportEvent(AdEvent evt) {
        Logger2.log("NativeAdUIController","trackAdEvent ",evt.name(),",",evt.value());
        // adInfo is read at event time, so setAdInfo after bindView still affects later reports;
        // if none was set, null is passed to the tracker.
        tracker.track(evt,adInfo);
    }

    public void release(){
        if (clickHandler != null) {
            clickHandler.destroy();
        }
        if (showChecker != null) {
            handler.removeCallbacks(showChecker);
        }
    }

    public final void registerClick() {
        // A null view is ignored and gets no click listener. Each bind sets a new listener,
        // replacing any earlier one on the same view.
        if (adView != null) {
            adView.requestFocus();
            this.adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before async handling starts and before the app's
                    // callback runs.
                    reportEvent(AdEvent.CLICK);
                    clickHandler.handleClickAsync(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                }
            });
        }
    }

    public final void notifyShow() {
        reportEvent(AdEvent.VIEW);
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }
}
