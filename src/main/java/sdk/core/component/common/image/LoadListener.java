package sdk.core.component.common.image;

/** The outcome of an image load. */
public interface LoadListener {
    void onError(int code, String message, Throwable throwable);

    void onSuccess(Result result);
}
