package sdk.core.component.common.image;

/** Told before and after each step of a request's pipeline. */
public interface ImageProcessor {
    /**
     * taskName names the step; the request is the one it runs for.
     */
    void beforeTask(String taskName, RequestInfo request);

    void afterTask(String taskName, RequestInfo request);
}
