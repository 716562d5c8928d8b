/*
 * Exposes an ad-manager API with no behavior behind it. Constructors, loaders and lifecycle
 * methods do nothing, readiness checks always return true, every show method returns false, and
 * getBanner returns null. Nothing in this class assigns the static instance, so getInstance
 * returns null unless other code sets it. None of the instance fields are read or written by these
 * methods.
 */
package com.Elrerel.Adventure.Speed.Ball;

import android.app.Activity;
import android.content.Context;

public class WebelinxAdManager {
	private Activity activityUnityAd;
	boolean isAllAdsInit = false;
	boolean startedLoading = false;
	int[] fireRateCounter;
	String [] fireRates;
	String [] placementsAM;
	String firstReward;
	boolean homeScreenHasNative = false;
	Context mContext;
	boolean interstitialIsShow = false;

	public static WebelinxAdManager instance;
	public static boolean inApp;

	public WebelinxAdManager(Context context) {
	}

	public WebelinxAdManager(Context context, boolean flag) {
	}

	public static WebelinxAdManager getInstance(){
		return instance;
	}

	public class AdManagerListener{
	}
	
    private void loadRewardedVideoAd() {
    }

	public void loadUnityAds(final Activity activity)
	{
	}
		
	public boolean isUnityAdReady(String placementId)
	{
		return true;
	}

	public boolean isAdReady(String id)
	{
		return true;
	}

	/**
	 * Because isAdReady reports true while this returns false, a check-then-show sequence always
	 * ends with false and no ad.
	 */
	public boolean showAd(String placement)
	{
		return false;
	}
	
	public boolean showUnityAd()
	{
		return false;
	}
	
	public boolean showUnityAdReward()
	{
		return false;
	}

	public boolean showStartAd(){
		return false;
	}
	
	 public AdView getBanner(Activity act)
    {
		return null;
    }

	public void setAdManagerListener(AdManagerListener adListener) {
	}

	void loadAds() {
	}

	private void loadAMStartInterstitial()
	{
	}
	
	public void Resume() {
	}
	
	public void Pause() {
	}
	public void exitApp()
	{
	}

	void initAllAds() {
	}
	

}
