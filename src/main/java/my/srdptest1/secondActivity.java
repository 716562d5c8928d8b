package my.srdptest1;

import android.app.Activity;
import android.os.Bundle;

import com.szkj.ttwq.mi.R;

/**
 * Company-info screen, shown over the game at start when the config turns it on.
 */
public class secondActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static screen: nothing is saved or restored through savedInstanceState.
        setContentView(R.layout.activity_second);
    }
}
