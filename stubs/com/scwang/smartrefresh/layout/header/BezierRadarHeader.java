package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the pull-to-refresh library's radar header. The layout draws the support
 * library's refresh spinner, so the header only carries its colour, which tints the spinner.
 */
public class BezierRadarHeader {

    // the support spinner's own default colour
    private int primaryColor = Color.BLACK;

    public BezierRadarHeader(Context context) {
    }

    /**
     * The radar following the finger sideways has no counterpart: the spinner stays centred.
     */
    public BezierRadarHeader setEnableHorizontalDrag(boolean enable) {
        return this;
    }

    public BezierRadarHeader setPrimaryColor(int color) {
        primaryColor = color;
        return this;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }
}
