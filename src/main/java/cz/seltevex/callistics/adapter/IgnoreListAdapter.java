/*
 * Fills a ListView with ignored phone numbers, one row per IgnoreNumbers entry, showing a contact
 * photo, a name or formatted number, call and SMS checkboxes and a delete button. Each row's
 * buttons carry the row position as their tag, and every click or check change goes to the
 * DeleteFromIgnoreListListener, which reads that tag to find the entry. Rows are recycled through
 * a ViewHolder kept in the row's tag. The contact lookup and photo load run on every getView call.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.model.IgnoreNumbers;
import cz.seltevex.callistics.model.MockData;
import cz.seltevex.callistics.util.Utils;
import cz.seltevex.callistics.view.RoundedTransformation;

import java.util.List;

/**
 * Adjusts content of ListView for Ignored contacts
 */
public class IgnoreListAdapter extends BaseAdapter {
    /**
     * Untyped list; getView casts each element to IgnoreNumbers, so any other element type fails
     * there with a ClassCastException.
     */
    private List items = null;
    private Context context;
    private final LayoutInflater inflater;
    private float offset = 0.0f;
    /**
     * Receives every row event; the row handlers call it without a null check.
     */
    DeleteFromIgnoreListListener listener;
    private RoundedTransformation transformation;
    /**
     * Pixel size of 40dp, used both as the photo resize target and, halved, for the
     * RoundedTransformation.
     */
    private int itemSize;

    /**
     * Handles delete item clicks
     */
    public interface DeleteFromIgnoreListListener {
        void onDeleteClicked(View v);
        void onSmsCheckChanged(View v, boolean isChecked);
        void onCallCheckChanged(View v, boolean isChecked);
    }

    public IgnoreListAdapter(Context context, List items, DeleteFromIgnoreListListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        itemSize = Utils.dpToPx(40.0f, this.context);
        transformation = new RoundedTransformation(itemSize/2, 0);

        inflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        return items != null ? items.size() : 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers map the position tags set in getView back to
        // their own list.
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // ignored numbers
            convertView = inflater.inflate(R.layout.ingnore_contact_row, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.contactTitle);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.contactSubtitle);
            holder.iconView = (ImageView) convertView.findViewById(R.id.contactImage);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.deleteButton);
            holder.primaryCheckBox = (CheckBox) convertView.findViewById(R.id.callsCheckBox);
            // lower-cases the label text
            holder.primaryCheckBox.setText(holder.primaryCheckBox.getText().toString().toLowerCase());
            holder.secondaryCheckBox = (CheckBox) convertView.findViewById(R.id.smsCheckBox);
            // lower-cases the label text
            holder.secondaryCheckBox.setText(holder.secondaryCheckBox.getText().toString().toLowerCase());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the list directly, so the list must match getCount when the view
        // asks for rows.
        IgnoreNumbers actItem = (IgnoreNumbers) items.get(position);
        // get item's image and name
        actItem.resolveContact(context);
        holder.titleView.setText(actItem.getName());
        // Checks the shown text rather than getName, so a null name and an empty name both take
        // the number fallback.
        if (TextUtils.isEmpty(holder.titleView.getText())) {
            // if name isn't found, use number
            holder.titleView.setText(PhoneNumberUtils.formatNumber(actItem.getNumber()));
            holder.subtitleView.setText("-");
        } else {
            holder.subtitleView.setText(PhoneNumberUtils.formatNumber(actItem.getNumber()));
        }
        // Screenshot codes
        if (AppController.adsDisabled) {
            holder.titleView.setText(MockData.nextName());
            holder.subtitleView.setText(MockData.nextNumber());
        }
        // Tags are reset on each bind so a recycled row reports its new position, not the one it
        // was built for.
        holder.deleteButton.setTag(position);
        holder.primaryCheckBox.setTag(position);
        holder.secondaryCheckBox.setTag(position);
        holder.primaryCheckBox.setChecked(actItem.getIgnoreCalls());
        holder.secondaryCheckBox.setChecked(actItem.getIgnoreSms());
        // Each bind replaces the previous listeners; the handlers pass the view itself, so the
        // listener reads the position from its tag.
        holder.secondaryCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSmsCheckChanged(buttonView, isChecked);
            }
        });
        holder.primaryCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCallCheckChanged(buttonView, isChecked);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onDeleteClicked(view);
            }
        });

        Uri uri = actItem.getPhotoUri();

        // Loads asynchronously; the placeholder shows until the photo arrives, and resize plus
        // centerCrop yields an itemSize square before the transformation is applied.
        Picasso.with(context)
                .load(uri)
                .placeholder(R.drawable.empty_contact)
                .resize(itemSize, itemSize).centerCrop().transform(transformation).into(holder.iconView);
        return convertView;
    }
}
