/*
 * Stand-in for the ElegantNumberButton view library (com.cepheuen.elegantnumberbutton), which no
 * registry here serves: a small stand-in, a row of a "-" button, the number and a "+" button, built in
 * code. Each step of "-" or "+" that stays within the range changes the number and tells the
 * OnValueChangeListener; a step that would leave the range does nothing.
 */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    int number = 1;
    int start = 0;
    int end = Integer.MAX_VALUE;
    TextView numberText;
    OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout; the library also reads its range and styling attributes from
     * them.
     */
    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        Button subtract = new Button(context);
        subtract.setText("-");
        subtract.setMinWidth(0);
        subtract.setMinimumWidth(0);
        subtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });

        numberText = new TextView(context);
        numberText.setGravity(Gravity.CENTER);
        numberText.setMinEms(2);
        numberText.setText(String.valueOf(number));

        Button add = new Button(context);
        add.setText("+");
        add.setMinWidth(0);
        add.setMinimumWidth(0);
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });

        addView(subtract);
        addView(numberText);
        addView(add);
    }

    void step(int by) {
        int oldValue = number;
        int newValue = number + by;
        if (newValue < start || newValue > end) {
            return;
        }
        number = newValue;
        numberText.setText(String.valueOf(number));
        if (listener != null) {
            listener.onValueChange(this, oldValue, newValue);
        }
    }

    /** The lowest and highest number the steps may reach. */
    public void setRange(Integer startingNumber, Integer endingNumber) {
        start = startingNumber;
        end = endingNumber;
    }

    /** Shows the given whole number ("2"; other text, such as "2.0", throws); the listener is not told. */
    public void setNumber(String number) {
        this.number = Integer.parseInt(number);
        numberText.setText(String.valueOf(this.number));
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        listener = onValueChangeListener;
    }
}
