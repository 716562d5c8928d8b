package com.miui.zeus.mimo.sdk.ad.reward;

/**
 * The reward page of the template styles (not incentiveVideo*); it plays and rewards as the
 * classic page does.
 */
public class RewardVideoAdActivityNew extends RewardVideoAdActivity {
}
