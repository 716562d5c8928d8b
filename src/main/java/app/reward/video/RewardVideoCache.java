/*
 * Holds process-wide reward-video state keyed by ad id: a small list of bitmaps kept in insertion
 * order and a map of interaction listeners. getInstance lazily creates the single instance. Bitmap
 * lookups scan the list with indexOfBitmap, and addBitmap removes any existing entry for the id
 * first, so each id appears once and a re-added id becomes the newest.
 */
package app.reward.video;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardVideoCache {

    public static RewardVideoCache instance;

    public List<BitmapEntry> bitmapEntries = new ArrayList<>();

    public HashMap<Long, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();

    public static RewardVideoCache getInstance() {
        if (instance == null) {
            synchronized (RewardVideoCache.class) {
                instance = new RewardVideoCache();
            }
        }
        return instance;
    }

    public void removeListener(long adId) {
        listeners.remove(adId);
    }

    public void addBitmap(long adId, Bitmap bitmap) {
        removeBitmap(adId);

        bitmapEntries.add(new BitmapEntry(adId, bitmap));

        // Drops the oldest entries once the cache holds 20 bitmaps
        if (bitmapEntries.size() >= 20) {
            // Adding the 20th entry keeps indices 10 to 19, leaving the 10 newest; the size is
            // checked only after each add.
            bitmapEntries = new ArrayList<>(bitmapEntries.subList(10, bitmapEntries.size()));
        }
    }

    public void putListener(long adId, RewardVideoAd.RewardVideoInteractionListener interactionListener) {
        listeners.put(adId, interactionListener);
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(long adId) {
        return listeners.get(adId);
    }

    public final int indexOfBitmap(long adId) {
        for (int i = 0; i < bitmapEntries.size(); i++) {
            BitmapEntry bitmapEntry = bitmapEntries.get(i);
            // Null entries are skipped; the method returns the first match or -1, which getBitmap
            // turns into null.
            if (bitmapEntry != null && bitmapEntry.id == adId) {
                return i;
            }
        }
        return -1;
    }

    public final void removeBitmap(long adId) {
        int index = indexOfBitmap(adId);
        if (index >= 0) {
            bitmapEntries.remove(index);
        }
    }

    public Bitmap getBitmap(long adId) {
        int index = indexOfBitmap(adId);
        if (index < 0) {
            return null;
        } else {
            return bitmapEntries.get(index).bitmap;
        }
    }

    public class BitmapEntry {
        public long id;
        public Bitmap bitmap;

        public BitmapEntry(long id, Bitmap bitmap) {
            this.id = id;
            this.bitmap = bitmap;
        }
    }

}
