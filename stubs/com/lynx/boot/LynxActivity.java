package com.lynx.boot;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import my.Manager.AdManager;

/**
 * Stand-in for the game host's activity (the game engine is not part of this project). It plays
 * the game's part: it binds AdManager to itself and offers one button for each AdManager entry
 * that the game calls, with the game's own config keys.
 */
public class LynxActivity extends Activity {
    public static final String TAG = "LynxActivity";
    public static final String KEY_INTERSTITIAL = "gameInterstitial";
    public static final String KEY_REWARD = "gameReward";
    public static final String KEY_YUANS = "gameYuans";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        addButton(buttons, "showInterstitilaAd", () -> manager.showInterstitilaAd(KEY_INTERSTITIAL));
        addButton(buttons, "openReward", () -> manager.openReward(KEY_REWARD,
                isFinish -> Log.d(TAG, "reward result: " + isFinish)));
        addButton(buttons, "showbanner", manager::showbanner);
        addButton(buttons, "showtemplateAd", manager::showtemplateAd);
        addButton(buttons, "showYuans", () -> manager.showYuans(KEY_YUANS));
        addButton(buttons, "showintersAndyuans", () -> manager.showintersAndyuans(KEY_YUANS));
        setContentView(buttons);
    }

    private void addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            Log.d(TAG, "game calls " + text);
            action.run();
        });
        parent.addView(button);
    }
}
