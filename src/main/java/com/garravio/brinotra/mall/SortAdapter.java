/*
 * Backs a RecyclerView with a list of SortModel, with an optional header view at adapter position
 * 0. headerCount() is the offset between adapter positions and data indexes, so item types,
 * binding and clicks all work in data indexes once the header is taken off. A letter label shows
 * only on the first item of each run of equal letters, so the list must already be ordered by
 * letters for each group to be headed once. getPositionForLetter and getPinyinForPosition also
 * return data indexes, without the header offset.
 */
package com.garravio.brinotra.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravio.brinotra.R;

import java.util.List;

/**
 * The malls sorted by pinyin, each letter group headed by its letter (unless showLetter(false)),
 * under an optional header view (the current mall and the search entry). Item clicks report the
 * mall's index in the list, not counting the header.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** A row: a mall (letter, name) or the header (current mall, search). */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These three fields are not looked up by the constructor, which finds only letter and
         * name.
         */
        public View currentLocation;
        public TextView currentName;
        public View search;
        TextView letter;
        TextView name;

        /**
         * For the header view both lookups find nothing unless it has those ids. onBindViewHolder
         * never touches a header holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.mall_letter);
            name = (TextView) itemView.findViewById(R.id.mall_name);
        }
    }

    private final LayoutInflater inflater;
    private List<SortModel> data;
    private View headerView;
    /**
     * Read only at bind time, and showLetter does not notify, so rows already bound keep their
     * labels until they are rebound.
     */
    private boolean showLetter = true;
    private OnItemClickListener onItemClickListener;

    public SortAdapter(Context context, List<SortModel> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * onCreateViewHolder wraps this same view instance whenever a header holder is needed.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void showLetter(boolean showLetter) {
        this.showLetter = showLetter;
    }

    /**
     * The list is held by reference and not copied.
     */
    public void updateList(List<SortModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** The index of the first mall filed under the letter, or -1. */
    public int getPositionForLetter(String letter) {
        for (int i = 0; i < data.size(); i++) {
            // Compares ignoring case, so for letters [A, A, B] the letter "b" returns 2.
            if (data.get(i).getLetters().equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    /** The letter the mall at the index is filed under. */
    public String getPinyinForPosition(int position) {
        return data.get(position).getLetters();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position 1 is data index 0. Without one,
        // every position is an item.
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size() + headerCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new ViewHolder(headerView);
        }
        return new ViewHolder(inflater.inflate(R.layout.malllist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 3 binds data index 2.
        final int index = position - headerCount();
        SortModel model = data.get(index);
        holder.name.setText(model.getName());
        // For letters [A, A, B], index 0 shows "A", index 1 hides its label because it matches the
        // item before, and index 2 shows "B".
        boolean firstOfLetter = index == 0 || !model.getLetters().equals(data.get(index - 1).getLetters());
        holder.letter.setVisibility(showLetter && firstOfLetter ? View.VISIBLE : View.GONE);
        holder.letter.setText(model.getLetters());
        // A new listener is set on every bind, so a click always reports the index this row was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index);
                }
            }
        });
    }
}
