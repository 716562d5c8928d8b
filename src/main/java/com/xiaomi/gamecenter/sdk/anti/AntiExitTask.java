/*
 * Decides what happens at exit: if the listener's exit callback intercepts, it calls the report
 * manager's report with null; otherwise it releases MiAntiSDK and kills the current process.
 */
package com.xiaomi.gamecenter.sdk.anti;

public class AntiExitTask implements Runnable {

    final AppAntiStateChangeListener listener;

    AntiExitTask(AppAntiStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.exitCallback.interceptExit()) {
            com.xiaomi.gamecenter.sdk.anti.core.AntiReportManager.getInstance().report(null);
        } else {
            MiAntiSDK.release();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
