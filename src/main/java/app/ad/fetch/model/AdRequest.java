package app.ad.fetch.model;

import app.ad.AdRequestListener;

/**
 * One request for ads of a placement.
 */
public class AdRequest {
    public int adType;
    public String upId;
    public String offset;
    /**
     * Must be set before the request runs; it is called on a background thread.
     */
    public AdRequestListener listener;
}
