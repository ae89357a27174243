/*
 * Turns taps on an exercise or this-or-that screen into a result for the screen that started it,
 * and then closes that screen. onClick checks the target's type first: a LessonThisOrThatActivity
 * target takes the branch with three actions, and any other target is cast to ExerciseActivity.
 * Each action that returns a result puts the card into the result intent under the key "card".
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import unnamed.BaseCard;
import unnamed.ExerciseCard;
import unnamed.Lesson;

/**
 * Handles the close (index 0) and skip (index 1) buttons of an ExerciseActivity target, and of a
 * LessonThisOrThatActivity target also continue after feedback (index 2).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View v) {
        // The type test must come before the switch, because the switch casts the target to
        // ExerciseActivity.
        if (target instanceof LessonThisOrThatActivity) {
            onThisOrThatClick();
            return;
        }
        switch (index) {
            // Close sets a cancelled result and then goes through onBackPressed, which may ask for
            // confirmation before finishing.
            case 0:
                ((ExerciseActivity)target).setResult(Activity.RESULT_CANCELED);
                ((ExerciseActivity)target).onBackPressed();
                break;
            case 1:
                Lesson lesson = ((ExerciseActivity)target).lesson;
                if (lesson == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lesson");
                    throw null;
                } else {
                    // A lesson with status 2 leaves its card untouched; otherwise the skipped card
                    // counts as finished.
                    if (lesson.getStatus() != 2) {
                        BaseCard finishedCard = ((ExerciseActivity)target).card;
                        if (finishedCard == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("card");
                            throw null;
                        }
                        finishedCard.setFinished(true);
                    }
                    // The card goes back with RESULT_OK whether or not it changed; finishing
                    // ExerciseActivity then also stores its progress.
                    ExerciseCard resultCard = ((ExerciseActivity)target).card;
                    if (resultCard == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("card");
                        throw null;
                    }
                    ((ExerciseActivity)target).setResult((Activity.RESULT_OK),
                            ((new Intent()).putExtra("card", resultCard)));
                    ((ExerciseActivity)target).finish();
                }
                break;
            default:
                throw null;
        }
    }

    /**
     * One listener serves three buttons, chosen by index: 0 closes, 1 skips, 2 continues after
     * feedback.
     */
    private void onThisOrThatClick() {
      Object owner = this.target;
      switch(this.index) {
      // Unlike on the exercise screen, close here finishes at once with no confirmation dialog.
      case 0:
         ((LessonThisOrThatActivity)owner).setResult(Activity.RESULT_CANCELED);
         ((LessonThisOrThatActivity)owner).finish();
         break;
      case 1:
         if (LessonThisOrThatActivity.getLesson((LessonThisOrThatActivity)owner).getStatus() != 2) {
            BaseCard skippedCard = LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)owner);
            skippedCard.setFinished(true);
         }

         ((LessonThisOrThatActivity)owner).setResult(Activity.RESULT_OK, (new Intent()).putExtra("card", LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)owner)));
         ((LessonThisOrThatActivity)owner).finish();
         break;
      case 2:
         if (LessonThisOrThatActivity.getLesson((LessonThisOrThatActivity)owner).getStatus() != 2) {
            BaseCard answeredCard = LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)owner);
            answeredCard.setFinished(true);
            // The owner's resultCode picks the score: 1000 gives performance 1.0 and any other
            // value gives 0.0. The same code is then returned as the activity result.
            answeredCard.setPerformance(((LessonThisOrThatActivity)owner).resultCode == 1000 ? 1.0F : 0.0F);
         }

         ((LessonThisOrThatActivity)owner).setResult(((LessonThisOrThatActivity)owner).resultCode, (new Intent()).putExtra("card", LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)owner)));
         ((LessonThisOrThatActivity)owner).finish();
         break;
      default:
         throw null;
      }

    }

    public ActionClickListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }
}
