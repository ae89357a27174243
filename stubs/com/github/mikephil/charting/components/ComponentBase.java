// Stand-in for MPAndroidChart's ComponentBase: shared text style of chart components (sizes in dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private Typeface typeface;
    private int textColor = Color.BLACK;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public float getTextSize() { return textSize; }

    /**
     * Clamps to 6–24 as MPAndroidChart does, but keeps dp where the library stores pixels.
     */
    public void setTextSize(float size) { textSize = Math.max(6f, Math.min(24f, size)); }

    public Typeface getTypeface() { return typeface; }

    public void setTypeface(Typeface typeface) { this.typeface = typeface; }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; }
}
