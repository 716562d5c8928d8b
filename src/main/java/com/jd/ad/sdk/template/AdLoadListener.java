package com.jd.ad.sdk.template;

/** A listener of a renderer's load events (InterstitialAd.onAdEvent). */
public interface AdLoadListener {
}
