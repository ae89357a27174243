/*
 * Runs one exercise as a sequence of yes-or-no cards, one for each option of the ExerciseCard
 * passed in the intent along with its Lesson. onCreate fills the adapter. onOptionSelected records
 * each answer on the matching option, counts hits, and then either scrolls to the next card or,
 * after the last one, scores the card and opens the result screen. The result from that screen is
 * passed back to this screen's caller. finish writes the card's performance and finished flag to
 * Firestore unless the lesson has status 2.
 */
package com.ixtevik.mobillsedu.activities.lessons;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ixtevik.mobillsedu.R;
import com.ixtevik.mobillsedu.helpers.NoScrollLinearLayoutManager;
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BaseCard;
import unnamed.CollectionNames;
import unnamed.ExerciseAdapter;
import unnamed.ExerciseCard;
import unnamed.Lesson;
import unnamed.OnOptionSelectedListener;
import unnamed.Option;
import unnamed.YesOrNoCard;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExerciseActivity extends BaseActivity implements OnOptionSelectedListener {
    /**
     * Resolved only on first use, which happens in finish; the NONE mode does no locking, so it
     * must be read from a single thread.
     */
    public final Lazy firestore = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new FirestoreProvider(this, null, null));
    public HashMap viewCache;
    /**
     * Starts empty; onCreate replaces its items with one YesOrNoCard per option, in option order,
     * and onOptionSelected relies on that order to map a card's position back to its option.
     */
    public final ExerciseAdapter adapter = new ExerciseAdapter(new ArrayList<>(), this);
    public final Lazy layoutManager;
    /**
     * Number of answers that matched the expected answer; it is passed on as hit_count and used
     * for the performance score.
     */
    public int hitCount;
    /**
     * Number of cards answered; when it is above zero, the exit dialog shows its alternate title
     * and message.
     */
    public int answeredCount;
    // Locks scrolling again once a programmatic scroll has come to rest.
    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        getLayoutManager().scrollEnabled = false;
                    }
                }
            };
    /**
     * Set in onCreate from the intent; it stays null only if onCreate finished early, which finish
     * checks for.
     */
    public Lesson lesson;
    public ExerciseCard card;
    public static final Companion Companion;

    public ExerciseActivity() {
        final class LayoutManagerProvider extends Lambda implements Function0 {
            public LayoutManagerProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                return new NoScrollLinearLayoutManager(ExerciseActivity.this);
            }
        }
        this.layoutManager = LazyKt.lazy(new LayoutManagerProvider());
    }

    // Looks a view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_lesson_exercise);
        ((AppCompatImageView)this.findCachedView(R.id.exerciseClose)).setOnClickListener(new ActionClickListener(0, this));
        ((MaterialButton)this.findCachedView(R.id.skipExercise)).setOnClickListener(new ActionClickListener(1, this));
        // The close and skip listeners are attached before the extras are checked. If either extra
        // is missing, the screen shows an error and finishes, and finish sees the null field and
        // skips the Firestore write.
        Lesson extraLesson = (Lesson) this.getIntent().getSerializableExtra("extra_lesson");
        if (extraLesson == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        } else {
            this.lesson = extraLesson;
        }

        ExerciseCard extraCard = (ExerciseCard) this.getIntent().getSerializableExtra("card");
        if (extraCard == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        } else {
            this.card = extraCard;
        }

        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.exerciseRecyclerView);
        // The recycler uses the shared layout manager so that scrollEnabled can be toggled; the
        // scroll listener turns it off again whenever scrolling stops.
        recyclerView.setLayoutManager(this.getLayoutManager());
        recyclerView.setAdapter(this.adapter);
        recyclerView.addOnScrollListener(this.scrollListener);
        recyclerView.setHasFixedSize(true);
        ExerciseCard exerciseCard = this.card;
        if (exerciseCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("card");
            throw null;
        }

        // Each option of the exercise becomes a yes-or-no question card.
        Iterable options = exerciseCard.getOptions();
        // The list is sized to the number of options when options is a collection, or to 10
        // otherwise.
        ArrayList questions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(options, 10));
        for (Option option : (Iterable<Option>) options) {
            YesOrNoCard question = new YesOrNoCard();
            question.setQuestion(option.getTitle());
            question.setAnswer(option.getAnswer());
            questions.add(question);
        }

        ExerciseAdapter exerciseAdapter = this.adapter;
        List items = CollectionsKt.toMutableList((Iterable) questions);
        exerciseAdapter.getClass();
        Intrinsics.checkNotNullParameter(items, "list");
        // The adapter's items are replaced, not appended to, and then the whole list is redrawn.
        exerciseAdapter.items.clear();
        exerciseAdapter.items.addAll(items);
        exerciseAdapter.notifyDataSetChanged();
    }

    public final NoScrollLinearLayoutManager getLayoutManager() {
        return (NoScrollLinearLayoutManager)this.layoutManager.getValue();
    }

    @Override
    public void onOptionSelected(final int answer, BaseCard card) {
        Intrinsics.checkNotNullParameter(card, "card");
        List<YesOrNoCard> items = this.adapter.items;
        Intrinsics.checkNotNullParameter(items, "$this$indexOf");
        // The card's position in the adapter is also the index of its option, because both lists
        // share the order built in onCreate. A card that is not found gives -1 and is ignored, as
        // is any card that is not a YesOrNoCard.
        int indexOf = items.indexOf(card);
        if (indexOf >= 0 && card instanceof YesOrNoCard) {
            ++this.answeredCount;
            ExerciseCard exerciseCard = this.card;
            if (exerciseCard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("card");
                throw null;
            }

            Option option = exerciseCard.getOptions().get(indexOf);
            YesOrNoCard question = (YesOrNoCard)card;
            option.setUserAnswer(question.getUserAnswer());
            // The operators bind as (answer == CHOICE_YES) == expected. With expected true, a yes
            // is a hit. With expected false, a no is a hit because false == false. A yes against
            // false fails both tests.
            if (answer == FlashCardView.CHOICE_YES == question.getAnswer() || answer == FlashCardView.CHOICE_NO == !question.getAnswer()) {
                ++this.hitCount;
            }

            // Example: with three cards, answering the card at index 2 gives nextIndex 3, which
            // reaches the size and ends the exercise; answering an earlier card scrolls on to the
            // next one.
            final int nextIndex = indexOf + 1;
            if (nextIndex >= this.adapter.items.size()) {
                BaseCard resultCard = this.card;
                if (resultCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("card");
                    throw null;
                }

                // Performance comes from the hits and the number of cards; the card is then marked
                // finished, so the write in finish stores both values.
                resultCard.setPerformance((float)AppUtils.computePerformance(this.hitCount, this.adapter.items.size()));
                resultCard = this.card;
                if (resultCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("card");
                    throw null;
                }

                resultCard.setFinished(true);
                final Intent intent = new Intent(this, ExerciseResultActivity.class);
                intent.putExtra("hit_count", this.hitCount);
                ExerciseCard extraCard = this.card;
                if (extraCard == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("card");
                    throw null;
                }

                intent.putExtra("card", extraCard);
                Lesson extraLesson = this.lesson;
                if (extraLesson == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lesson");
                    throw null;
                }

                intent.putExtra("extra_lesson", extraLesson);
                // The result screen opens 850 ms later, the same delay used before scrolling to
                // the next card.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new ResultStartRunnable(intent, this), 850L);
            } else {
                // Enables scrolling so the delayed smoothScrollToPosition can move; without this,
                // the layout manager's flag stays false.
                this.getLayoutManager().scrollEnabled = true;
                ((RecyclerView)this.findCachedView(R.id.exerciseRecyclerView))
                        .postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ((RecyclerView)ExerciseActivity.this.findCachedView(R.id.exerciseRecyclerView))
                                        .smoothScrollToPosition(nextIndex);
                            }
                        }, 850L);
            }
        }

    }

    @Override
    public void finish() {
        Lesson currentLesson = this.lesson;
        if (currentLesson == null || this.card == null) {
            // Opened without its lesson or card: there is no progress to store.
            super.finish();
            return;
        }

        // Stores the card's progress unless the lesson has status 2.
        if (currentLesson.getStatus() != 2) {
            FirebaseFirestore db = (FirebaseFirestore)this.firestore.getValue();
            // The document path is built from lessonsPath, the lesson id, recordContent and the
            // card id, joined by slashes.
            StringBuilder path = (new StringBuilder()).append(CollectionNames.lessonsPath())
                    .append('/');
            Lesson pathLesson = this.lesson;
            if (pathLesson == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lesson");
                throw null;
            }

            path.append(pathLesson.getId()).append('/').append("recordContent/");
            ExerciseCard pathCard = this.card;
            if (pathCard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("card");
                throw null;
            }

            DocumentReference reference = db.document(path.append(pathCard.getId()).toString());
            Pair[] fields = new Pair[2];
            ExerciseCard performanceCard = this.card;
            if (performanceCard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("card");
                throw null;
            }

            Float performance = performanceCard.getPerformance();
            fields[0] = new Pair<>("performance", performance);
            ExerciseCard finishedCard = this.card;
            if (finishedCard == null) {
                Intrinsics.throwUninitializedPropertyAccessException("card");
                throw null;
            }

            Boolean finished = finishedCard.getFinished();
            fields[1] = new Pair<>("finished", finished);
            // Only the performance and finished fields are updated, and the update is started but
            // not awaited before the screen closes.
            reference.update(MapsKt.mapOf(fields));
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the result screen started by ResultStartRunnable. Its result code and
        // data are handed to this screen's caller, and finish then stores the progress.
        if (requestCode == 101) {
            setResult(resultCode, data);
            this.finish();
        }

    }

    // Back (and the close button) acts only while the screen is alive, so no dialog is shown on a
    // finishing screen.
    public boolean isBackAllowed() {
        return isActivityAlive();
    }

    @Override
    public void onBackPressed() {
        if (isBackAllowed()) {
            Lesson currentLesson = this.lesson;
            if (currentLesson == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lesson");
                throw null;
            } else {
                // For a lesson with status 2, back closes the screen directly; otherwise a dialog
                // asks whether to leave or continue.
                if (currentLesson.getStatus() == 2) {
                    this.finish();
                } else {
                    View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_exit_lesson, null);
                    // After at least one answer, the dialog's title and message are replaced with
                    // the exit texts; otherwise the layout's own texts stay.
                    if (this.answeredCount > 0) {
                        TextView titleView = (AppCompatTextView)dialogView.findViewById(R.id.exitLessonDialogTitle);
                        if (titleView != null) {
                            titleView.setText(this.getString(R.string.exit_dialog_title));
                        }

                        TextView messageView =
                                (AppCompatTextView)dialogView.findViewById(R.id.exitLessonDialogMessage);
                        if (messageView != null) {
                            messageView.setText(this.getString(R.string.exit_dialog_message));
                        }
                    }

                    AppUtils.createDialog(new MaterialAlertDialogBuilder(this)
                            .setView(dialogView).setNegativeButton(R.string.leave, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    ExerciseActivity.this.finish();
                                }
                            }).setPositiveButton(R.string.continue_, EmptyDialogListener.instance)).show();
                }
            }
        }
    }

    static {
        Companion = new Companion();
    }

    public static final class Companion {

        public Companion() {
        }
    }
}
