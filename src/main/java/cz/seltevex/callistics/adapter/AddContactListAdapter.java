/*
 * Binds a cursor of contacts to rows showing the display name, bolding and colouring each place
 * where the current search text occurs. newView inflates a row and stores a ViewHolder under a
 * view tag, and bindView reads that holder back, so every bound view must come from newView.
 * highlight searches an accent-stripped, lowercased copy of the name and places spans at the same
 * indexes on the original text.
 */
package cz.seltevex.callistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.util.Utils;

import java.text.Normalizer;
import java.util.Locale;

public class AddContactListAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private int highliteColor;
    private String searchText = "";

    public AddContactListAdapter(Activity activity, Cursor cursor){
        // The third argument turns on auto-requery, so the cursor is requeried when its content
        // changes.
        super(activity, cursor, true);
        inflater = LayoutInflater.from(activity);
        // Resolved once here and reused for every highlight span.
        highliteColor = activity.getResources().getColor(R.color.abc_background_cache_hint_selector_material_dark);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {

        ViewHolder obj = (ViewHolder)view.getTag(R.id.tag_list_view_holder);
        String title;
        String subtitle;
        // Honeycomb and later read Contacts.DISPLAY_NAME, older versions PhoneLookup.DISPLAY_NAME,
        // so the cursor must carry the column matching the running version.
        if (Utils.hasHoneycomb()) {
            title = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        } else {
            title = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        if (Utils.hasHoneycomb()) {
            subtitle =  c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        } else {
            subtitle = c.getString(c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        obj.titleTextView.setText(title);
        obj.subtitleTextView.setText(subtitle);

        obj.subtitleTextView.setText(subtitle);


        // Replaces the plain text set above with the highlighted version for the current
        // searchText.
        obj.titleTextView.setText(this.highlight(searchText, title));
        obj.subtitleTextView.setText(this.highlight(searchText, subtitle));
    }

    @Override
    public View newView(Context context, Cursor c, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ingnore_contact_row, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.titleTextView = (TextView)view.findViewById(R.id.contactTitle);
        holder.subtitleTextView = (TextView)view.findViewById(R.id.contactSubtitle);
        holder.contactBadge = (QuickContactBadge)view.findViewById(R.id.contactImage);
        view.setTag(R.id.tag_list_view_holder, holder);
        return view;
    }

    /**
     * Only the text is normalized, so find must be non-null, lowercase and without accents to
     * match. For example, find "ce" in "Čech" gives the copy "cech", a match at 0 and spans over 0
     * to 2, so "Če" is bold and coloured; the next search starts at 2 and finds nothing. When
     * nothing matches, the original text is returned as is.
     */
    public CharSequence highlight(String find, String textToHighlight) {
        CharSequence sequence = textToHighlight;
        String newString = Normalizer.normalize(textToHighlight, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.getDefault());
        int i = newString.indexOf(find);
        // An empty search string would match at the same index forever
        if (i >= 0 && find.length() > 0) {
            final Spannable spannable = new SpannableString(textToHighlight);
            while (i >= 0) {
                // Search for all occurrences of find string
                final int spanStart = Math.min(i, textToHighlight.length());
                final int spanNext = Math.min(i + find.length(), textToHighlight.length());
                // Set color and bold style
                spannable.setSpan(new StyleSpan(Typeface.BOLD),spanStart, spanNext, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(highliteColor),spanStart, spanNext, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Search for the next occurrence of find string
                i = newString.indexOf(find, spanNext);
            }
            sequence = spannable;
        }
        return sequence;
    }

    class ViewHolder{
        public TextView titleTextView;
        public TextView subtitleTextView;
        public QuickContactBadge contactBadge;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Takes effect on the next bindView; rows already shown are not redrawn by this call.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
