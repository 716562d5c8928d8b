/*
 * Runs the display of activation popups. addPopup collects records in memory, and a debounced
 * main-thread message calls savePendingPopups, which moves them into the persistent cache and
 * starts processQueue. On a background thread, processQueue repeatedly takes the oldest cached
 * record and drops it if it has expired or its package check fails. It then waits out the interval
 * since the last popup and waits for a focused activity that the record's scene allows. Finally it
 * marks itself suspended and shows the dialog on the UI thread. The dialog callbacks clear the
 * suspended flag and update the last-activate time, which lets the loop go on; the looping,
 * suspended and closed flags are plain fields shared between threads.
 */
package tordavik;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import ad.click.RemoteInstallProxy;
import app.ad.layout.AppContext;
import app.ad.layout.Logger2;
import app.ad.layout.ThreadPools;
import app.ad.layout.ThreadUtils;
import app.ad.layout.report.AdEventReporter;
import app.ad.tracker.ActivityTracker;
import com.adsdk.core.impl.internal.deeplink.DeepLinkHandler;
import com.adsdk.core.impl.internal.utils.app.DisplayUtils;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ui.activate.dialog.TordaVikCallback;

public class TordaVikManager {

  /**
   * Filled by cacheAdInfo and drained by removeAdInfo, both keyed by package name; the popup queue
   * below does not read it.
   */
  public final Map<String, BaseAdInfo> pendingAdsByPackage = new HashMap<>();
  /**
   * Keyed by popup id, so a repeated ad replaces its earlier record. addPopup and
   * savePendingPopups both lock on this map.
   */
  public final Map<Long, TordaVikInfo> pendingPopups = new HashMap<>();
  /**
   * Bound to the main looper, so the debounced save message is handled on the main thread.
   */
  public final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);

  public RemoteInstallProxy deepLinkLauncher
      = new RemoteInstallProxy(AppContext.getContext());

  /**
   * True while a dialog is up. The loop sleeps in 300 ms steps until onDismiss clears it.
   */
  public boolean suspended;
  /**
   * Set by savePendingPopups when new records arrive. It breaks a running focus wait so the loop
   * starts over from the oldest record after the merge, and the loop resets it once consumed.
   */
  public boolean closed;
  /**
   * While true, another processQueue call runs its onStart and then only onFinished, leaving the
   * running loop to pick up the new records on its next pass.
   */
  public boolean looping;
  public TordaVikCallback currentDialog;

  public interface QueueCallback {
    void onStart();
    void onFinished();
  }

  public BaseAdInfo removeAdInfo(String packageName) {
    return pendingAdsByPackage.remove(packageName);
  }

  public final void dismissDialog() {
    if (currentDialog != null) {
      currentDialog.dismiss();
      currentDialog = null;
    }
  }

  /**
   * Reports a trigger event tagged by whether the current activity is the record's download
   * activity. Any open dialog is dismissed first, so at most one dialog is held.
   */
  public final void showDialog(TordaVikInfo info, ActivatePopupStyleType type, long time) {
    AdEventReporter.report(
        info.getUpId(),
        "POPUP_WINDOW",
        isCurrentActivity(info) ? "trigger_a" : "trigger_b",
        time,
        "");
    dismissDialog();

    currentDialog = type.create();
    currentDialog.showPopup(info, new TordaVikCallback.TordaVikListener() {
      @Override
      public void onShow() {
        // The record leaves the cache only once it is actually shown. The last-activate time is
        // set to now plus the exposure time, so the next interval counts from the expected end of
        // the exposure.
        AdEventReporter.report(
            info.getUpId(),
            "POPUP_WINDOW",
            type == ActivatePopupStyleType.POPUP_A ? "view_a" : "view_b",
            time,
            "");
        ThreadPools.backgroundExecutor.execute(new Runnable() {
          @Override
          public void run() {
            TordaVikCache.removePrepared(info);
            TordaVikCache.setLastActivateTime(
                System.currentTimeMillis() + info.getExposedMillis());
          }
        });
      }

      @Override
      public void onOpenClick(View view) {
        AdEventReporter.report(
            info.getUpId(),
            "POPUP_WINDOW",
            "open",
            time,
            "");
        dismissCurrent(TordaVikManager.this);
        // Off the main thread: the system service's connection arrives on the main thread
        // while the deep link waits for it.
        ThreadPools.backgroundExecutor.execute(new Runnable() {
          @Override
          public void run() {
            openDeepLinkStatic(TordaVikManager.this, info);
          }
        });
      }

      @Override
      public void onCancelClick(View view) {
        dismissCurrent(TordaVikManager.this);
      }

      @Override
      public void onDismiss() {
        // Clearing suspended releases the waiting loop. The last-activate time written here
        // replaces the future value from onShow, so the interval is measured from the real close.
        setSuspended(TordaVikManager.this, false);
        setCurrentDialog(TordaVikManager.this, null);
        AdEventReporter.report(
            info.getUpId(),
            "POPUP_WINDOW",
            "close",
            time,
            "");
        ThreadPools.backgroundExecutor.execute(new Runnable() {
          @Override
          public void run() {
            TordaVikCache.setLastActivateTime(System.currentTimeMillis());
          }
        });
      }
    });
  }

  /**
   * onStart runs before the looping check, so the merge in savePendingPopups happens even when a
   * loop is already running; each pass re-reads the cache.
   */
  public void processQueue(QueueCallback callback) {
    ThreadPools.backgroundExecutor.execute(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onStart();
        }
        if (!isLooping(TordaVikManager.this)) {
          setLooping(TordaVikManager.this, true);
          while (!TordaVikCache.isPreparedEmpty()) {
            if (isSuspended(TordaVikManager.this)) {
              try {
                Thread.sleep(300);
              } catch (Exception e) {
                Logger2.error("TordaVikManager", e.getMessage());
              }
              continue;
            } else {
              TordaVikInfo info = TordaVikCache.peekFirst();
              // A null here means the count is nonzero but the list is unreadable or all null.
              // Clearing the store sets the count to 0, which ends the loop.
              if (info == null) {
                TordaVikCache.clear();
                continue;
              }
              long now = System.currentTimeMillis();
              if (!canShowAt(TordaVikManager.this, info, now)) {
                TordaVikCache.removePrepared(info);
                continue;
              }
              long interval = info.getIntervalMillis();
              long lastTime = TordaVikCache.getLastActivateTime();
              boolean showIntervalValid = now - lastTime >= interval;
              if (!showIntervalValid) {
                // Checks validity at the later wake time before sleeping, so the loop does not
                // sleep for a record that would expire meanwhile. Example: interval 15000 ms and
                // last popup 10000 ms ago gives a sleep of 5000 ms.
                boolean valid = canShowAt(TordaVikManager.this, info, now + interval);
                if (!valid) {
                  TordaVikCache.removePrepared(info);
                  continue;
                } else {
                  try {
                    Thread.sleep(interval - (now - lastTime));
                  } catch (InterruptedException e) {
                    e.printStackTrace();
                  }
                }
              }
              // Waits in 300 ms steps for a focused activity that the record's scene allows, and
              // leaves early when closed is set.
              while (!isClosed(TordaVikManager.this)) {
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if (activity != null
                    && activity.hasWindowFocus()
                    && isOnScreenAllowed(TordaVikManager.this, info)) {
                  break;
                }
                try {
                  Thread.sleep(300);
                } catch (InterruptedException e) {
                  Logger2.error("TordaVikManager", e.getMessage());
                }
              }
              // The record stays cached; the loop restarts so newly merged, possibly older records
              // are considered first.
              if (isClosed(TordaVikManager.this)) {
                setClosed(TordaVikManager.this, false);
                continue;
              }
              // Checked again because the waits above may have been long enough for the record to
              // expire or its package check to change.
              boolean valid = canShowAt(TordaVikManager.this, info, System.currentTimeMillis());
              if (!valid) {
                TordaVikCache.removePrepared(info);
                continue;
              }
              // Set before posting the dialog, so the next pass sleeps instead of showing the same
              // record, which stays cached until onShow removes it.
              setSuspended(TordaVikManager.this, true);
              ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  showPopup(
                      TordaVikManager.this,
                      info,
                      ActivatePopupStyleType.typeOf(info.getPopStyle()),
                      System.currentTimeMillis());
                }
              });
            }
          }
          setLooping(TordaVikManager.this, false);
          if (callback != null) {
            callback.onFinished();
          }
        } else if (callback != null) {
          callback.onFinished();
        }
      }
    });
  }

  public void startProcessing() {
    processQueue(null);
  }

  /**
   * Scene code 1 allows any activity. Scene code 0 requires the current activity's class name to
   * equal the record's download activity class name.
   */
  public final boolean isOnScreenAllowed(TordaVikInfo info) {
    return info.getPopSceneCode() != 0
        || isCurrentActivity(info);
  }

  public final boolean isCurrentActivity(TordaVikInfo info) {
    boolean result = false;
    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
    if (activity == null) {
      return result;
    }
    result = TextUtils.equals(info.getDownloadActivityClassName(), activity.getClass().getName());
    return result;
  }

  public final boolean canShowNow(TordaVikInfo info, long now) {
    // Both checks must pass: the cache period has not run out, and DisplayUtils.isInstalled
    // succeeds for the record's package.
    return !isCacheExpired(info, now)
        && DisplayUtils.isInstalled(AppContext.getApplicationContext(), info.getPackageName());
  }

  /**
   * Whether the cache period exceeds the expiration period
   * @return if it has expired，return true，else false
   */
  public final boolean isCacheExpired(TordaVikInfo info, long now) {
    // Example: created at 1000, checked at 61000, cache millis 60000 gives 60000 >= 60000, so the
    // record counts as expired.
    long millis = now - info.getCreateTime();
    return millis >= info.getCacheMillis();
  }

  public static TordaVikManager getInstance() {
    return ManagerHolder.get();
  }

  /**
   * Static forwarders that the anonymous callbacks and runnables use to reach this instance's
   * methods and flags.
   */
  public static boolean isOnScreenAllowed(
      TordaVikManager instance,
      TordaVikInfo info) {
    return instance.isOnScreenAllowed(info);
  }

  public static boolean canShowAt(
      TordaVikManager instance,
      TordaVikInfo info,
      long now) {
    return instance.canShowNow(info, now);
  }

  public static void showPopup(
      TordaVikManager instance,
      TordaVikInfo info,
      ActivatePopupStyleType type,
      long time) {
    instance.showDialog(info, type, time);
  }

  public static boolean setClosed(TordaVikManager owner, boolean value) {
    owner.closed = value;
    return owner.closed;
  }

  public static boolean setSuspended(TordaVikManager owner, boolean value) {
    owner.suspended = value;
    return owner.suspended;
  }

  public static boolean setLooping(TordaVikManager owner, boolean value) {
    owner.looping = value;
    return owner.looping;
  }

  public static boolean isLooping(TordaVikManager owner) {
    return owner.looping;
  }

  public static boolean isSuspended(TordaVikManager owner) {
    return owner.suspended;
  }

  public static boolean isClosed(TordaVikManager owner) {
    return owner.closed;
  }

  public static TordaVikCallback setCurrentDialog(
      TordaVikManager owner,
      TordaVikCallback dialog) {
    owner.currentDialog = dialog;
    return owner.currentDialog;
  }

  public static void dismissCurrent(TordaVikManager owner) {
    owner.dismissDialog();
  }

  public static Map getPendingPopups(TordaVikManager owner) {
    return owner.pendingPopups;
  }

  public static void savePopupsStatic(TordaVikManager owner) {
    owner.savePendingPopups();
  }

  public static void openDeepLinkStatic(
      TordaVikManager owner,
      TordaVikInfo info) {
    owner.openDeepLink(info);
  }

  public void cacheAdInfo(BaseAdInfo info) {
    if (info != null) {
      String packageName = info.getPackageName();
      if (!TextUtils.isEmpty(packageName)) {
        pendingAdsByPackage.put(packageName, info);
      }
    }
  }

  public void addPopup(BaseAdInfo info, long loadTime) {
    // Only ads flagged for popup activation are queued. Each add cancels the pending 1001 message
    // and posts a new one 300 ms later, so a burst of adds leads to one save 300 ms after the last
    // add.
    if (info != null && info.isPopupActivate()) {
      TordaVikInfo popupInfo = TordaVikInfo.fromAdInfo(info, loadTime);
      synchronized (pendingPopups) {
        pendingPopups.put(popupInfo.getPopupId(), popupInfo);
      }
      handler.removeMessages(1001);
      handler.sendEmptyMessageDelayed(1001, 300);
    }
  }

  /**
   * The copy and clear of the pending map run in onStart on the background thread. closed is set
   * only when something was copied, so a loop waiting for focus restarts. The merge uses hasSort
   * so that records with the same popup id replace their stored copies.
   */
  public final void savePendingPopups() {
    processQueue(new QueueCallback() {
      @Override
      public void onStart() {
        List<TordaVikInfo> list = new ArrayList<>();
        // addPopup puts on the main thread, so the copy and the clear hold the map's lock.
        synchronized (getPendingPopups(TordaVikManager.this)) {
          Iterator iterator =
              getPendingPopups(TordaVikManager.this).entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry<Long, TordaVikInfo> entry = (Map.Entry) iterator.next();
            if (entry.getValue() != null) {
              list.add(entry.getValue());
            }
          }
          getPendingPopups(TordaVikManager.this).clear();
        }
        boolean flag = !list.isEmpty();
        setClosed(TordaVikManager.this, flag);
        TordaVikCache.savePrepared(list, true);
      }
      @Override
      public void onFinished(){}
    });
  }

  /**
   * open deeplink
   */
  public final void openDeepLink(TordaVikInfo info) {
    // Tries handleDeepLinkViaMsa first and falls back to DeepLinkHandler when it returns false.
    // Any Throwable is logged rather than thrown, because this runs on the background executor.
    try {
      String deeplink = info.getDeeplink();
      String pkgName = info.getPackageName();
      String validationInfo = info.getValidationInfo();
      boolean success = deepLinkLauncher.handleDeepLinkViaMsa(validationInfo, pkgName, deeplink);
      if (!success) {
        DeepLinkHandler.getInstance().open(AppContext.getApplicationContext(), deeplink, pkgName);
      }
    } catch (Throwable e) {
      Logger2.error("TordaVikManager", "handleDeepLink e:", e);
    }
  }

  /**
   * Holds the manager through a weak reference. Message 1001 runs savePendingPopups; other
   * messages and a cleared reference do nothing.
   */
  public static class PopupHandler extends Handler {
    public WeakReference<TordaVikManager> outerRef;
    public PopupHandler(Looper looper, TordaVikManager manager) {
      super(looper);
      outerRef = new WeakReference<>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
      if (outerRef != null) {
        TordaVikManager manager = outerRef.get();
        if (manager != null) {
          switch (msg.what) {
            case 1001:
              savePopupsStatic(manager);
              break;
            default:
              break;
          }
        }
      }
    }
  }

  /**
   * The instance is created when this nested class is first initialized, which the JVM does once,
   * on the first call to get.
   */
  public static class ManagerHolder {
    public static final TordaVikManager INSTANCE = new TordaVikManager();

    public static TordaVikManager get() {
      return INSTANCE;
    }
  }
}
