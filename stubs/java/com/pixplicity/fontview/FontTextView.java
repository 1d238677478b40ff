/*
 * Stand-in for com.pixplicity.fontview.FontTextView, a library that is not served: a plain working
 * TextView; the app sets its typefaces itself.
 */
package com.pixplicity.fontview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
