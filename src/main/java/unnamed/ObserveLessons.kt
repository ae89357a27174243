package unnamed

/**
 * Hands the observed lessons over to [mergeLessons]
 * */
suspend fun FinishedLessonsFragment.observeLessons(lessons: List<Lesson>) {
    // Hands the list on unchanged; any merging happens in mergeLessons.
    mergeLessons(lessons)
}
