package com.jd.ad.sdk;

/** A device location (degrees). */
public class JadLocation {
    private double latitude;
    private double longitude;

    public JadLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The order is latitude, then longitude: 31.2, 121.5 gives [31.2, 121.5]. Neither value is
     * range-checked.
     */
    public double[] toDoubleArray() {
        return new double[]{latitude, longitude};
    }
}
