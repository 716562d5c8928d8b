package com.bytedance.sdk.openadsdk;

import android.net.Uri;

/**
 * Stand-in for the "bytedance" ad SDK's request slot (the SDK is outside the project): what
 * a load asks the ad server for, sent as the query of the request.
 */
public class AdSlot {
    final String codeId;
    final int adCount;
    final float expressWidth;
    final float expressHeight;
    private final String query;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        query = "?count=" + b.adCount + "&deeplink=" + b.supportDeepLink + "&image=" + b.imageWidth + "x"
                + b.imageHeight + "&express=" + b.expressWidth + "x" + b.expressHeight + "&orientation="
                + b.orientation + (b.userId == null ? "" : "&user=" + Uri.encode(b.userId));
    }

    /** In dp. */
    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    String url() {
        return standin.StandInAds.url("bytedance", codeId) + query;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private String userId;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        /** In dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        /** 1 vertical, 2 horizontal. */
        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
