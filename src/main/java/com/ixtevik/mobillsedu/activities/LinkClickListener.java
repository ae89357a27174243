/*
 * Opens one of two fixed web addresses from the about screen, chosen by the index given at
 * construction; the target must be an AboutActivity.
 */
package com.ixtevik.mobillsedu.activities;

import android.view.View;

import unnamed.AppUtils;

public final class LinkClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                AppUtils.openUrl(((AboutActivity)target),
                        "https://www.instagram.com/sample_main_profile");
                break;
            case 1:
                AppUtils.openUrl(((AboutActivity)target),
                        "https://www.instagram.com/sample_learning_profile");
                break;
            default:
                // Any index other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public LinkClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
