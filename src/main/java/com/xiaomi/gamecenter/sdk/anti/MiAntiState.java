package com.xiaomi.gamecenter.sdk.anti;

/** The play-time-limit states the anti-addiction flow moves through. */
public enum MiAntiState {
    /**
     * Declaration order is not time order, so ordinal() does not rank how much time is left.
     */
    STATE_10_MIN_LEFT,
    STATE_20_MIN_LEFT,
    STATE_10_MIN_TO_10_PM,
    STATE_20_MIN_TO_10_PM,
    STATE_APP_BACKGROUND,
    STATE_APP_FOREGROUND,
    STATE_5_MIN_LEFT,
    STATE_NO_TIME_LEFT,
    STATE_5_MIN_TO_10_PM,
    STATE_CAN_NOT_PLAY,
    STATE_VISITOR_NO_TIME_LEFT
}
