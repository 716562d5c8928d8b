/*
 * Three independent flags for one ad, all false when it is made. Each is volatile, so a value one
 * thread sets is seen by reads on other threads. Only the setters change them, and nothing here
 * resets them together.
 */
package com.jd.ad.sdk.state;

/** What has been reported of one ad's exposure, so each report goes out once. */
public class ExposureState {
    private volatile boolean exposed;
    private volatile boolean visibleReported;
    private volatile boolean invisibleReported;

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public boolean isVisibleReported() {
        return visibleReported;
    }

    public void setVisibleReported(boolean visibleReported) {
        this.visibleReported = visibleReported;
    }

    public boolean isInvisibleReported() {
        return invisibleReported;
    }

    public void setInvisibleReported(boolean invisibleReported) {
        this.invisibleReported = invisibleReported;
    }
}
