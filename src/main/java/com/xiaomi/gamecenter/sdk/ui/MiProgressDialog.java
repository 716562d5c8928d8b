/*
 * Builds ProgressDialog instances that use the Material light dialog theme on API 21 and up, and
 * the default theme below that. Each shorter overload fills in defaults and passes on to the
 * six-argument one: indeterminate false, cancelable false and no cancel listener. The six-argument
 * overload sets every field and shows the dialog.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

public class MiProgressDialog {
    /**
     * Unlike the other overloads, this one sets no title or message and returns the dialog without
     * showing it.
     */
    public static ProgressDialog createDialog(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog)
                : new ProgressDialog(context);
    }

    public static ProgressDialog createDialog(Context context, CharSequence title, CharSequence message) {
        return createDialog(context, title, message, false);
    }

    public static ProgressDialog createDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return createDialog(context, title, message, indeterminate, false);
    }

    public static ProgressDialog createDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return createDialog(context, title, message, indeterminate, cancelable, null);
    }

    public static ProgressDialog createDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                                              boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog)
                : new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Showing needs a context that can host a window, such as an Activity; the caller gets
        // back a dialog that is already visible.
        dialog.show();

        return dialog;
    }
}
