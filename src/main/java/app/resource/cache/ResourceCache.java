package app.resource.cache;

/**
 * A file cache keyed by URL: read a cached file, or edit one in and finish the edit.
 */
public interface ResourceCache {
    String getReadPath(String url);

    /**
     * Returns the path to write the url's file to; finishEdit ends that edit.
     */
    String startEdit(String url);

    boolean finishEdit(String url, boolean success);

    String getFilePath(String url);
}
