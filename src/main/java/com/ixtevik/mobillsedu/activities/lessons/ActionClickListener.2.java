package com.ixtevik.mobillsedu.activities.lessons;

import android.content.Intent;
import android.view.View;

import unnamed.BaseCard;

/**
 * One listener serves three buttons, chosen by action: 0 closes, 1 skips, 2 continues after
 * feedback.
 */
public final class ActionClickListener implements View.OnClickListener {
   public final int action;
   public final Object owner;

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         ((LessonThisOrThatActivity)this.owner).setResult(0);
         ((LessonThisOrThatActivity)this.owner).finish();
         break;
      case 1:
         // Skip marks the card finished but keeps its performance, then returns it with RESULT_OK.
         if (LessonThisOrThatActivity.getLesson((LessonThisOrThatActivity)this.owner).getStatus() != 2) {
            BaseCard skippedCard = LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)this.owner);
            skippedCard.setFinished(true);
         }

         ((LessonThisOrThatActivity)this.owner).setResult(-1, (new Intent()).putExtra("card", LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)this.owner)));
         ((LessonThisOrThatActivity)this.owner).finish();
         break;
      case 2:
         if (LessonThisOrThatActivity.getLesson((LessonThisOrThatActivity)this.owner).getStatus() != 2) {
            BaseCard answeredCard = LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)this.owner);
            answeredCard.setFinished(true);
            // A result code of 1000 scores 1.0, and every other code scores 0.0.
            answeredCard.setPerformance(((LessonThisOrThatActivity)this.owner).resultCode == 1000 ? 1.0F : 0.0F);
         }

         ((LessonThisOrThatActivity)this.owner).setResult(((LessonThisOrThatActivity)this.owner).resultCode, (new Intent()).putExtra("card", LessonThisOrThatActivity.getCard((LessonThisOrThatActivity)this.owner)));
         ((LessonThisOrThatActivity)this.owner).finish();
         break;
      default:
         // Any action other than 0, 1 or 2 throws.
         throw null;
      }

   }

   public ActionClickListener(int action, Object owner) {
      this.action = action;
      this.owner = owner;
   }
}
