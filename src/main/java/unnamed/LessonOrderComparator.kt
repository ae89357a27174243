/*
 * Sorts lessons ascending by order; equal orders compare as ties.
 */
package unnamed

/** Lessons in their course order. */
class LessonOrderComparator : Comparator<Lesson> {
    override fun compare(a: Lesson, b: Lesson): Int = a.order.compareTo(b.order)
}
