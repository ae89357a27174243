/*
 * Handles the close, skip and continue clicks of the complete-sentence screen, choosing the
 * behaviour from the action code and casting the held target to LessonCompleteSentenceActivity.
 * Close ends the screen as cancelled. Skip and continue both put the card into a result Intent
 * under "card" before finishing, so the caller receives its updated state. Calling finish on the
 * activity also runs its override, which stores the card's progress.
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import unnamed.CompleteSentenceCard;

public final class CompleteSentenceClickListener implements View.OnClickListener {
   // 0 = close, 1 = skip, 2 = continue after feedback
   public final int action;
   /**
    * Typed as Object, but every branch casts it to LessonCompleteSentenceActivity, so any other
    * target fails with ClassCastException on click.
    */
   public final Object target;

   @Override
   public final void onClick(View view) {
      Intent data;
      switch (this.action) {
      case 0:
         ((LessonCompleteSentenceActivity) this.target).setResult(Activity.RESULT_CANCELED);
         ((LessonCompleteSentenceActivity) this.target).finish();
         break;
      case 1:
         // When the lesson status is 2 the card is returned unchanged; otherwise skipping marks it
         // finished but leaves its performance as it was.
         if (LessonCompleteSentenceActivity.getLesson((LessonCompleteSentenceActivity) this.target).getStatus() != 2) {
            LessonCompleteSentenceActivity.getCard((LessonCompleteSentenceActivity) this.target).setFinished(true);
         }

         data = new Intent();
         data.putExtra("card", LessonCompleteSentenceActivity.getCard((LessonCompleteSentenceActivity) this.target));
         ((LessonCompleteSentenceActivity) this.target).setResult(Activity.RESULT_OK, data);
         ((LessonCompleteSentenceActivity) this.target).finish();
         break;
      case 2:
         if (LessonCompleteSentenceActivity.getLesson((LessonCompleteSentenceActivity) this.target).getStatus() != 2) {
            CompleteSentenceCard card = LessonCompleteSentenceActivity.getCard((LessonCompleteSentenceActivity) this.target);
            card.setFinished(true);
            // Only an exact score of 1000 counts as correct: 1000 gives 1.0, while -1 (never set)
            // or 500 gives 0.0.
            card.setPerformance(((LessonCompleteSentenceActivity) this.target).score == 1000 ? 1.0F : 0.0F);
         }

         LessonCompleteSentenceActivity activity = (LessonCompleteSentenceActivity) this.target;
         // The score itself becomes the result code, so the caller reads it from the result code
         // rather than from an extra.
         int resultCode = activity.score;
         data = new Intent();
         data.putExtra("card", LessonCompleteSentenceActivity.getCard((LessonCompleteSentenceActivity) this.target));
         activity.setResult(resultCode, data);
         ((LessonCompleteSentenceActivity) this.target).finish();
         break;
      default:
         throw null;
      }
   }

   public CompleteSentenceClickListener(int action, Object target) {
      this.action = action;
      this.target = target;
   }
}
