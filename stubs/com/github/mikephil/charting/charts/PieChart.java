// Stand-in for MPAndroidChart's PieChart: plain slices in the data set's colours, a hole with the centre text, a legend row; taps select slices.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The description is never drawn and the slices cannot be turned by dragging, while
 * MPAndroidChart's PieChart by default draws its description, draws a translucent ring around the
 * hole and rotates on drag.
 */
public class PieChart extends View {
    private PieData data;
    private Highlight highlight;
    private OnChartValueSelectedListener listener;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f, centerTextSize = 12f, phaseY = 1f, cx, cy, radius;
    private int holeColor = Color.WHITE, centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;
    private CharSequence centerText = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieData getData() { return data; }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void clear() { setData(null); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setHoleColor(int color) { holeColor = color; }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) { centerTextSize = sizeDp; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    // Lays out the pie above the legend row; sets the text paint for the legend.
    private void measure(float d) {
        text.setTextSize(legend.getTextSize() * d);
        text.setTypeface(legend.getTypeface());
        text.setColor(legend.getTextColor());
        float legendHeight = legend.isEnabled() ? text.getFontSpacing() + 10 * d : 0;
        cx = getWidth() / 2f;
        cy = (getHeight() - legendHeight) / 2f;
        radius = Math.min(cx, cy) - 12 * d;
    }

    private float share(PieDataSet set, int i) {
        float total = 0;
        for (int j = 0; j < set.getEntryCount(); j++) total += Math.abs(set.getEntryForIndex(j).getY());
        return total == 0 ? 0 : Math.abs(set.getEntryForIndex(i).getY()) / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float d = getResources().getDisplayMetrics().density, x = 5 * d, y = getHeight() - 5 * d;
        measure(d);
        if (legend.isEnabled()) {
            float form = 8 * d, mid = y + (text.ascent() + text.descent()) / 2;
            for (int i = 0; i < set.getEntryCount(); i++) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x, mid - form / 2, x + form, mid + form / 2, paint);
                x += form + 3 * d;
                String label = set.getEntryForIndex(i).getLabel();
                if (label != null) canvas.drawText(label, x, y, text);
                x += (label == null ? 0 : text.measureText(label)) + legend.getXEntrySpace() * d;
            }
        }
        float angle = 270f;
        text.setTextSize(13 * d);
        text.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = share(set, i) * 360f * phaseY, r = radius + (highlight != null && (int) highlight.getX() == i ? 12 * d : 0);
            box.set(cx - r, cy - r, cx + r, cy + r);
            paint.setColor(set.getColor(i));
            canvas.drawArc(box, angle, sweep, true, paint);
            PieEntry entry = set.getEntryForIndex(i);
            String label = (set.isDrawValuesEnabled() ? String.format("%.1f", entry.getY()) : "") + (drawEntryLabels && entry.getLabel() != null ? " " + entry.getLabel() : "");
            if (!label.trim().isEmpty()) {
                double mid = Math.toRadians(angle + sweep / 2);
                float at = radius * (1 + holeRadius / 100f) / 2;
                // Value and label share one line and one colour here, while MPAndroidChart draws
                // the label in its entry-label colour (white by default) apart from the value.
                text.setColor(set.isDrawValuesEnabled() ? set.getValueTextColor() : Color.WHITE);
                canvas.drawText(label.trim(), cx + at * (float) Math.cos(mid), cy + at * (float) Math.sin(mid), text);
            }
            angle += sweep;
        }
        text.setTextAlign(Paint.Align.LEFT);
        float hole = radius * holeRadius / 100f;
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, hole, paint);
        if (centerText.length() == 0) return;
        text.setTextSize(centerTextSize * d);
        text.setTypeface(centerTextTypeface);
        text.setColor(centerTextColor);
        int width = (int) Math.max(1, 2 * (hole > 0 ? hole : radius));
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), text, width).setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    // A tap on a slice selects it (tapping it again, or outside the pie, selects nothing).
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return super.onTouchEvent(event);
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        performClick();
        measure(getResources().getDisplayMetrics().density);
        PieDataSet set = data.getDataSet();
        int index = -1;
        if (Math.hypot(event.getX() - cx, event.getY() - cy) <= radius) {
            double angle = (Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)) + 450) % 360;
            for (int i = 0; i < set.getEntryCount() && index < 0; i++) if ((angle -= share(set, i) * 360) < 0) index = i;
        }
        if (index < 0 || (highlight != null && (int) highlight.getX() == index)) {
            highlight = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            PieEntry entry = set.getEntryForIndex(index);
            highlight = new Highlight(index, entry.getY(), 0);
            if (listener != null) listener.onValueSelected(entry, highlight);
        }
        invalidate();
        return true;
    }
}
