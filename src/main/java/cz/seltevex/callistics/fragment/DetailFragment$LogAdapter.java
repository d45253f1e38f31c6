/*
 * List adapter for the log rows of a DetailFragment. It keeps no data of its own and reads the
 * fragment's logList, premium flag and dataType on every call. Without premium, at most 15 rows
 * are counted. notifyDataSetChanged refreshes the premium flag from SkuDetailDataSource and shows
 * or hides the fragment's premiumRow with the number of hidden entries. Null entries render as a
 * blank row. Real entries use a recycled log_detail_row whose views are cached in a
 * DetailFragment$ViewHolder tag.
 */
package cz.seltevex.callistics.fragment;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.datasource.DataManager$Type;
import cz.seltevex.callistics.datasource.SkuDetailDataSource;
import cz.seltevex.callistics.model.BaseContactData;
import cz.seltevex.callistics.util.DonationHelper$Product;
import cz.seltevex.callistics.util.DualSimUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

// Adapter for the call/SMS log rows of DetailFragment
class DetailFragment$LogAdapter extends BaseAdapter {

    final DetailFragment fragment;
    SimpleDateFormat dateFormat;
    private final LayoutInflater inflater;

    public DetailFragment$LogAdapter(DetailFragment fragment, Context context) {
        this.fragment = fragment;
        // Built once per adapter from a localized pattern and reused for every row's date.
        dateFormat = new SimpleDateFormat(fragment.getString(R.string.date_format_call_log), Locale.getDefault());
        inflater = LayoutInflater.from(context);
    }

    private String getSimLabel(BaseContactData item) {
        // The SIM id compared against depends on whether the fragment shows calls or SMS. For
        // example, with simId 1, subtype 1 is labelled sim_2 and subtype 0 is labelled sim_1.
        int simId = fragment.dataType == DataManager$Type.CALL ? DualSimUtil.getCallSimId() : DualSimUtil.getSmsSimId();
        return item.getSubtype() == simId ? fragment.getString(R.string.sim_2) : fragment.getString(R.string.sim_1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public int getCount() {
        // With 40 entries, a non-premium user gets 15 rows and a premium user gets 40. A null list
        // gives 0.
        return fragment.logList != null ? (!fragment.premium ? Math.min(15, fragment.logList.size()) : fragment.logList.size()) : 0;
    }

    @Override
    public Object getItem(int position) {
        // getView reads logList directly, so no item or id is exposed through these two methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values returned by getItemViewType: 0 for a real row and 1 for a blank
        // one.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries use empty_row, so a recycled blank row is never handed to a real entry.
        return fragment.logList.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        // Entries must be BaseContactData or null, or the cast throws.
        BaseContactData item = (BaseContactData) fragment.logList.get(position);
        if (item == null) {
            // Blank rows are inflated fresh on each call and convertView is ignored.
            view = inflater.inflate(R.layout.empty_row, null);
        } else {

            DetailFragment$ViewHolder holder;
            // The list only hands back convertViews of the same view type, so a recycled view here
            // is a log_detail_row whose tag is a holder.
            if (convertView == null) {
                view = fragment.getActivity().getLayoutInflater().inflate(R.layout.log_detail_row, parent, false);

                holder = new DetailFragment$ViewHolder(fragment);
                holder.typeTextView = (TextView) view.findViewById(R.id.typeTextView);
                holder.dateTextView = (TextView) view.findViewById(R.id.dateTextView);
                holder.durationTextView = (TextView) view.findViewById(R.id.durationTextView);
                holder.iconImageView = (ImageView) view.findViewById(R.id.imageView);
                holder.simTextView = (TextView) view.findViewById(R.id.simTextView);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DetailFragment$ViewHolder) view.getTag();
            }

            if (holder != null) {
                // A duration of exactly 1 marks an incoming entry. Any other value is treated as
                // outgoing, and each case picks call or SMS wording by the fragment's data type.
                if (item.getDuration() == 1) {

                    if (fragment.dataType == DataManager$Type.CALL) {
                        holder.typeTextView.setText(fragment.getString(R.string.incoming_call));
                        holder.iconImageView.setImageResource(R.drawable.ic_incoming);
                    } else {
                        holder.typeTextView.setText(fragment.getString(R.string.incoming_sms));
                        holder.iconImageView.setImageResource(R.drawable.ic_incoming);
                    }

                } else {
                    if (fragment.dataType == DataManager$Type.CALL) {
                        holder.typeTextView.setText(fragment.getString(R.string.outgoing_call));
                        holder.iconImageView.setImageResource(R.drawable.ic_call_out);
                    } else {
                        holder.typeTextView.setText(fragment.getString(R.string.outgoing_sms));
                        holder.iconImageView.setImageResource(R.drawable.ic_sms_out);
                    }
                }

                if (!DualSimUtil.isSimIdAvailable()) {
                    holder.simTextView.setVisibility(View.GONE);
                } else {
                    holder.simTextView.setText(getSimLabel(item));
                }

                holder.dateTextView.setText(dateFormat.format(item.getDate()));
                // The text is cleared when value is 1 or less, so a recycled row does not keep the
                // previous entry's description.
                if (item.getValue() > 1) {
                    holder.durationTextView.setText(Html.fromHtml(item.describe(true, fragment.getActivity().getApplicationContext())));
                } else {
                    holder.durationTextView.setText(null);
                }
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only position 15 can be enabled, and only when entries are hidden from a non-premium
        // user.
        return fragment.logList.size() > 15 && !fragment.premium && position == 15;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Read again on every notification. getCount, isEnabled and the unlock row all depend on
        // it.
        fragment.premium = SkuDetailDataSource.isProductUnlocked(fragment.daoSession, DonationHelper$Product.CONTACT_LOG);
        boolean showUnlock = fragment.logList.size() > 15 && !fragment.premium;
        boolean showHeader = getCount() > 0;

        // Without a premium row, only the flag is updated.
        if (fragment.premiumRow != null) {
            fragment.premiumRow.setVisibility(showUnlock ? View.VISIBLE : View.GONE);
            if (showUnlock) {
                TextView premiumtitle = (TextView) fragment.premiumRow.findViewById(R.id.premiumTitleTextview);
                // With 40 entries, 25 is passed as the number of hidden entries.
                premiumtitle.setText(fragment.getString(R.string.go_pro_list_title, fragment.logList.size() - 15));
            }
        }
    }
}
