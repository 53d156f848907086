/*
 * Shows a mixed list in which String rows are section headers and any other object is an entry.
 * Header rows go to ArrayAdapter, which inflates list_header_section and writes the string into
 * titleTextView. Entry rows get their title and image URL from the subclass's two abstract
 * methods. The view types 0 and 1 keep recycled views apart, so a header view is never reused for
 * an entry.
 */
package it.teltarex.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import it.teltarex.R;

import java.util.List;

/**
 * Rows of section titles (String), shown with list_header_section, and entries, shown with their
 * title and image from list_item_link_image. Only entries can be tapped.
 */
public abstract class SectionListAdapter extends ArrayAdapter<Object> {
    /**
     * Used only for entry rows; header rows are inflated by ArrayAdapter.
     */
    private LayoutInflater mInflater;

    public SectionListAdapter(Context context, List<Object> rows) {
        // The layout and text view id passed here are used only for String rows, through
        // super.getView.
        super(context, R.layout.list_header_section, R.id.titleTextView, rows);
        mInflater = LayoutInflater.from(context);
    }

    protected abstract String getEntryTitle(Object entry);

    protected abstract String getEntryImageUrl(Object entry);

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within 0 to getViewTypeCount() - 1.
        return getItem(position) instanceof String ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(getItem(position) instanceof String);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Object row = getItem(position);
        if (row instanceof String) {
            return super.getView(position, convertView, parent);
        }
        // A recycled convertView here is always an entry view, because getItemViewType keeps the
        // two layouts apart.
        View v = convertView != null ? convertView : mInflater.inflate(R.layout.list_item_link_image, parent, false);
        TextView titleTextView = v.findViewById(R.id.titleTextView);
        ImageView imageView = v.findViewById(R.id.imageView);
        titleTextView.setText(getEntryTitle(row));
        String imageUrl = getEntryImageUrl(row);
        // A null or empty URL cancels any Picasso load still aimed at this recycled ImageView and
        // clears it, so a previous row's image does not appear.
        if (imageUrl != null && imageUrl.length() > 0) {
            Picasso.get().load(imageUrl).into(imageView);
        } else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        return v;
    }
}
