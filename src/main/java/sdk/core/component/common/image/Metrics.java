/*
 * Elapsed time of a fetch or load, as Response and Result report it.
 */
package sdk.core.component.common.image;

public interface Metrics {
    long getElapsedTime();
}
