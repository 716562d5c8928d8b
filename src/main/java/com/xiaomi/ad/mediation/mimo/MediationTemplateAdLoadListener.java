package com.xiaomi.ad.mediation.mimo;

import com.miui.zeus.mimo.sdk.TemplateAd;

/** The load listener of the "mimo" template adapter. */
public abstract class MediationTemplateAdLoadListener extends MediationLoadListener implements TemplateAd.TemplateAdLoadListener {
}
