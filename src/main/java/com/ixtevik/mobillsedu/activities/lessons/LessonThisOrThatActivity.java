/*
 * Runs a single this-or-that question from a lesson. The lesson and question arrive as
 * serializable intent extras. The headline and up to two option titles are drawn onto fixed card
 * views, and each option gets a Choice entry in cardStates at the same index. selectCard, given an
 * option index, keeps one Choice selected, outlines its card and arms the answer button with that
 * Choice, while resetQuestionView restores the question layout after feedback. On leaving, finish
 * writes the card's performance and finished flag back to Firestore unless the lesson status is 2.
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixtevik.mobillsedu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AnswerClickListener;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BaseCard;
import unnamed.CardClickListener;
import unnamed.Choice;
import unnamed.CollectionNames;
import unnamed.Lesson;
import unnamed.Option;
import unnamed.Question;
import unnamed.SkipClickListener;

public final class LessonThisOrThatActivity extends BaseActivity {
   public static final LessonThisOrThatActivity.Companion Companion = new LessonThisOrThatActivity.Companion();
   public int resultCode = -1;
   public Lesson lesson;
   public Question card;
   /**
    * Created on the first getValue() call, in finish; mode NONE means no locking, so reading it
    * from several threads at once could build more than one instance.
    */
   public final Lazy firestore = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FirestoreProvider(this, null, null));
   /**
    * One Choice per option, in option order, so index i here matches option i and the card
    * listener built with idx i; filled once in onCreate.
    */
   public final List<Choice> cardStates = new ArrayList<>();
   public HashMap _$_findViewCache;

   /**
    * Static accessor that throws UninitializedPropertyAccessException instead of returning null
    * when onCreate never assigned card, for example when the extra was missing.
    */
   public static final Question getCard(LessonThisOrThatActivity activity) {
      Question currentCard = activity.card;
      if (currentCard == null) {
         Intrinsics.throwUninitializedPropertyAccessException("card");
         throw null;
      }

      return currentCard;
   }

   /**
    * Same guarded read as getCard, for lesson.
    */
   public static final Lesson getLesson(LessonThisOrThatActivity activity) {
      Lesson currentLesson = activity.lesson;
      if (currentLesson == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lesson");
         throw null;
      }

      return currentLesson;
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setContentView(R.layout.activity_lesson_this_or_that);
      ((AppCompatImageView) this._$_findCachedViewById(R.id.thisOrThatClose)).setOnClickListener(new ActionClickListener(0, this));
      MaterialButton skipBtn = (MaterialButton) this._$_findCachedViewById(R.id.skipThisOrThat);
      skipBtn.setOnClickListener(new ActionClickListener(1, this));
      // Both extras are required; if either is absent an error toast is shown and finish is
      // called, but the field stays unassigned.
      Lesson lessonExtra = (Lesson) this.getIntent().getSerializableExtra("extra_lesson");
      if (lessonExtra == null) {
         Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
         this.finish();
      } else {
         this.lesson = lessonExtra;
      }

      Question cardExtra = (Question) this.getIntent().getSerializableExtra("card");
      if (cardExtra == null) {
         Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
         this.finish();
      } else {
         this.card = cardExtra;
      }

      ((MaterialButton) this._$_findCachedViewById(R.id.thisOrThatFeedbackContinue)).setOnClickListener(new ActionClickListener(2, this));
      // Every read of card goes through a null check that throws
      // UninitializedPropertyAccessException, so an unset card fails with a named property rather
      // than a bare NullPointerException.
      TextView questionTV = (AppCompatTextView) this._$_findCachedViewById(R.id.thisOrThatHeadline);
      Question currentCard = this.card;
      if (currentCard == null) {
         Intrinsics.throwUninitializedPropertyAccessException("card");
         throw null;
      }

      questionTV.setText(currentCard.getQuestion());
      currentCard = this.card;
      if (currentCard == null) {
         Intrinsics.throwUninitializedPropertyAccessException("card");
         throw null;
      }

      Iterator<Option> optionIterator = currentCard.getOptions().iterator();
      int idx = 0;
      while (optionIterator.hasNext()) {
         Option option = optionIterator.next();
         int nextIdx = idx + 1;
         // idx only goes negative after int overflow past Integer.MAX_VALUE options, which this
         // guard reports.
         if (idx < 0) {
            CollectionsKt.throwIndexOverflow();
            throw null;
         }

         Choice state = new Choice();
         state.setTitle(option.getTitle());
         state.setAnswer(option.getAnswer());
         this.cardStates.add(state);
         TextView titleView;
         CardClickListener clickListener;
         // Option 0 fills the first card and every later index fills the second, so options [A, B]
         // put A on title 1 with CardClickListener(0, 0) and B on title 2 with
         // CardClickListener(1, 1).
         if (idx == 0) {
            ((AppCompatTextView) this._$_findCachedViewById(R.id.thisOrThatCardTitle1)).setText(option.getTitle());
            titleView = (AppCompatTextView) this._$_findCachedViewById(R.id.thisOrThatCardTitle1);
            clickListener = new CardClickListener(0, idx, this);
         } else {
            ((AppCompatTextView) this._$_findCachedViewById(R.id.thisOrThatCardTitle2)).setText(option.getTitle());
            titleView = (AppCompatTextView) this._$_findCachedViewById(R.id.thisOrThatCardTitle2);
            clickListener = new CardClickListener(1, idx, this);
         }

         // The listener goes on the title text view, not on the surrounding MaterialCardView.
         titleView.setOnClickListener(clickListener);
         idx = nextIdx;
      }

   }

   @Override
   public void onBackPressed() {
      // Back goes through finish so the Firestore write and the exit animation also happen on
      // back.
      this.finish();
   }

   @Override
   public void finish() {
      Lesson currentLesson = this.lesson;
      if (currentLesson == null) {
         Intrinsics.throwUninitializedPropertyAccessException("lesson");
         throw null;
      }

      // Status 2 skips the write; any other status updates only the performance and finished
      // fields, leaving the rest of the document as it was.
      if (currentLesson.getStatus() != 2) {
         FirebaseFirestore firestore = (FirebaseFirestore) this.firestore.getValue();
         // Path is lessonsPath/<lesson id>/thisOrThat/<card id>; lesson L1 and card C7 give
         // <lessonsPath>/L1/thisOrThat/C7.
         StringBuilder pathBuilder = new StringBuilder().append(CollectionNames.lessonsPath()).append('/');
         Lesson pathLesson = this.lesson;
         if (pathLesson == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lesson");
            throw null;
         }

         pathBuilder.append(pathLesson.getId()).append('/').append("thisOrThat/");
         BaseCard pathCard = this.card;
         if (pathCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("card");
            throw null;
         }

         DocumentReference reference = firestore.document(pathBuilder.append(pathCard.getId()).toString());
         Pair[] fields = new Pair[2];
         BaseCard updatedCard = this.card;
         if (updatedCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("card");
            throw null;
         }

         fields[0] = new Pair<>("performance", updatedCard.getPerformance());
         updatedCard = this.card;
         if (updatedCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("card");
            throw null;
         }

         fields[1] = new Pair<>("finished", updatedCard.getFinished());
         // The returned task is not awaited or observed, so the activity closes whether or not the
         // write succeeds; Firestore's update also fails if the document does not exist.
         reference.update(MapsKt.mapOf(fields));
      }

      super.finish();
      // Comes after super.finish() so the slide-out animation applies to this activity's exit.
      this.overridePendingTransition(R.anim.slide_in_bottom_exit, R.anim.slide_out_bottom_exit);
   }

   /**
    * Precondition: idx is a valid index into cardStates, otherwise get throws
    * IndexOutOfBoundsException.
    */
   public static final void selectCard(LessonThisOrThatActivity activity, int idx) {
      // Clearing every flag first keeps at most one Choice selected; selecting 1 after 0 leaves
      // the flags as [false, true].
      Iterator stateIndices = CollectionsKt.getIndices(activity.cardStates).iterator();
      while (stateIndices.hasNext()) {
         int stateIdx = ((IntIterator) stateIndices).nextInt();
         activity.cardStates.get(stateIdx).setSelected(false);
      }

      activity.cardStates.get(idx).setSelected(true);
      Choice clickedCard = activity.cardStates.get(idx);
      Question currentCard = activity.card;
      if (currentCard == null) {
         Intrinsics.throwUninitializedPropertyAccessException("card");
         throw null;
      }

      // Clear the highlight from every option card before marking the chosen one.
      Iterator optionIndices = CollectionsKt.getIndices(currentCard.getOptions()).iterator();
      while (optionIndices.hasNext()) {
         // Index 0 maps to the first card view and any other index to the second, matching how
         // onCreate placed the titles.
         MaterialCardView cardView = (MaterialCardView) (((IntIterator) optionIndices).nextInt() == 0
                 ? activity._$_findCachedViewById(R.id.thisOrThatCard1)
                 : activity._$_findCachedViewById(R.id.thisOrThatCard2));
         if (cardView != null) {
            cardView.setStrokeWidth(0);
         }
      }

      MaterialCardView selectedView = (MaterialCardView) (idx == 0
              ? activity._$_findCachedViewById(R.id.thisOrThatCard1)
              : activity._$_findCachedViewById(R.id.thisOrThatCard2));
      if (selectedView != null) {
         // The chosen card gets a stroke of AppUtils.toPx(3) in colorPrimary; all others were set
         // to 0 above.
         selectedView.setStrokeWidth((int) AppUtils.toPx(3));
         selectedView.setStrokeColor(ContextCompat.getColor(activity, R.color.colorPrimary));
      }

      Button answerButton = (MaterialButton) activity._$_findCachedViewById(R.id.answerThisOrThat);
      answerButton.setEnabled(true);
      // Each selection replaces the answer listener, so answering submits whichever Choice was
      // selected last.
      answerButton.setOnClickListener(new AnswerClickListener(activity, clickedCard));
   }

   /**
    * Returns the screen to its question state: headline, answer button and card container shown,
    * feedback card hidden.
    */
   public static final void resetQuestionView(LessonThisOrThatActivity activity) {
      ((AppCompatTextView) activity._$_findCachedViewById(R.id.thisOrThatHeadline)).setVisibility(View.VISIBLE);
      ((MaterialButton) activity._$_findCachedViewById(R.id.answerThisOrThat)).setVisibility(View.VISIBLE);
      ((LinearLayout) activity._$_findCachedViewById(R.id.thisOrThatCardContainer)).setVisibility(View.VISIBLE);
      ((MaterialCardView) activity._$_findCachedViewById(R.id.thisOrThatFeedbackCard)).setVisibility(View.GONE);
      MaterialButton skipButton = (MaterialButton) activity._$_findCachedViewById(R.id.skipThisOrThat);
      skipButton.setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_arrow_right_18dp, activity.getTheme()));
      skipButton.setText(R.string.skip_assignment);
      // Swaps in a SkipClickListener, replacing the ActionClickListener(1) set on this button in
      // onCreate.
      skipButton.setOnClickListener(new SkipClickListener(activity));
      MaterialCardView[] cardViews = new MaterialCardView[]{(MaterialCardView) activity._$_findCachedViewById(R.id.thisOrThatCard1), (MaterialCardView) activity._$_findCachedViewById(R.id.thisOrThatCard2)};

      // Both card outlines are cleared regardless of how many options the question has.
      for (int index = 0; index < cardViews.length; ++index) {
         MaterialCardView cardView = cardViews[index];
         if (cardView != null) {
            cardView.setStrokeWidth(0);
         }
      }

      ((TextSwitcher) activity._$_findCachedViewById(R.id.thisOrThatTextSwitcher)).setText(activity.getString(R.string.yes_or_no));
   }

   // Looks up a view by id once and caches it for later calls.
   public View _$_findCachedViewById(int viewId) {
      // The map is created on the first lookup.
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View) this._$_findViewCache.get(viewId);
      // An id with no view caches null, and because get then returns null again, the lookup is
      // repeated on every later call.
      if (view == null) {
         view = this.findViewById(viewId);
         this._$_findViewCache.put(viewId, view);
      }

      return view;
   }

   /**
    * Holds no members; it exists only as the static Companion instance.
    */
   public static final class Companion {
      public Companion() {
      }
   }
}
