/*
 * Keeps a queue of prepared popup records as one JSON list in a shared-preferences store, with a
 * separate stored count and a last-activate timestamp beside it. savePrepared merges incoming
 * records into the stored list and sorts it by creation time, oldest first, so peekFirst returns
 * the oldest non-null record. removePrepared deletes one record by popup id. Each change parses
 * the whole list, edits it and writes both the list and its count back. isPreparedEmpty reads only
 * the count, so every write of the list also writes the count.
 */
package tordavik;

import android.text.TextUtils;

import app.ad.layout.Logger2;
import app.ad.layout.SharedPrefs;

import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TordaVikCache {

  /**
   * Created on first use by getPrefs and may still be null before that, so the methods below go
   * through getPrefs rather than this field.
   */
  public static SharedPrefs prefs;
  private static final String KEY_LAST_ACTIVATE_POPUP_TIME = "key_last_activate_popup_time";
  private static final String KEY_PREPARE_ACTIVATE_POPUP_LIST = "key_prepare_activate_popup_list";
  private static final String KEY_PREPARE_ACTIVATE_POPUP_COUNT = "key_prepare_activate_popup_count";

  public static void clear() {
    getPrefs().clear();
  }

  public static void setLastActivateTime(long lastActivateTime) {
    getPrefs().putLong(KEY_LAST_ACTIVATE_POPUP_TIME, lastActivateTime);
  }

  public static long getLastActivateTime() {
    return getPrefs().getLong(KEY_LAST_ACTIVATE_POPUP_TIME, 0);
  }

  /**
   * Does nothing when the stored count is already zero. If the count is nonzero but the list is
   * missing, empty or fails to parse, the count is reset to 0 so that isPreparedEmpty stops
   * reporting queued work.
   */
  public static void removePrepared(TordaVikInfo tordaVikInfo) {
    if (!isPreparedEmpty()) {
      List<TordaVikInfo> list = getPreparedList();
      if (list != null && !list.isEmpty()) {
        int index = indexOf(list, tordaVikInfo);
        if (index != -1) {
          list.remove(index);
          getPrefs().putString(KEY_PREPARE_ACTIVATE_POPUP_LIST, GsonHolder.getGson().toJson(list));
          getPrefs().putInt(KEY_PREPARE_ACTIVATE_POPUP_COUNT, list.size());
        }
      } else {
        getPrefs().putInt(KEY_PREPARE_ACTIVATE_POPUP_COUNT, 0);
      }
    }
  }

  /**
   * Null or empty input changes nothing. With hasSort, stored records whose popup id matches an
   * incoming one are dropped first, so the incoming copy replaces them. Example: stored ids [5, 7]
   * and incoming [7, 9] give [5, 7 (new), 9], ordered by createTime. When nothing is stored, the
   * caller's own list is sorted in place and written.
   */
  public static void savePrepared(List<TordaVikInfo> tordaVikInfoList, boolean hasSort) {
    if (tordaVikInfoList != null && !tordaVikInfoList.isEmpty()) {
      List<TordaVikInfo> list = getPreparedList();
      if (list != null) {
        if (hasSort) {
          List<TordaVikInfo> deleteList = new ArrayList<>();
          for (TordaVikInfo tordaVikInfo : tordaVikInfoList) {
            int index = indexOf(list, tordaVikInfo);
            if (index != -1) {
              deleteList.add(list.get(index));
            }
          }
          list.removeAll(deleteList);
        }
        list.addAll(tordaVikInfoList);
      } else {
        list = tordaVikInfoList;
      }
      // Sorts ascending by createTime. Collections.sort is stable, so records with equal times
      // keep their merged order.
      Collections.sort(list, new Comparator<TordaVikInfo>() {
        @Override
        public int compare(TordaVikInfo o1, TordaVikInfo o2) {
          if (o1.getCreateTime() == o2.getCreateTime()) {
            return 0;
          }
          return o1.getCreateTime() < o2.getCreateTime() ? -1 : 1;
        }
      });
      getPrefs().putString(KEY_PREPARE_ACTIVATE_POPUP_LIST, GsonHolder.getGson().toJson(list));
      getPrefs().putInt(KEY_PREPARE_ACTIVATE_POPUP_COUNT, list.size());
    }
  }

  /**
   * Linear search that compares popup ids only and skips null items; info itself must be non-null.
   */
  public static int indexOf(List<TordaVikInfo> list, TordaVikInfo info) {
    for (int i = 0; i < list.size(); i++) {
      TordaVikInfo item = list.get(i);
      if (item != null && item.getPopupId() == info.getPopupId()) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns null when nothing is stored, the string is empty or parsing fails (the failure is
   * logged), and callers treat null as an absent list.
   */
  public static List<TordaVikInfo> getPreparedList() {
    List<TordaVikInfo> list = null;
    String listStr = getPrefs().getString(KEY_PREPARE_ACTIVATE_POPUP_LIST, null);
    if (!TextUtils.isEmpty(listStr)) {
      try {
        list = GsonHolder.getGson().fromJson(listStr,
            new TypeToken<List<TordaVikInfo>>() {}.getType());
      } catch (Exception e) {
        Logger2.error("TordaVikCache", e.getMessage());
      }
    }
    return list;
  }

  /**
   * Because savePrepared keeps the list sorted by createTime, the first non-null entry is the
   * oldest record. Returns null when the list is missing or holds only nulls.
   */
  public static TordaVikInfo peekFirst() {
    List<TordaVikInfo> list = getPreparedList();
    if (list != null && !list.isEmpty()) {
      int index = -1;
      for (int i = 0; i < list.size(); i++) {
        TordaVikInfo item = list.get(i);
        if (item != null) {
          index = i;
          break;
        }
      }
      if (index == -1) {
        return null;
      }
      return list.get(index);
    }
    return null;
  }

  public static int getPreparedCount() {
    return getPrefs().getInt(KEY_PREPARE_ACTIVATE_POPUP_COUNT, 0);
  }

  public static SharedPrefs getPrefs() {
    if (prefs == null) {
      prefs = new SharedPrefs("activate-popup-prefs");
    }
    return prefs;
  }


  /**
   * Depends only on the stored count and never parses the list.
   */
  public static boolean isPreparedEmpty() {
    return getPreparedCount() == 0;
  }

}
