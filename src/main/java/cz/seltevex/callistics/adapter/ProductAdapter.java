/*
 * Adapts a list of CallDetails into product cards, filling the icon, title and description through
 * PurchaseHelper. An item whose getHidden is TRUE is drawn as owned: a flat, transparent card with
 * the purchased icon and no price. Other items get a raised white card with a selectable
 * foreground and the price text from getLocation. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.model.CallDetails;
import cz.seltevex.callistics.model.CallRecord;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.util.PurchaseHelper;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private Context context;
	List<CallDetails> items;
	PurchaseHelper.Feature feature;

	public ProductAdapter(List<CallDetails> items, PurchaseHelper.Feature feature, Context context)
	{
		this.items = items;
		this.context = context;
		this.feature = feature;

		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation happens only when no recycled view is offered. The false flag leaves
			// attaching the row to the list.
			convertView = inflater.inflate(R.layout.product_row, parent, false);
			holder.root = (FrameLayout) convertView;
			holder.image = (ImageView)convertView.findViewById(R.id.imageImageView);
			holder.title = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.description = (TextView) convertView.findViewById(R.id.descriptionTextView);
			holder.price = (TextView) convertView.findViewById(R.id.priceTextView);
			holder.purchasedIcon = (ImageView) convertView.findViewById(R.id.purchasedImageView);
			holder.card = (CardView) convertView.findViewById(R.id.productCardView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CallDetails item = items.get(position);
		// The icon is chosen from the category that CallRecord.toCategory derives from the item's
		// note.
		holder.image.setImageResource(PurchaseHelper.getIconResId(CallRecord.toCategory(item.getNote())));
		holder.title.setText(PurchaseHelper.getFeatureTitle(item, context));
		holder.description.setText(PurchaseHelper.getFeatureDescription(item, context));

		// Boolean.TRUE.equals treats a null hidden flag as not owned.
		if (Boolean.TRUE.equals(item.getHidden())) {
			holder.price.setVisibility(View.GONE);
			holder.purchasedIcon.setVisibility(View.VISIBLE);
			// Both branches set every visual property, because a recycled row may still carry the
			// other branch's state.
			holder.card.setCardElevation(0);
			holder.card.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
			holder.card.setForeground(null);
		} else {
			holder.price.setText(item.getLocation());
			holder.price.setVisibility(View.VISIBLE);
			holder.purchasedIcon.setVisibility(View.GONE);
			holder.card.setCardElevation(DensityUtils.dpToPx(2f, context));
			holder.card.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
			Drawable foreground = ContextCompat.getDrawable(context, R.drawable.selectable_background);
			holder.card.setForeground(foreground);
		}

		return convertView;
	}

	class ViewHolder {
		public FrameLayout root;
		public ImageView image;
		public TextView title;
		public TextView description;
		public TextView price;
		public ImageView purchasedIcon;
		public CardView card;
	}
}
