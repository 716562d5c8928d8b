/*
 * Options passed to init, which writes both flags to the log.
 */
package mediation.host.sdk.core;

public class MediationInitConfig {
    public boolean debug;
    public boolean staging;
}
