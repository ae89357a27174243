/*
 * Maps sections onto flat RecyclerView positions: each section gives an optional header row, its
 * item rows and an optional footer row, in that order. getItemCount sums the rows, and locate
 * turns a position back into section, kind and index. The view type carries the kind, so creation
 * and binding reach the matching subclass hook. Each lookup rescans the sections from the first,
 * so its cost grows with the section count.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over sections. Each section lays out as an optional header, its items and an
 * optional footer. Subclasses describe the sections and make and bind each kind of holder.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds; item view types keep the kind in their two low bits, so the kinds must stay below
     * 4.
     */
    private static final int KIND_HEADER = 0;
    private static final int KIND_ITEM = 1;
    private static final int KIND_FOOTER = 2;

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int sectionIdx);

    public boolean hasSectionHeader(int sectionIdx) {
        return false;
    }

    public boolean hasSectionFooter(int sectionIdx) {
        return false;
    }

    /** The subclass's own view type of an item; it is handed back to onCreateItemViewHolder. */
    public int getSectionItemViewType(int sectionIdx, int itemIdx) {
        return 0;
    }

    /**
     * Receives the flat adapter position, not a section index; RecyclerView reads ids only when
     * stable ids are on.
     */
    public long getStableItemId(int position) {
        return RecyclerView.NO_ID;
    }

    /**
     * Used only when hasSectionHeader returns true for some section, and a subclass that does so
     * must override this.
     */
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("Section headers need onCreateHeaderViewHolder");
    }

    public abstract ItemHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public FooterHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException("Section footers need onCreateFooterViewHolder");
    }

    public void onBindHeaderViewHolder(HeaderHolder holder, int sectionIdx, int viewType) {
    }

    public abstract void onBindItemViewHolder(ItemHolder holder, int sectionIdx, int itemIdx, int viewType);

    public void onBindFooterViewHolder(FooterHolder holder, int sectionIdx, int viewType) {
    }

    /** Every section's content may have changed: rebinds the whole list. */
    public void notifyAllSectionsChanged() {
        notifyDataSetChanged();
    }

    /** {section, kind, index in section} of an adapter position. */
    private int[] locate(int position) {
        // Example: section 0 has a header and 2 items, section 1 has 3 items and a footer.
        // Position 6 loses 1 to the header, 2 to section 0's items and 3 to section 1's items, and
        // reaches 0 at the footer. Position 3 becomes item 0 of section 1.
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            // Because of &&, the post-decrement runs only when the header exists, so a headerless
            // section uses up no position.
            if (hasSectionHeader(s) && position-- == 0) return new int[]{s, KIND_HEADER, 0};
            int count = getSectionItemCount(s);
            if (position < count) return new int[]{s, KIND_ITEM, position};
            position -= count;
            if (hasSectionFooter(s) && position-- == 0) return new int[]{s, KIND_FOOTER, 0};
        }
        // Reached for positions at or past getItemCount, and for every position when there are no
        // sections.
        throw new IndexOutOfBoundsException("No item at this position");
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int s = 0, n = getSectionCount(); s < n; s++) {
            total += (hasSectionHeader(s) ? 1 : 0) + getSectionItemCount(s) + (hasSectionFooter(s) ? 1 : 0);
        }
        return total;
    }

    /** The kind sits in the two low bits, the subclass's item type above them. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // Example: subclass type 2 becomes 2 << 2 | 1 = 9, while headers give 0 and footers 2.
        // Item types must lie between -2^29 and 2^29 - 1 for the shift to keep them.
        return at[1] == KIND_ITEM ? getSectionItemViewType(at[0], at[2]) << 2 | KIND_ITEM : at[1];
    }

    @Override
    public long getItemId(int position) {
        return getStableItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The & 3 recovers the kind and the >> 2 recovers the subclass type, keeping its sign;
        // headers and footers are always created with type 0.
        switch (viewType & 3) {
            case KIND_HEADER:
                return onCreateHeaderViewHolder(parent, 0);
            case KIND_FOOTER:
                return onCreateFooterViewHolder(parent, 0);
            default:
                return onCreateItemViewHolder(parent, viewType >> 2);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        switch (at[1]) {
            case KIND_HEADER:
                onBindHeaderViewHolder((HeaderHolder) holder, at[0], 0);
                break;
            case KIND_FOOTER:
                onBindFooterViewHolder((FooterHolder) holder, at[0], 0);
                break;
            default:
                // The item type comes from the holder, so it is the type the holder was created
                // with; the casts hold as long as each create method returns its own holder class.
                onBindItemViewHolder((ItemHolder) holder, at[0], at[2], holder.getItemViewType() >> 2);
        }
    }
}
