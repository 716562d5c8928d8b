/*
 * Names the clickable parts of an ad view, each with a tag string stored on views and a readable
 * label; typeOf maps a tag back to its area.
 */
package com.miui.zeus.mimo.sdk.click;

/**
 * The part of an ad view that was clicked; views carry it as a tag.
 */
public enum ClickAreaType {
    TYPE_PICTURE("picture", "图片"),
    TYPE_VIDEO("video", "视频"),
    TYPE_ADMARK("admark", "广告标识"),
    TYPE_BRAND("brand", "品牌"),
    TYPE_SUMMARY("summary", "描述"),
    TYPE_BUTTON("button", "按钮"),
    TYPE_COUNTDOWN("countdown", "倒计时"),
    TYPE_FORWARD("forward", "跳转"),
    TYPE_OTHER("other", "其他");

    private final String tag;
    private final String describe;

    ClickAreaType(String tag, String describe) {
        this.tag = tag;
        this.describe = describe;
    }

    /**
     * Matches the tag exactly and case-sensitively; an unknown tag gives null, and so does a null
     * tag, because equals is called on the constant's own tag.
     */
    public static ClickAreaType typeOf(String tag) {
        for (ClickAreaType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }

    public String getTag() {
        return tag;
    }

    public String getDescribe() {
        return describe;
    }
}
