package sdk.core.component.common.image;

/** Image bytes held in memory by cache key. */
public interface MemorySource {
    /**
     * null on a miss, as the LruCache in ImageEngine returns.
     */
    byte[] get(String key);
}
