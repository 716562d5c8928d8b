package com.miui.zeus.mimo.sdk.activate;

import ui.activate.dialog.TordaVikCallback;
import ui.activate.dialog.TordaVikPresenter;

/**
 * The look of the activation popup named by an ad's popStyle; style A is the one there is.
 */
public enum ActivatePopupStyleType {
    POPUP_A;

    public static ActivatePopupStyleType typeOf(String popStyle) {
        // Every popStyle, null or unknown included, gives POPUP_A.
        return POPUP_A;
    }

    public TordaVikCallback create() {
        return new TordaVikPresenter();
    }
}
