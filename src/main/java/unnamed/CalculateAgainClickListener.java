/*
 * Handles the calculate-again button on the simple interest screen. It updates usage counters in
 * the activity's preferences and may open the feedback sheet, then resets the form for a new
 * calculation. The reset clears the three inputs and the chart, hides the details layout and shows
 * the input layout. It also swaps the action bar's up indicator for a white-tinted icon and points
 * the details button at a new MoreDetailsClickListener. The activity's prefs and cached views are
 * the state shared with the rest of the screen.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.button.MaterialButton;
import com.ixtevik.mobillsedu.R;
import com.ixtevik.mobillsedu.activities.calculators.SimpleInterestActivity;
import com.ixtevik.mobillsedu.utils.FeedbackBottomSheetActivity;

public final class CalculateAgainClickListener implements View.OnClickListener {
    public final SimpleInterestActivity activity;

    public CalculateAgainClickListener(SimpleInterestActivity simpleInterestActivity) {
        this.activity = simpleInterestActivity;
    }

    @Override
    public final void onClick(View view) {
        Drawable drawable;
        SimpleInterestActivity.Companion companion = SimpleInterestActivity.Companion;
        // Both counters are incremented before they are read below, so this click already counts
        // toward the feedback thresholds.
        this.activity.getPrefs().incrementCount("calculate_again_count");
        // The stored negative count defaults to 0, which passes this test, so the per-negative
        // counter also advances when no negative feedback exists.
        if (this.activity.getPrefs().getInt("negative_feedback_count", 0) >= 0) {
            this.activity.getPrefs().incrementCount("negative_feedback_calculate_again_count");
        }
        SimpleInterestActivity simpleInterestActivity = this.activity;
        // All feedback state is read fresh from prefs on every click rather than cached in the
        // listener.
        int calculateAgainCount = simpleInterestActivity.getPrefs().getInt("calculate_again_count", 0);
        int negativeCalculateAgainCount = simpleInterestActivity.getPrefs().getInt("negative_feedback_calculate_again_count", 0);
        boolean feedbackSent = simpleInterestActivity.getPrefs().getBoolean("feedback_send", false);
        boolean positiveFeedbackSent = simpleInterestActivity.getPrefs().getBoolean("positive_feedback_sent", false);
        int negativeFeedbackCount = simpleInterestActivity.getPrefs().getInt("negative_feedback_count", 0);
        // Offer the feedback sheet once the user has recalculated often enough
        if (!simpleInterestActivity.feedbackRequested && !positiveFeedbackSent && negativeFeedbackCount < 3 && ((negativeFeedbackCount == 1 && negativeCalculateAgainCount >= 5) || (negativeFeedbackCount == 2 && negativeCalculateAgainCount >= 10) || (!feedbackSent && calculateAgainCount >= 2))) {
            // Worked case with fresh prefs: the first click makes calculate_again_count 1 and
            // nothing opens. The second click makes it 2 and launches the sheet, provided
            // feedback_send is false and feedbackRequested is false. After one negative answer,
            // the negative counter must reach 5; after two, it must reach 10. At three, the sheet
            // stops appearing. The result returns to the activity with request code 256.
            simpleInterestActivity.startActivityForResult(new Intent(simpleInterestActivity, FeedbackBottomSheetActivity.class), 256);
        }
        SimpleInterestActivity simpleInterestActivity2 = this.activity;
        Editable text = ((AppCompatEditText) simpleInterestActivity2.findCachedView(R.id.initialValueField)).getText();
        // getText can return null on an EditText, so each field is cleared only when it has an
        // Editable.
        if (text != null) {
            text.clear();
        }
        Editable text2 = ((AppCompatEditText) simpleInterestActivity2.findCachedView(R.id.interestRateField)).getText();
        if (text2 != null) {
            text2.clear();
        }
        Editable text3 = ((AppCompatEditText) simpleInterestActivity2.findCachedView(R.id.interestPeriodField)).getText();
        if (text3 != null) {
            text3.clear();
        }
        ((PieChart) simpleInterestActivity2.findCachedView(R.id.simpleInterestChart)).setCenterText("");
        PieChart pieChart = (PieChart) simpleInterestActivity2.findCachedView(R.id.simpleInterestChart);
        // clear drops the chart's data, and invalidate forces a redraw so the old slices and
        // center text disappear immediately.
        pieChart.clear();
        pieChart.invalidate();
        ((LinearLayout) simpleInterestActivity2.findCachedView(R.id.simpleInterestDetailsLayout)).setVisibility(View.GONE);
        ((LinearLayout) simpleInterestActivity2.findCachedView(R.id.simpleInterestCalculationLayout)).setVisibility(View.VISIBLE);
        // On Lollipop and later the platform can load the animated close-out drawable directly.
        // Older releases get a static back arrow through VectorDrawableCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = ContextCompat.getDrawable(simpleInterestActivity2, R.drawable.avd_close_out);
            if (drawable != null) {
                // The drawable is tinted before it is set, so the indicator appears white from its
                // first frame.
                AppUtils.applyTint(drawable, Color.WHITE);
            }
            ActionBar actionBar = simpleInterestActivity2.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(drawable);
            }
            // Only a platform AnimatedVectorDrawable is started; any other drawable type is left
            // static.
            if (drawable instanceof AnimatedVectorDrawable) {
                ((AnimatedVectorDrawable) drawable).start();
            }
        } else {
            ActionBar actionBar2 = simpleInterestActivity2.getSupportActionBar();
            if (actionBar2 != null) {
                Resources resources = simpleInterestActivity2.getResources();
                Drawable arrow = VectorDrawableCompat.create(resources, R.drawable.ic_arrow_back, simpleInterestActivity2.getTheme());
                if (arrow != null) {
                    AppUtils.applyTint(arrow, Color.WHITE);
                }
                actionBar2.setHomeAsUpIndicator(arrow);
                drawable = arrow;
            } else {
                drawable = null;
            }
        }
        // Restores the button label and gives it a new MoreDetailsClickListener bound to this
        // activity, returning the screen to its pre-calculation state.
        Button button = (MaterialButton) simpleInterestActivity2.findCachedView(R.id.interestMoreDetails);
        button.setText(R.string.more_details);
        button.setOnClickListener(new MoreDetailsClickListener(simpleInterestActivity2));
    }
}
