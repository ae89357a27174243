/*
 * On click, opens LessonActivity for the summary activity's current lesson, passing the lesson and
 * its interest name as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.ixtevik.mobillsedu.activities.lessons.LessonActivity;
import com.ixtevik.mobillsedu.activities.lessons.LessonSummaryActivity;

import kotlin.jvm.internal.Intrinsics;

public final class LessonSummaryClickListener implements View.OnClickListener {
    public final LessonSummaryActivity activity;

    public LessonSummaryClickListener(LessonSummaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, LessonActivity.class);
        Lesson lesson = activity.lesson;
        // A null lesson means the activity's late-initialized property was never set. The Kotlin
        // intrinsic throws UninitializedPropertyAccessException in that case, so the return is not
        // reached.
        if (lesson == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lesson");
            return;
        }
        intent.putExtra("extra_lesson", lesson);
        // The property is read again with the same check before its interest name is taken.
        Lesson interest = activity.lesson;
        if (interest == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lesson");
            return;
        }
        intent.putExtra("extra_interest_name", interest.getInterestName());
        activity.startActivity(intent);
    }
}
