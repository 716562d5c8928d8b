/*
 * Stores a single elapsed time. onStart and onEnd accept times but record nothing, so the value
 * stays 0 unless setElapsedTime is called.
 */
package d.a.c.a.f.network;

import sdk.core.component.common.image.Metrics;

public class ResponseMetrics implements Metrics {
    public long elapsedTime;

    @Override
    public long getElapsedTime() {
        return this.elapsedTime;
    }

    public void onStart(long time) {
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void onEnd(long time) {
    }
}
