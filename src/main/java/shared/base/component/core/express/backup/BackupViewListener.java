package shared.base.component.core.express.backup;

import android.view.ViewGroup;

/** Draws an ad in its express view when the template cannot; true when it did. */
public interface BackupViewListener {
    /**
     * False tells the caller nothing was drawn. errorCode is the failure the backup is drawn for.
     */
    boolean renderBackupView(ViewGroup expressView, int errorCode);
}
