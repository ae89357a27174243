/*
 * Starts the exercise result screen with request code 101, which ExerciseActivity.onActivityResult
 * waits for, and swaps in a fast slide-from-bottom transition; it runs after a delay posted by
 * ExerciseActivity.
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.content.Intent;

import com.ixtevik.mobillsedu.R;

public final class ResultStartRunnable implements Runnable {
    public final Intent intent;
    public final ExerciseActivity activity;

    public ResultStartRunnable(Intent intent, ExerciseActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.startActivityForResult(this.intent, 101);
        this.activity.overridePendingTransition(R.anim.slide_in_bottom_enter_fast, R.anim.slide_out_bottom_enter);
    }
}
