/*
 * Backs an auto-complete dropdown with case-insensitive substring matching over a fixed set of
 * strings. The constructor copies the starting items into tempItems, and every filter run searches
 * that copy. publishResults replaces the shown list with the matches. ArrayAdapter holds that same
 * list as items, so getView reads the current matches from it.
 */
package ae.norvarix.erpmobile.presentation.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter {
    private Context context;
    private List<String> items;
    private List<String> tempItems;
    private List<String> suggestions;
    private int resource;

    public AutoSuggestAdapter(Context context, int resource, @NonNull List<String> items) {
        super(context, resource, 0, items);

        this.context = context;
        this.resource = resource;
        this.items = items;

        // clear and add in publishResults change the items list itself, so matching has to run
        // against this copy of the starting items.
        tempItems = new ArrayList<String>(items);
        suggestions = new ArrayList<String>();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A view is inflated only when none is given for reuse. Text is set only if the row
        // layout's root is a TextView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);
        }

        String item = items.get(position);

        if (item != null) {
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(item);
            }
        }

        return convertView;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The chosen suggestion string itself goes into the text field.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint gives empty results, with count 0, which publishResults ignores.
            if (constraint != null) {
                // Each run fills a list of its own, so a later run can't change one being published.
                suggestions = new ArrayList<String>();
                for (String value : tempItems) {
                    // Both sides are lower-cased, so typing "an" matches "Banana" and "ANT".
                    if (value.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(value);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>)results.values;
            // When there are no matches, the shown list is left as it was, so the previous
            // suggestions stay.
            if (results != null && results.count > 0) {
                AutoSuggestAdapter.this.clear();
                for (String value : filterList) {
                    AutoSuggestAdapter.this.add(value);
                    AutoSuggestAdapter.this.notifyDataSetChanged();
                }
            }
        }
    };

    @Nullable
    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
