package com.welsavio.suda.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives inflated rows the typeface that BaseActivity sets on its screens.
 */
public class Fonts {

    /**
     * Walks the tree from view, root included, and sets the typeface on every TextView.
     */
    public static void setGlobalFont(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.SANS_SERIF);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                setGlobalFont(vg.getChildAt(i));
            }
        }
    }
}
