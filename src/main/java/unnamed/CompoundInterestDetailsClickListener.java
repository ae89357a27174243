/*
 * Handles the compound-interest screen's details click: it closes the soft keyboard, then asks the
 * activity to show the result details.
 */
package unnamed;

import android.view.View;

import com.ixtevik.mobillsedu.activities.calculators.CompoundInterestActivity;

/**
 * Click handler for "more details" on the compound-interest screen: hides the keyboard and shows
 * the result details.
 */
public final class CompoundInterestDetailsClickListener implements View.OnClickListener {
    public final CompoundInterestActivity activity;

    public CompoundInterestDetailsClickListener(CompoundInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Calls the top-level hideKeyboard through its Java facade class; it does nothing if no
        // view has focus.
        AppUtilsKt.hideKeyboard(activity);
        activity.showDetails();
    }
}
