/*
 * Lists IgnoreApp entries, each row showing the installed app's icon, its name and a delete
 * button. Rows are recycled through a view holder kept as the row's tag. Each delete press goes to
 * the AppActionListener with the button view, whose tag carries the row position.
 */
package cz.seltevex.callistics.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.model.IgnoreApp;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;

import java.util.List;

public class IgnoredAppAdapter extends BaseAdapter {

	private Context context;
	private List<IgnoreApp> apps = null;
	private final LayoutInflater inflater;
	private float iconPadding = 0;
	private int iconSize;
	private RoundedBitmapTransformation iconTransform;
	private AppActionListener listener;
	
	/**
	 * The view passed in is the delete button, and its tag is the Integer row position.
	 */
	public interface AppActionListener {
		public void onDeleteClick(View view);
	}
	
	
	
	public IgnoredAppAdapter(Context context,List<IgnoreApp> apps, AppActionListener listener) {
		this.context = context;
		this.apps = apps;
		this.listener = listener;
		// 40 dp converted to pixels for the current screen.
		iconSize = DensityUtils.dpToPx(40.0f, context);
		iconTransform = new RoundedBitmapTransformation(iconSize/2,0);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return apps!=null ? apps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AppViewHolder holder;
		View row = convertView;
		
		if (convertView==null) {
			holder = new AppViewHolder();
			row = inflater.inflate(R.layout.ingnore_app_row, parent, false);
			
			holder.titleView = (TextView) row.findViewById(R.id.contactTitle);
			holder.iconView = (ImageView) row.findViewById(R.id.contactImage);
			holder.deleteButton = (ImageButton) row.findViewById(R.id.deleteButton);
			
			row.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		
		IgnoreApp app = apps.get(position);
		
		final PackageManager pm = context.getPackageManager();
		
		//bind icon
		try {
		    // getPhoneNumber9digits is used as the package name for the lookup; when no installed
		    // package matches, the catch shows the app_no_icon drawable instead.
		    PackageInfo packageInfo = pm.getPackageInfo(app.getPhoneNumber9digits(), 0);
		    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
		    
		    // The loaded icon goes through DensityUtils.drawableToBitmap and is then set as a
		    // bitmap.
		    Bitmap aux = DensityUtils.drawableToBitmap(icon);
		    holder.iconView.setImageBitmap(aux);
		} catch (PackageManager.NameNotFoundException e) {
			holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.app_no_icon));
		}
		
		holder.titleView.setText(app.getName());
		// The position is stored again on every bind because a recycled row can show a different
		// position.
		holder.deleteButton.setTag(position);
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteClick(v);
			}
		});
		
		return row;
	}

	/**
	 * Keeps the row's views so that a recycled row needs no further findViewById calls.
	 */
	class AppViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public ImageButton deleteButton;
	}
	
}
