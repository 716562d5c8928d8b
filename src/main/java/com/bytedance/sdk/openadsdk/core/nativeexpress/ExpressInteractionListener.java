package com.bytedance.sdk.openadsdk.core.nativeexpress;

/**
 * What an express template on a video page asks of the page: close, mute, video actions (1 and 5
 * play, 2 pause, 3 resume, 4 stop), skip, reward time, finish, replay; and what it reads of it.
 */
public interface ExpressInteractionListener {
    void onClose();

    void onClickPosition(float width, float height, float x, float y, int type);

    void onError(int code, String message);

    void onMuteChanged(boolean muted);

    void onVideoAction(int action);

    void onSkip();

    /**
     * The page ends the video here only when AdConfigUtils.shouldFinishOnTime is true for the ad.
     */
    void onTimeReached(int time);

    void onCloseClick();

    void onFinish();

    long getVideoPosition();

    int getVideoState();

    int getPlayedSeconds();

    void onReplay();
}
