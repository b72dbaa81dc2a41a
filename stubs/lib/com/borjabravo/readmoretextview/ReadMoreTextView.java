/*
 * Stand-in for the ReadMoreTextView library (com.borjabravo.readmoretextview), which no registry here
 * serves: a small stand-in, a plain TextView that shows the whole text.
 */
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Never trims, unlike the library.
 */
public class ReadMoreTextView extends TextView {

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
