/*
 * Ends a request by handing the stored error code, message and cause to the request's listener;
 * this step queues no further task.
 */
package sdk.core.component.common.image.task;

import d.a.c.a.f.loader.ImageRequest;

/** Reports a failed request to its listener. */
public class ErrorTask implements ImageTask {
    private final int code;
    private final String message;
    private final Throwable throwable;

    public ErrorTask(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public void execute(ImageRequest request) {
        request.getListener().onError(code, message, throwable);
    }
}
