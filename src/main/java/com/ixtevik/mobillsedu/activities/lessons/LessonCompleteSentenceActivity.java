/*
 * Shows one complete-sentence card of a lesson, with both passed in the launching Intent, and lets
 * the user pick one of its options. onCreate reads the extras and copies each card option into a
 * Choice in options, in the same order. It then puts the option titles into two card views and
 * attaches click listeners. selectOption marks one choice and its card view and enables the answer
 * button for it, and resetQuestion brings back the question layout after feedback. The listeners
 * in this package read lesson, card and score, and finish writes the card's performance and
 * finished flag to Firestore.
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

import java.io.Serializable;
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
import unnamed.AnswerClickListener;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.CardClickListener;
import unnamed.Choice;
import unnamed.CollectionNames;
import unnamed.CompleteSentenceCard;
import unnamed.Lesson;
import unnamed.Option;
import unnamed.SkipClickListener;

public final class LessonCompleteSentenceActivity extends BaseActivity {
   public static final Companion Companion = new Companion();
   public Lesson lesson;
   public CompleteSentenceCard card;
   // Views already looked up, keyed by id
   public HashMap viewCache;
   /**
    * Created only when finish first needs it; NONE mode does no locking, which suits its use from
    * finish on the main thread.
    */
   public final Lazy firestore = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FirestoreProvider(this, null, null));
   /**
    * Stays -1 unless set from outside this class; the continue button treats only 1000 as correct
    * and passes this value as the result code.
    */
   public int score = -1;
   /**
    * Parallel to card.getOptions(): position i here is the choice built from option i, so indexes
    * from the listeners address both lists.
    */
   public final List<Choice> options = new ArrayList<>();

   /**
    * index must be a valid position in options or get throws; every choice is cleared first, so
    * exactly one ends up selected.
    */
   public static final void selectOption(LessonCompleteSentenceActivity activity, int index) {
      Iterator iterator = CollectionsKt.getIndices(activity.options).iterator();
      while (iterator.hasNext()) {
         int position = ((IntIterator) iterator).nextInt();
         activity.options.get(position).setSelected(false);
      }
      activity.options.get(index).setSelected(true);
      Choice option = activity.options.get(index);
      Iterator cardIterator = CollectionsKt.getIndices(activity.card.getOptions()).iterator();
      while (cardIterator.hasNext()) {
         // Position 0 maps to the first card view and every other position to the second, so with
         // two options both views lose their highlight before one is redrawn.
         MaterialCardView view = (MaterialCardView) (((IntIterator) cardIterator).nextInt() == 0
               ? activity.findCachedView(R.id.completeSentenceCard1)
               : activity.findCachedView(R.id.completeSentenceCard2));
         if (view != null) {
            view.setStrokeWidth(0);
         }
      }
      MaterialCardView selectedView = (MaterialCardView) (index == 0
            ? activity.findCachedView(R.id.completeSentenceCard1)
            : activity.findCachedView(R.id.completeSentenceCard2));
      if (selectedView != null) {
         // Selecting index 1, for example, gives the second card view a 3dp stroke in the primary
         // colour while the first keeps width 0.
         selectedView.setStrokeWidth((int) AppUtils.toPx(3));
         selectedView.setStrokeColor(ContextCompat.getColor(activity, R.color.colorPrimary));
      }
      Button button = (MaterialButton) activity.findCachedView(R.id.answerCompleteSentence);
      button.setEnabled(true);
      // Each call installs a new AnswerClickListener, so the answer button always submits the most
      // recently selected choice.
      button.setOnClickListener(new AnswerClickListener(activity, option));
   }

   /**
    * Shows the question views again and hides the feedback card. It turns the skip button back
    * into skip mode, replacing the close-style listener from onCreate with a SkipClickListener,
    * and clears both card highlights.
    */
   public static final void resetQuestion(LessonCompleteSentenceActivity activity) {
      ((AppCompatTextView) activity.findCachedView(R.id.completeSentenceHeadline)).setVisibility(View.VISIBLE);
      ((MaterialButton) activity.findCachedView(R.id.answerCompleteSentence)).setVisibility(View.VISIBLE);
      ((LinearLayout) activity.findCachedView(R.id.completeSentenceCardContainer)).setVisibility(View.VISIBLE);
      ((MaterialCardView) activity.findCachedView(R.id.completeSentenceFeedbackCard)).setVisibility(View.GONE);
      MaterialButton button = (MaterialButton) activity.findCachedView(R.id.skipCompleteSentence);
      button.setIcon(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_arrow_right_18dp,
            activity.getTheme()));
      button.setText(R.string.skip_assignment);
      button.setOnClickListener(new SkipClickListener(activity));
      MaterialCardView[] views = {(MaterialCardView) activity.findCachedView(R.id.completeSentenceCard1),
            (MaterialCardView) activity.findCachedView(R.id.completeSentenceCard2)};
      for (int i = 0; i < 2; i++) {
         MaterialCardView view = views[i];
         if (view != null) {
            view.setStrokeWidth(0);
         }
      }
      ((TextSwitcher) activity.findCachedView(R.id.completeSentenceTextSwitcher))
            .setText(activity.getString(R.string.yes_or_no));
   }

   @Override
   public void finish() {
      // Progress is written back only when the lesson status is not 2. For status 2 the stored
      // card is left as it is, and a screen opened without its lesson or card stores nothing.
      if (lesson != null && card != null && lesson.getStatus() != 2) {
         // The path is the lessons collection path, the lesson id, the sentence subcollection and
         // the card id. update changes only these two fields, and the call is not awaited, so the
         // screen closes without waiting for the write.
         FirebaseFirestore db = (FirebaseFirestore) firestore.getValue();
         DocumentReference reference = db.document(new StringBuilder()
               .append(CollectionNames.lessonsPath()).append('/')
               .append(lesson.getId()).append('/')
               .append("completeSetence/")
               .append(card.getId())
               .toString());
         Pair[] fields = new Pair[2];
         fields[0] = new Pair<>("performance", card.getPerformance());
         fields[1] = new Pair<>("finished", card.getFinished());
         reference.update(MapsKt.mapOf(fields));
      }
      super.finish();
      // Must follow super.finish so the closing animation replaces the default one.
      overridePendingTransition(R.anim.slide_in_bottom_exit, R.anim.slide_out_bottom_exit);
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      setContentView(R.layout.activity_lesson_complete_sentence);
      ((AppCompatImageView) findCachedView(R.id.completeSentenceClose))
            .setOnClickListener(new CompleteSentenceClickListener(0, this));
      ((MaterialButton) findCachedView(R.id.skipCompleteSentence))
            .setOnClickListener(new CompleteSentenceClickListener(1, this));
      Serializable lessonExtra = getIntent().getSerializableExtra("extra_lesson");
      // A missing extra or one of another type becomes null here, which leads to the error toast
      // below.
      Lesson lessonFromIntent = (Lesson) (!(lessonExtra instanceof Lesson) ? null : lessonExtra);
      if (lessonFromIntent == null) {
         Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
         finish();
         // Returning stops setup, so no views are filled and the continue button gets no listener
         // for an invalid launch.
         return;
      } else {
         lesson = lessonFromIntent;
      }
      Serializable cardExtra = getIntent().getSerializableExtra("card");
      CompleteSentenceCard cardFromIntent = (CompleteSentenceCard) (!(cardExtra instanceof CompleteSentenceCard) ? null : cardExtra);
      if (cardFromIntent == null) {
         Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
         finish();
         return;
      } else {
         this.card = cardFromIntent;
      }
      ((MaterialButton) findCachedView(R.id.completeSentenceFeedbackContinue))
            .setOnClickListener(new CompleteSentenceClickListener(2, this));
      TextView headline = (AppCompatTextView) findCachedView(R.id.completeSentenceHeadline);
      headline.setText(card.getQuestion());
      Iterator<Option> iterator = card.getOptions().iterator();
      int index = 0;
      while (iterator.hasNext()) {
         Option option = iterator.next();
         Choice item = new Choice();
         item.setTitle(option.getTitle());
         item.setAnswer(option.getAnswer());
         options.add(item);
         TextView titleView;
         CardClickListener listener;
         // The first option fills the first card title and any later option the second, so a third
         // option would overwrite the second title.
         if (index == 0) {
            ((AppCompatTextView) findCachedView(R.id.completeSentenceCardTitle1)).setText(option.getTitle());
            titleView = (AppCompatTextView) findCachedView(R.id.completeSentenceCardTitle1);
            listener = new CardClickListener(0, index, this);
         } else {
            ((AppCompatTextView) findCachedView(R.id.completeSentenceCardTitle2)).setText(option.getTitle());
            titleView = (AppCompatTextView) findCachedView(R.id.completeSentenceCardTitle2);
            listener = new CardClickListener(1, index, this);
         }
         // The listener goes on the title text view, so taps register on the title rather than the
         // whole card.
         titleView.setOnClickListener(listener);
         index++;
      }
   }

   public static final CompleteSentenceCard getCard(LessonCompleteSentenceActivity activity) {
      return activity.card;
   }

   public static final Lesson getLesson(LessonCompleteSentenceActivity activity) {
      return activity.lesson;
   }

   /**
    * Looks each view up once and keeps it by id. A null result from findViewById is stored too,
    * but get then returns null, so that id is looked up again on the next call.
    */
   public View findCachedView(int id) {
      if (viewCache == null) {
         viewCache = new HashMap<>();
      }
      View view = (View) viewCache.get(id);
      if (view == null) {
         view = findViewById(id);
         viewCache.put(id, view);
      }
      return view;
   }

   @Override
   public void onBackPressed() {
      // Back goes through the overridden finish instead of the default handling, so progress is
      // stored and the custom animation plays; the result is whatever was last set, or cancelled
      // if none was.
      finish();
   }

   public static final class Companion {
      public Companion() {
      }
   }
}
