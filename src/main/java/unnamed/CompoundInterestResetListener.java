/*
 * Resets the compound interest calculator on click. It updates persisted counters through the
 * activity's AppContextHelper and may open the feedback bottom sheet. It then clears the four
 * input fields and the pie chart, switches from the details layout back to the input layout,
 * resets the action bar home indicator, and rebinds the details button. Counters are incremented
 * before they are read, so the current click counts toward the feedback decision.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.button.MaterialButton;
import com.ixtevik.mobillsedu.R;
import com.ixtevik.mobillsedu.activities.calculators.CompoundInterestActivity;
import com.ixtevik.mobillsedu.utils.FeedbackBottomSheetActivity;

public final class CompoundInterestResetListener implements View.OnClickListener {
    public final CompoundInterestActivity activity;

    public CompoundInterestResetListener(CompoundInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getAppContextHelper().incrementCount("calculate_again_count");

        // negative_feedback_count defaults to 0, so this condition holds unless a negative value
        // is stored, and the second counter advances on nearly every click.
        if (activity.getAppContextHelper().getInt("negative_feedback_count", 0) >= 0) {
            activity.getAppContextHelper().incrementCount("negative_feedback_calculate_again_count");
        }

        int count = activity.getAppContextHelper().getInt("calculate_again_count", 0);
        int negativeCount = activity.getAppContextHelper().getInt("negative_feedback_calculate_again_count", 0);
        boolean feedbackSend = activity.getAppContextHelper().getBoolean("feedback_send", false);
        boolean positiveFeedback = activity.getAppContextHelper().getBoolean("positive_feedback_sent", false);
        int negativeFeedback = activity.getAppContextHelper().getInt("negative_feedback_count", 0);


        // Feedback is shown only if all of these hold: none was given in this activity, no
        // positive feedback was sent, and fewer than three negative feedbacks exist. One threshold
        // must also be met: one negative feedback with negativeCount of at least 5, two with at
        // least 10, or feedback not yet sent with count of at least 2. Example: feedback_send
        // false and a second reset making count 2 gives true.
        boolean shouldShowFeedback = !(activity.feedbackGiven ||
                positiveFeedback ||
                (negativeFeedback >= 3) ||
                !(((negativeFeedback == 1) && (negativeCount >= 5)) ||
                ((negativeFeedback == 2) && (negativeCount >= 10)) ||
                (!feedbackSend && (count >= 2))));


        if (shouldShowFeedback) {
            // The sheet's result comes back to this activity under request code 256.
            activity.startActivityForResult(new Intent(activity,
                    FeedbackBottomSheetActivity.class),
                    256);
        }

        // getText may return null, so each field is cleared only when it has an Editable.
        Editable initialValue = ((AppCompatEditText) activity.findCachedView(R.id.initialValueField)).getText();
        if (initialValue != null) {
            initialValue.clear();
        }

        Editable interestRate = ((AppCompatEditText) activity.findCachedView(R.id.interestRateField)).getText();
        if (interestRate != null) {
            interestRate.clear();
        }

        Editable monthlyDeposit = ((AppCompatEditText) activity.findCachedView(R.id.interestMonthlyDepositField)).getText();
        if (monthlyDeposit != null) {
            monthlyDeposit.clear();
        }

        Editable interestPeriod = ((AppCompatEditText) activity.findCachedView(R.id.interestPeriodField)).getText();
        if (interestPeriod != null) {
            interestPeriod.clear();
        }
        ((PieChart) activity.findCachedView(R.id.compoundInterestChart)).setCenterText("");
        ((PieChart) activity.findCachedView(R.id.compoundInterestChart)).clear();

        activity.findCachedView(R.id.compoundInterestDetailsLayout).setVisibility(View.GONE);
        activity.findCachedView(R.id.compoundInterestCalculationLayout).setVisibility(View.VISIBLE);

        // On API 21 and above, the animated close-out drawable is tinted white, set as the home
        // indicator, and started. Older versions get a static back arrow through
        // VectorDrawableCompat instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.avd_close_out);
            if (drawable != null) {
                AppUtils.applyTint(drawable, Color.WHITE);
            }
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                bar.setHomeAsUpIndicator(drawable);
            }

            if (drawable instanceof AnimatedVectorDrawable) {
                AnimatedVectorDrawable anim = (AnimatedVectorDrawable) drawable;
                anim.start();
            }
        } else {
            ActionBar bar = activity.getSupportActionBar();
            if (bar != null) {
                Drawable drawable = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_arrow_back, activity.getTheme());
                if (drawable != null) {
                    AppUtils.applyTint(drawable, Color.WHITE);
                }
                bar.setHomeAsUpIndicator(drawable);
            }
        }

        ((MaterialButton) activity.findCachedView(R.id.interestMoreDetails)).setText(R.string.more_details);
        // A new details listener is attached so the next tap on the button runs the details flow
        // for the new inputs.
        activity.findCachedView(R.id.interestMoreDetails).setOnClickListener(new CompoundInterestDetailsClickListener(activity));
    }
}
