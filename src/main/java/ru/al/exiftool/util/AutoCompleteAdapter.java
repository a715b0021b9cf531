/*
 * Backs an autocomplete dropdown whose entries narrow to those containing the typed text, ignoring
 * case. The filter keeps allItems as the unfiltered master list, saves the typed text in query and
 * swaps in a new visible items list when publishing; getCount, getItem and getView read only that
 * visible list. getView bolds each non-overlapping occurrence of the query, searching an
 * accent-stripped copy of the entry.
 */
package ru.al.exiftool.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;

import ru.al.exiftool.R;

/**
 * An {@link ArrayAdapter} for autocomplete suggestions that filters items
 * containing the typed text and shows the matches in bold.
 */
@SuppressLint("DefaultLocale")
public final class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
	
	private ArrayList<String> items;
	/**
	 * Every filter pass starts from this master list, so widening the query brings back dropped
	 * entries.
	 */
	private ArrayList<String> allItems;
	private AutocompleteFilter filter;
	
	private LayoutInflater inflater;
	/**
	 * Last non-null filter text; getView bolds its occurrences.
	 */
	private String query = "";
	private TextView itemView;
	
	public AutoCompleteAdapter(Context context, String[] items) {
		// the second parameter is ignored in this implementation
		super(context, android.R.layout.simple_dropdown_item_1line,
				android.R.id.text1, items);
		// Own mutable copy; getCount and getItem read this, not the array passed to the
		// superclass.
		this.items = new ArrayList<String>(Arrays.asList(items));
		allItems = new ArrayList<String>(this.items);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}
	
	private String getItemAt(int position) {
		return items.get(position);
	}
	
	@Override
	public final String getItem(int position) {
		return getItemAt(position);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public final View getView(int position, View convertView, ViewGroup parent) {
		String item = getItemAt(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.autocomplete_item, null);
		}
		itemView = (TextView) convertView.findViewById(R.id.autocomplete_item);
		if (itemView != null) {
			String currentQuery = query.toLowerCase();
			// Search in the item without diacritics, highlight in the original text
			String normalized = Normalizer.normalize(item, Normalizer.Form.NFD)
					.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
			// An empty query skips bolding; otherwise indexOf of an empty string would match at
			// the same position forever and the loop below would never end.
			int start = currentQuery.isEmpty() ? -1 : normalized.indexOf(currentQuery);
			CharSequence text;
			if (start < 0) {
				text = item;
			} else {
				SpannableString highlighted = new SpannableString(item);
				text = highlighted;
				int end;
				// Each search resumes at the previous match's end, so matches don't overlap: query
				// aa in aaaa bolds characters 0 to 2 and 2 to 4.
				for (; start >= 0; start = normalized.indexOf(currentQuery, end)) {
					// Positions found in the stripped text are applied to the original; for Café
					// and query fe both have four characters, so fé at 2 to 4 is bolded. Clamping
					// keeps spans inside the original.
					int spanStart = Math.min(start, item.length());
					end = Math.min(start + currentQuery.length(), item.length());
					highlighted.setSpan(new StyleSpan(Typeface.BOLD), spanStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			itemView.setText(text);
		}
		return convertView;
	}
	
	@Override
	public final Filter getFilter() {
		if (filter == null) {
			filter = new AutocompleteFilter();
		}
		return filter;
	}
	
	private final class AutocompleteFilter extends Filter {
		
		AutocompleteFilter() {
			
		}
		
		@Override
		protected final FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();
			if (prefix != null) {
				query = prefix.toString();
			}
			// Check if the original values list is initialized
			if (allItems == null) {
				allItems = new ArrayList<String>(items);
			}
			// If constraint (search string/pattern) is null or its length is 0, i.e., no filter is to be applied
			if (prefix == null || prefix.length() == 0) {
				// A copy, so later changes to the visible list never touch allItems.
				ArrayList<String> list = new ArrayList<String>(allItems);
				filterResults.values = list;
				filterResults.count = list.size();
			}
			else {
				// Compare lower case strings
				String prefixString = prefix.toString().toLowerCase();
				// Keep the items that contain the search string
				int count = allItems.size();
				// Matching only lower-cases entries, without the accent stripping getView uses for
				// bolding.
				ArrayList<String> mItems = new ArrayList<String>(count);
				for (int ii = 0; ii < count; ii++) {
					String item = allItems.get(ii);
					if (item.toLowerCase().contains(prefixString)) {
						mItems.add(item);
					}
				}
				// Set and return
				filterResults.values = mItems;
				filterResults.count = mItems.size();
			}
			return filterResults;
		}
		
		@Override
		protected final void publishResults(CharSequence constraint, FilterResults filterResults) {
			if (filterResults.values != null) {
				items = (ArrayList<String>) filterResults.values;
			} else {
				items = new ArrayList<String>();
			}
			// An empty result invalidates the data set instead of reporting a change.
			if (filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
