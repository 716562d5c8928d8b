package com.bytedance.sdk.openadsdk;

/** Stand-in for the "bytedance" ad SDK's dislike (close) callback (the SDK is outside the project). */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
