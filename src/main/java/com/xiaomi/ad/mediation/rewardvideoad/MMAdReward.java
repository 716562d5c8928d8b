package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * The reward a DSP grants when its video has been watched far enough.
 */
public class MMAdReward {
}
