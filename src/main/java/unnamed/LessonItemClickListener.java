/*
 * Callback a lesson list fires on a row tap; sharedElems is varargs, so callers may pass any
 * number of pairs, including none.
 */
package unnamed;

import android.view.View;

import androidx.core.util.Pair;

/**
 * A tap on a lesson row: its index in the section, the lesson, and the image and title views each
 * paired with the extra key that carries its transition name.
 */
public interface LessonItemClickListener {
    void openLesson(int position, Lesson lesson, Pair<View, String>... sharedElems);
}
