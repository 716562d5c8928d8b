package sdk.core.component.common.image;

/** Cache keys of a request: by its URL alone, or by its URL and size. */
public interface CacheKeyGenerator {
    String getKey(RequestInfo request);

    /**
     * Two requests for one URL at different sizes share getKey but differ here.
     */
    String getSizedKey(RequestInfo request);
}
