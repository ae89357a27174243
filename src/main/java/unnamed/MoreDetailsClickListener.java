/*
 * Click handler that hides the soft keyboard and then asks the simple-interest screen's companion
 * to show its details for the held activity.
 */
package unnamed;

import android.view.View;

import com.ixtevik.mobillsedu.activities.calculators.SimpleInterestActivity;

/**
 * Click handler for "more details" on the simple-interest screen: hides the keyboard and shows the
 * result details.
 */
public final class MoreDetailsClickListener implements View.OnClickListener {
    public final SimpleInterestActivity activity;

    public MoreDetailsClickListener(SimpleInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard goes first, so it is already hidden when the details appear.
        AppUtilsKt.hideKeyboard(activity);
        SimpleInterestActivity.Companion.showDetails(activity);
    }
}
