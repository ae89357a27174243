/*
 * Feeds a sectioned list of lessons. setLessons groups the given lessons by interest name into
 * Section objects, each holding up to three lessons plus a synthetic "show more" footer item. The
 * SectionedAdapter callbacks then read those sections to count, type, create and bind rows. Each
 * section gets a header showing its interest name and never a section footer. Lesson rows show
 * title, progress, image and status indicators and forward taps to listener, while footer rows
 * raise the section's visibleCount and report it to clickListener. Every callback indexes into
 * sections, so setLessons must run before any binding.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.ixtevik.mobillsedu.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LessonListAdapter extends SectionedAdapter {
    public static final Companion Companion = new Companion(null);
    /**
     * These are the item view types. Footer rows are placeholder Lesson objects carrying type 1,
     * and real lessons are expected to report 0.
     */
    private static final int ITEMTYPE_FOOTER = 1;
    private static final int ITEMTYPE_LESSON = 0;
    /**
     * This is how many lessons setLessons puts in each section before it adds a footer row.
     */
    private static final int INITIAL_VISIBLE_COUNT = 3;
    /**
     * Receives taps on lesson cards through LessonClickListener; when it is null, taps do nothing.
     */
    public LessonItemClickListener listener;
    /**
     * Receives the new visibleCount and the section index when a footer is tapped; it may be null.
     */
    public LessonItemCallback clickListener;
    /**
     * Holds a flat copy of the last list passed to setLessons; the rows actually shown come from
     * sections.
     */
    public final List<Lesson> lessons = new ArrayList();
    public final List<Section> sections = new ArrayList();

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int sectionIdx) {
        // Counts the section's rows including the footer placeholder, so a section built from five
        // lessons reports 4.
        return sections.get(sectionIdx).getLessons().size();
    }

    /**
     * Every section gets a header row. The "show more" row is an ordinary item row, not a section
     * footer.
     */
    @Override
    public boolean hasSectionHeader(int position) {
        return true;
    }

    @Override
    public boolean hasSectionFooter(int position) {
        return false;
    }

    @Override
    public int getSectionItemViewType(int sectionIdx, int itemIdx) {
        // The row type comes from the stored Lesson itself, so the footer placeholder yields 1 and
        // is routed to FooterViewHolder.
        return sections.get(sectionIdx).getLessons().get(itemIdx).getItemType();
    }

    @Override
    public long getStableItemId(int position) {
        // The id is simply the position, so an item's id changes whenever rows before it are added
        // or removed.
        return position;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int sectionIdx, int itemIdx) {
        HeaderViewHolder h = ((HeaderViewHolder) holder);
        Section section = sections.get(sectionIdx);
        h.getHeader().setText(section.getInterest());
    }

    @Override
    public void onBindItemViewHolder(ItemHolder holder, final int sectionIdx, int itemIdx, int itemType) {
        // itemIdx indexes the section's stored row list, which includes the footer placeholder,
        // not the original lesson list.
        Section section = sections.get(sectionIdx);
        final Lesson lesson = section.getLessons().get(itemIdx);

        switch (itemType) {
            case ITEMTYPE_LESSON:
                LessonViewHolder v = (LessonViewHolder) holder;

                v.getTitle().setText(lesson.getTitle());
                // Progress is scaled by 100 and rounded, so 0.456 becomes 45.6 and then 46; a NaN
                // product throws instead of binding.
                float percent = lesson.getProgress() * 100;
                if (Float.isNaN(percent)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                v.getProgress().setProgress(Math.round(percent));

                // An empty image string binds the bundled lesson drawable. Otherwise Glide loads
                // the string with a cross-fade, full disk caching and that same drawable as the
                // placeholder.
                boolean empty = lesson.getImage().length() <= 0;
                if (empty) {
                    v.getImage().setImageDrawable(AppUtils.getDrawableCompat(v.getImage().getContext(), R.drawable.imagery_lesson));
                } else {
                    // Any exception thrown while building or starting the request is caught and
                    // wrapped, so binding carries on with the remaining steps.
                    try {
                        AppCompatImageView image = v.getImage();
                        RequestBuilder<Drawable> imageRequest = Glide.with(image).load(lesson.getImage());
                        imageRequest.transition(DrawableTransitionOptions.withCrossFade());
                        imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(AppUtils.getDrawableCompat(image.getContext(), R.drawable.imagery_lesson)).into(image);
                    } catch (Throwable e) {
                        // Loading failures are wrapped and otherwise ignored
                        ResultKt.createFailure(e);
                    }
                }
                // The image's transition name is set to the lesson id; this image is one of the
                // views sent with openLesson on a tap.
                ViewCompat.setTransitionName(v.getImage(), lesson.getId());
                // The status picks which of the progress bar, finished icon and summary badge are
                // shown. A status other than 0, 1 or 2 leaves them as a recycled holder last set
                // them.
                switch (lesson.getStatus()) {
                    case 0: // not started
                        v.getProgress().setVisibility(View.GONE);
                        v.getFinishedIndicator().setVisibility(View.GONE);
                        v.getSummaryIndicator().setVisibility(View.GONE);
                        break;
                    case 1: // in progress
                        v.getProgress().setVisibility(View.VISIBLE);
                        v.getFinishedIndicator().setVisibility(View.GONE);
                        v.getSummaryIndicator().setVisibility(View.GONE);
                        break;
                    case 2: // finished
                        v.getProgress().setVisibility(View.GONE);
                        v.getFinishedIndicator().setVisibility(View.VISIBLE);
                        v.getSummaryIndicator().setVisibility(View.VISIBLE);
                        break;
                }
                // The listener captures itemIdx, which is the index within the section, not the
                // adapter position.
                v.getCard().setOnClickListener(new LessonClickListener(v, this, lesson, itemIdx));
                break;

            case ITEMTYPE_FOOTER:
                FooterViewHolder fv = (FooterViewHolder) holder;
                // sectionIdx is captured when the row is bound. A tap raises that section's
                // visibleCount, for example from 3 to 5, and then hands the new value to
                // clickListener.
                fv.getFooter().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // "Show more" reveals two more lessons of the section
                        sections.get(sectionIdx).setVisibleCount(sections.get(sectionIdx).getVisibleCount() + 2);

                        LessonItemCallback callback = clickListener;
                        if (callback != null) {
                            callback.updateSectionVisibleCount(sections.get(sectionIdx).getVisibleCount(), sectionIdx);
                        }
                    }
                });
                break;
            default:
                throw new IllegalArgumentException("Invalid itemType in onBindItemViewHolder: " + itemType);
        }
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(final ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lesson_header, parent, false);
        HeaderViewHolder hv = new HeaderViewHolder(root);
        return hv;
    }

    @Override
    public ItemHolder onCreateItemViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is the value returned by getSectionItemViewType, so the footer placeholder gets
        // the show-more layout.
        switch (viewType) {
            case ITEMTYPE_LESSON:
                LessonViewHolder v = new LessonViewHolder(inflater.inflate(R.layout.list_item_lesson, parent, false));
                return v;
            case ITEMTYPE_FOOTER:
                FooterViewHolder fv = new FooterViewHolder(inflater.inflate(R.layout.list_item_lesson_show_more, parent, false));
                return fv;
            default:
                throw new IllegalArgumentException("Invalid itemType in onCreateItemViewHolder: " + viewType);
        }
    }

    /**
     * Rebuilds everything from scratch. The input is copied, distinct interest names are
     * collected, and each interest's lessons are scanned out of the full list, so the cost grows
     * with interests times lessons. It ends by notifying the adapter that all sections changed.
     */
    public final void setLessons(List<Lesson> list) {
        lessons.clear();
        lessons.addAll(list);

        sections.clear();

        // collectionSizeOrDefault only presizes the name list to the lesson count.
        List<String> sectionNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(lessons, 10));
        for (Lesson lesson : lessons) {
            sectionNames.add(lesson.getInterestName());
        }
        // toMutableSet drops duplicate names while keeping first-occurrence order, so lessons
        // A(x), B(y), C(x) give sections x then y.
        for (String interest : CollectionsKt.toList(CollectionsKt.toMutableSet(sectionNames))) {
            // Mask 6 sets bits 2 and 4, so the section starts with a new empty list and a
            // visibleCount of 3; the null and 0 arguments are not used.
            Section section = new Section(interest, null, 0, 6);
            List<Lesson> lessonsForSection = new ArrayList<>();
            for (Lesson lesson : lessons) {
                if (Intrinsics.areEqual(lesson.getInterestName(), interest)) {
                    lessonsForSection.add(lesson);
                }
            }

            // Only the first lessons are shown, followed by a "show more" footer item
            for (int i = 0; i < lessonsForSection.size(); ++i) {
                Lesson lesson = lessonsForSection.get(i);
                // With five lessons, indexes 0 to 2 are added, index 3 adds one footer
                // placeholder, and index 4 is dropped. Exactly three lessons produce no footer.
                if (i < INITIAL_VISIBLE_COUNT) {
                    section.getLessons().add(lesson);
                } else if (i == INITIAL_VISIBLE_COUNT) {
                    // The placeholder is a blank Lesson marked with the footer type and given the
                    // largest possible order value.
                    Lesson showMore = new Lesson();
                    showMore.setItemType(ITEMTYPE_FOOTER);
                    showMore.setOrder(Integer.MAX_VALUE);
                    section.getLessons().add(showMore);
                }
            }
            // The section's rows, footer included, are replaced by the list that
            // AppUtils.sortLessons returns.
            section.setLessons(AppUtils.sortLessons(section.getLessons()));

            sections.add(section);
        }
        notifyAllSectionsChanged();
    }

    /**
     * A mutable group of rows for one interest name. Equality and hash cover all three fields, so
     * both change when lessons or visibleCount are reassigned.
     */
    public static final class Section {
        public final String interest;
        public List<Lesson> lessons;
        public int visibleCount;

        /**
         * Bit 2 of mask installs a new empty list, and without it lessons is null whatever the
         * argument. Bit 4 replaces visibleCount with 3, and without it the given count is kept.
         */
        public Section(String interest, List lessons, int visibleCount, int mask) {
            if ((mask & 2) != 0) {
                lessons = new ArrayList();
            } else {
                lessons = null;
            }
            if ((mask & 4) != 0) {
                visibleCount = 3;
            }

            this.interest = interest;
            this.lessons = lessons;
            this.visibleCount = visibleCount;
        }

        public final String getInterest() {
            return interest;
        }

        public final List<Lesson> getLessons() {
            return lessons;
        }

        public final int getVisibleCount() {
            return visibleCount;
        }

        public final void setLessons(List<Lesson> list) {
            lessons = list;
        }

        public final void setVisibleCount(int i) {
            visibleCount = i;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Section) {
                    Section section = (Section) other;
                    return Intrinsics.areEqual(interest, section.interest) && Intrinsics.areEqual(lessons, section.lessons) && visibleCount == section.visibleCount;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String interestValue = interest;
            // Uses the usual 31-multiplier combination, with a null interest or a null list
            // counting as 0.
            int result = interestValue != null ? interestValue.hashCode() : 0;
            result = result * 31 + (lessons != null ? lessons.hashCode() : 0);
            result = result * 31 + visibleCount;
            return result;
        }

        @Override
        public String toString() {
            return "Section(interest=" + interest + ", lessons=" + lessons + ", visibleCount=" + visibleCount + ")";
        }
    }

    /**
     * Looks up the row's views once, at creation, so binding only has to set values.
     */
    public static final class LessonViewHolder extends ItemHolder {
        public final MaterialCardView card;
        public final AppCompatImageView image;
        public final AppCompatImageView finishedIndicator;
        public final AppCompatTextView summaryIndicator;
        public final ProgressBar progress;
        public final AppCompatTextView title;

        public LessonViewHolder(View v) {
            super(v);

            AppCompatTextView titleView = (AppCompatTextView) v.findViewById(R.id.lessonItemTitle);

            AppCompatImageView imageView = (AppCompatImageView) v.findViewById(R.id.lessonItemImage);

            AppCompatImageView finishedView = (AppCompatImageView) v.findViewById(R.id.lessonItemFinishedIndicator);

            ProgressBar progressView = (ProgressBar) v.findViewById(R.id.lessonItemProgress);
            AppCompatTextView summaryIndicatorV = (AppCompatTextView) v.findViewById(R.id.lessonItemSummaryIndicator);
            // The summary badge gets a rounded background with corner size AppUtils.toPx(4),
            // filled with the primary colour resolved from the badge's context.
            ShapeAppearanceModel shapeModel = ShapeAppearanceModel.builder().setAllCornerSizes(AppUtils.toPx(4)).build();
            MaterialShapeDrawable background = new MaterialShapeDrawable(shapeModel);
            background.setFillColor(ColorStateList.valueOf(ContextCompat.getColor(summaryIndicatorV.getContext(), R.color.colorPrimary)));
            summaryIndicatorV.setBackground(background);

            MaterialCardView cardView = (MaterialCardView) v.findViewById(R.id.lessonItemCard);

            title = titleView;
            image = imageView;
            finishedIndicator = finishedView;
            progress = progressView;
            summaryIndicator = summaryIndicatorV;
            card = cardView;
        }

        public final AppCompatTextView getTitle() {
            return title;
        }

        public final AppCompatImageView getImage() {
            return image;
        }

        public final AppCompatImageView getFinishedIndicator() {
            return finishedIndicator;
        }

        public final ProgressBar getProgress() {
            return progress;
        }

        public final AppCompatTextView getSummaryIndicator() {
            return summaryIndicator;
        }

        public final MaterialCardView getCard() {
            return card;
        }
    }

    public static final class FooterViewHolder extends ItemHolder {
        public final AppCompatTextView footer;

        public FooterViewHolder(View v) {
            super(v);
            AppCompatTextView footerView = (AppCompatTextView) v.findViewById(R.id.lessonItemFooter);
            footer = footerView;
        }

        public final AppCompatTextView getFooter() {
            return footer;
        }
    }

    public static final class HeaderViewHolder extends HeaderHolder {
        public final AppCompatTextView header;

        public HeaderViewHolder(View v) {
            super(v);
            AppCompatTextView headerView = (AppCompatTextView) v.findViewById(R.id.lessonItemHeader);
            header = headerView;
        }

        public final AppCompatTextView getHeader() {
            return header;
        }
    }

    /**
     * Holds what one bound lesson row needs, so a tap can call openLesson with the lesson, its
     * in-section index, and the image and title views paired with their transition keys.
     */
    public static final class LessonClickListener implements View.OnClickListener {
        public final LessonViewHolder viewHolder;
        public final LessonListAdapter adapter;
        public final Lesson lesson;
        public final int position;

        public LessonClickListener(LessonViewHolder viewHolder, LessonListAdapter adapter, Lesson lesson, int position) {
            this.viewHolder = viewHolder;
            this.adapter = adapter;
            this.lesson = lesson;
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            // The listener is read from the adapter at tap time, so setting it after binding still
            // takes effect; if it is null, nothing happens.
            LessonItemClickListener listener = adapter.listener;
            if (listener != null) {
                listener.openLesson(position, lesson, new Pair<>(viewHolder.getImage(), "extra_image_transition"), new Pair<>(viewHolder.getTitle(), "extra_title_transition"));
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
