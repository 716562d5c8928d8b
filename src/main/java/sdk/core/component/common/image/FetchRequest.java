/*
 * What a Fetcher reads from a request: its URL and a headers flag.
 */
package sdk.core.component.common.image;

public interface FetchRequest {
    String getUrl();

    boolean isHeadersRequired();
}
