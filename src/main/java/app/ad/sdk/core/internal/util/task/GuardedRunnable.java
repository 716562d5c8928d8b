package app.ad.sdk.core.internal.util.task;

import app.ad.layout.Logger2;

/**
 * A task whose exception is logged under its tag instead of reaching the thread that runs it.
 */
public abstract class GuardedRunnable implements Runnable {
    private final String tag;
    private final String errorMessage;

    public GuardedRunnable(String tag, String errorMessage) {
        this.tag = tag;
        this.errorMessage = errorMessage;
    }

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Exception e) {
            Logger2.error(tag, errorMessage, e);
        }
    }
}
