/*
 * Shows a row of three labels, an arrow, the value and an arrow, where the value stretches to fill
 * the width. Tapping an arrow, or releasing a touch elsewhere on the row, moves the selection one
 * step. The move is clamped at both ends of the values array. setValues replaces the array and
 * resets the index to 0, and setSelectedItem is the single path that changes the index and
 * refreshes the middle label.
 */
package com.selridex.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Choix d'une valeur parmi une liste : "<" valeur ">".
 * Un appui sur la moitie gauche recule, sur la moitie droite avance (sans boucler).
 */
public class MyHorizontalPicker extends LinearLayout {
    TextView tv_left;
    TextView tv_value;
    TextView tv_right;
    /**
     * Starting with an empty array lets setSelectedItem blank the label safely before setValues is
     * called.
     */
    String[] values = new String[0];
    int selectedItem = 0;

    public MyHorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        tv_left = creerTextView(context, "<");
        tv_value = creerTextView(context, "");
        tv_right = creerTextView(context, ">");
        addView(tv_left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tv_value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tv_right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // couleur et taille du texte prises du XML (android:textColor, android:textSize)
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // -1 marks a missing textSize, so the loop below keeps each TextView's default size.
        int taille = a.getDimensionPixelSize(0, -1);
        ColorStateList couleur = a.getColorStateList(1);
        // The TypedArray must be recycled once read, so that the styled attributes can be reused.
        a.recycle();
        for (TextView tv : new TextView[]{tv_left, tv_value, tv_right}) {
            if (taille > 0)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, taille);
            if (couleur != null)
                tv.setTextColor(couleur);
        }

        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(selectedItem - 1);
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(selectedItem + 1);
            }
        });
    }

    private TextView creerTextView(Context context, String texte) {
        TextView tv = new TextView(context);
        tv.setText(texte);
        tv.setGravity(Gravity.CENTER);
        // 8dp turned into pixels for the screen density, for example 16px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    // appui sur la valeur du milieu : selon la moitie touchee
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming DOWN is needed for the view to receive the matching UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: on a row 300px wide, a release at x=100 (below 150) steps back and one at
            // x=200 steps forward.
            setSelectedItem(event.getX() < getWidth() / 2f ? selectedItem - 1 : selectedItem + 1);
            // Reports the click so that accessibility services and click listeners see the tap.
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setTypeFace(Typeface tf) {
        tv_left.setTypeface(tf);
        tv_value.setTypeface(tf);
        tv_right.setTypeface(tf);
    }

    public void setValues(String[] values) {
        this.values = values;
        setSelectedItem(0);
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Index borne a [0, nombre de valeurs - 1].
     */
    public void setSelectedItem(int index) {
        // With 3 values, -1 becomes 0 and 5 becomes 2. With no values, min gives -1 and max lifts
        // it to 0, so the label is blanked instead of indexed.
        selectedItem = Math.max(0, Math.min(index, values.length - 1));
        tv_value.setText(values.length == 0 ? "" : values[selectedItem]);
    }
}
