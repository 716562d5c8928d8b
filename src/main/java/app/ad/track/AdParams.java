package app.ad.track;

/**
 * Where an ad view was touched and how big it was, in px.
 */
public class AdParams {
    /**
     * AdTracker sends only downX and downY of these.
     */
    public int viewWidth;
    public int viewHeight;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int moveX;
    public int moveY;
    public int screenX;
    public int screenY;
}
