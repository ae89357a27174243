package unnamed

import com.ixtevik.mobillsedu.activities.lessons.LessonFinishedActivity

/**
 * The lesson-finished screen and the user's lessons its next-lesson card is chosen from.
 */
class UserLessonsUpdater(val activity: LessonFinishedActivity, val lessons: List<Lesson>)
