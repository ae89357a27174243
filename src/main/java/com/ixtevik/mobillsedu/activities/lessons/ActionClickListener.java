package com.ixtevik.mobillsedu.activities.lessons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import unnamed.BaseCard;
import unnamed.ExerciseCard;
import unnamed.Lesson;
import unnamed.i35;

/**
 * Handles the exercise's close (index 0) and skip (index 1) buttons; target must be an
 * ExerciseActivity.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                ((ExerciseActivity)target).setResult(0);
                ((ExerciseActivity)target).onBackPressed();
                break;
            case 1:
                Lesson lesson = ((ExerciseActivity)target).lesson;
                if (lesson == null) {
                    i35.i("lesson");
                    throw null;
                } else {
                    // Skipping marks the card finished only when the lesson status is not 2; the
                    // card is returned with RESULT_OK either way.
                    if (lesson.getStatus() != 2) {
                        BaseCard finishedCard = ((ExerciseActivity)target).card;
                        if (finishedCard == null) {
                            i35.i("card");
                            throw null;
                        }
                        finishedCard.setFinished(true);
                    }
                    ExerciseCard resultCard = ((ExerciseActivity)target).card;
                    if (resultCard == null) {
                        i35.i("card");
                        throw null;
                    }
                    ((ExerciseActivity)target).setResult((Activity.RESULT_OK),
                            ((new Intent()).putExtra("card", resultCard)));
                    ((ExerciseActivity)target).finish();
                }
                break;
            default:
                // Any other index ends in a NullPointerException.
                throw null;
        }
    }

    public ActionClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
