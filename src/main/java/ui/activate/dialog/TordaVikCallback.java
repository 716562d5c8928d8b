package ui.activate.dialog;

import android.view.View;

import tordavik.TordaVikInfo;

/**
 * A popup that offers to open an installed app.
 */
public interface TordaVikCallback {
    /**
     * The listener hears the popup's show, open, cancel and dismiss.
     */
    void showPopup(TordaVikInfo info, TordaVikListener listener);

    void dismiss();

    interface TordaVikListener {
        void onShow();

        void onOpenClick(View view);

        void onCancelClick(View view);

        void onDismiss();
    }
}
