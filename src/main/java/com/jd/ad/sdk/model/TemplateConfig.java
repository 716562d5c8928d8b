package com.jd.ad.sdk.model;

import java.util.List;

/**
 * The settings of one placement from the init server: its templates, channel, banner refresh
 * interval and whether its ads may open deep links.
 */
public class TemplateConfig {
    private String pid;
    private List<Integer> templateIds;
    private int channel;
    private long refreshInterval;
    /**
     * True unless the server's settings give false. AdRequest also allows deep links when it has
     * no config.
     */
    private boolean deepLink = true;

    public String getPid() {
        return pid;
    }

    public List<Integer> getTemplateIds() {
        return templateIds;
    }

    public int getChannel() {
        return channel;
    }

    /** In ms; 0 when the placement does not refresh. */
    public long getRefreshInterval() {
        return refreshInterval;
    }

    public boolean isDeepLink() {
        return deepLink;
    }
}
