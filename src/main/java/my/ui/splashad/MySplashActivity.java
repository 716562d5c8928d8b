package my.ui.splashad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * View model of the splash screen; it keeps the activity the splash is bound to.
 */
public class MySplashActivity extends AndroidViewModel {
    public static final String TAG = "MMAdSplash";
    public Activity mActivity;

    public MySplashActivity(@NonNull Application application) {
        super(application);
    }

    public void setActivity(Activity activity) {
        Log.d(TAG, "setActivity: ");
        // The view model keeps this activity strongly. Set it again after the activity is
        // recreated, since the view model outlives it.
        mActivity = activity;
    }
}
