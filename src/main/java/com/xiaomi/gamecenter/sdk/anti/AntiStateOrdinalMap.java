/*
 * Maps each MiAntiState ordinal to a fixed case number from 1 to 11, so other code can switch on
 * these small numbers. Each assignment sits in its own try block catching NoSuchFieldError, so a
 * state constant missing at run time skips only its own entry. A state with ordinal k is looked up
 * at index k.
 */
package com.xiaomi.gamecenter.sdk.anti;

/**
 * MiAntiState 枚举序号到 switch 分支的映射
 */
public class AntiStateOrdinalMap {
    /**
     * Sized by values().length, so every ordinal is a valid index; a slot that no assignment fills
     * stays 0, which matches no case.
     */
    static final int[] stateOrdinals = new int[MiAntiState.values().length];

    static {
        try {
            // Case numbers follow the order of these blocks, not the order of the enum.
            stateOrdinals[MiAntiState.STATE_10_MIN_LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_20_MIN_LEFT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_10_MIN_TO_10_PM.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_20_MIN_TO_10_PM.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_APP_BACKGROUND.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_APP_FOREGROUND.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_5_MIN_LEFT.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_NO_TIME_LEFT.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_5_MIN_TO_10_PM.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_CAN_NOT_PLAY.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateOrdinals[MiAntiState.STATE_VISITOR_NO_TIME_LEFT.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
