/*
 * Declares a callback that changes how many lessons one section shows.
 */
package unnamed;

/**
 * A tap on a section's "show more" row: the section shows visibleCount lessons from now on.
 */
public interface LessonItemCallback {
    void updateSectionVisibleCount(int visibleCount, int sectionIndex);
}
