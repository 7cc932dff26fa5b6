/*
 * Binds alphabetical index entries to two-line rows from Android's built-in simple_list_item_2,
 * with the word in the first line and the translation in the second. The display options are fixed
 * at construction. updateItems swaps the list, and a tap on a row passes its entry to the listener
 * set through setOnEntryClickListener.
 */
package fi.welvalin.sanastot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.welvalin.sanastot.model.pojo.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alphabetical index: an entry's word and, below it, its translation.
 */
public class AlphabeticalIndexAdapter extends RecyclerView.Adapter<AlphabeticalIndexAdapter.ViewHolder> {

    public interface OnEntryClickListener {
        void onEntryClick(Entry entry);
    }

    private final Context mContext;
    private final boolean mShowTranslation;
    private final boolean mColourWord;
    private final int mColour;
    /**
     * Starts empty, so getItemCount is 0 before the first updateItems.
     */
    private List<Entry> mEntries = new ArrayList<>();
    private OnEntryClickListener mListener;

    /**
     * @param showTranslation whether a row shows the translation under the word
     * @param colourWord      whether the word is drawn in the given colour
     * @param colour          the material's colour
     */
    public AlphabeticalIndexAdapter(Context context, boolean showTranslation, boolean colourWord, int colour) {
        mContext = context;
        mShowTranslation = showTranslation;
        mColourWord = colourWord;
        mColour = colour;
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        mListener = listener;
    }

    public void updateItems(List<Entry> entries) {
        // Only swaps the list; the RecyclerView redraws once it is told the data changed.
        mEntries = entries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Entry entry = mEntries.get(position);
        holder.mTvWord.setText(entry.getWord());
        // The colour is set only when asked, so otherwise the word keeps the layout's own text
        // colour.
        if (mColourWord) {
            holder.mTvWord.setTextColor(mColour);
        }
        holder.mTvTranslation.setText(entry.getTranslation());
        // Hiding the second line shrinks the row to the word alone.
        holder.mTvTranslation.setVisibility(mShowTranslation ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is captured at each bind, so a recycled row reports the entry it shows
                // now. The listener must be set before any row is tapped.
                mListener.onEntryClick(entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEntries.size();
    }

    /**
     * Looks the two lines up once per created view rather than on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvWord;
        final TextView mTvTranslation;

        ViewHolder(View view) {
            super(view);
            mTvWord = view.findViewById(android.R.id.text1);
            mTvTranslation = view.findViewById(android.R.id.text2);
        }
    }
}
