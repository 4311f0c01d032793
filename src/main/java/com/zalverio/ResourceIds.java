/*
 * Groups styleable attribute arrays; the position of each attribute in Lyric is the index used to
 * read its value from a TypedArray.
 */
package com.zalverio;

/**
 * Attribute sets read by the views of the oldest version.
 */
public class ResourceIds {

    public static class Styleable {
        /** 0 字号，1 原色，2 变色，3 行距 */
        public static final int[] Lyric = {R.attr.lyricTextSize, R.attr.lyricOriginColor, R.attr.lyricChangeColor,
                R.attr.lyricLineMargin};
    }
}
