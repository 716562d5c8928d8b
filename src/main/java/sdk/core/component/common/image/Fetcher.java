package sdk.core.component.common.image;

/** Gets what a request's URL names. */
public interface Fetcher<R> {
    /**
     * The result type R is fixed by each implementation.
     */
    R call(FetchRequest request);
}
