/*
 * Lists contacts held as CallState entries, each row showing a name, a phone number, a contact
 * photo, two checkboxes and a delete button. The adapter works on its own copy of the list, which
 * is changed only through addContact and removeContact, and both of these refresh the list. Each
 * widget's tag is set to the row position on every bind, and the ContactActionListener receives
 * the widget itself, so the receiver reads the tag to find the row. Photos are loaded with
 * Picasso, resized to a 40 dp square, center-cropped and rounded.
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
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.SampleData;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class IgnoredContactAdapter extends BaseAdapter {

	private Context context;
	private List<CallState> contacts = null;
	private final LayoutInflater inflater;
	private float defaultPadding = 0;
	private int avatarSize;
	private RoundedBitmapTransformation avatarTransform;
	private ContactActionListener listener;
	
	public interface ContactActionListener {
		public void onDeleteClick(View view);
		public void onSmsCheckedChanged(View view,boolean checked);
		public void onCallsCheckedChanged(View view,boolean checked);
	}
	
	public IgnoredContactAdapter(Context context,List<CallState> contacts, ContactActionListener listener) {
		this.context = context;
		// Because of the copy, later changes to the caller's list do not show here, and adds or
		// removals made here do not touch the caller's list.
		this.contacts = new ArrayList<CallState>(contacts);
		this.listener = listener;
		avatarSize = DensityUtils.dpToPx(40.0f, context);
		avatarTransform = new RoundedBitmapTransformation(avatarSize/2,0);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Removing shifts later entries down by one, so the refresh is needed to rebind rows and
	 * update their position tags; for example, after removing position 1 of 3, the former position
	 * 2 binds as 1.
	 */
	public void removeContact(int position) {
		contacts.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * New entries go to the end of the list.
	 */
	public void addContact(CallState data) {
		contacts.add(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contacts!=null ? contacts.size() : 0;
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
		
		RowHolder holder;
		View row = convertView;
		
		if (convertView==null) {
			holder = new RowHolder();
			row = inflater.inflate(R.layout.ingnore_contact_row, parent, false);
			
			
			holder.title = (TextView) row.findViewById(R.id.contactTitle);
			holder.subtitle = (TextView) row.findViewById(R.id.contactSubtitle);
			holder.icon = (ImageView) row.findViewById(R.id.contactImage);
			holder.actionButton = (ImageButton) row.findViewById(R.id.deleteButton);
			holder.callsCheckBox = (CheckBox) row.findViewById(R.id.callsCheckBox);
			// Checkbox labels are lowercased once, when the row is inflated, and recycled rows
			// keep the lowered text.
			holder.callsCheckBox.setText(holder.callsCheckBox.getText().toString().toLowerCase());
			holder.smsCheckBox = (CheckBox) row.findViewById(R.id.smsCheckBox);
			holder.smsCheckBox.setText(holder.smsCheckBox.getText().toString().toLowerCase());
			
			
			row.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		
		CallState contactData = contacts.get(position);
		// The contact is resolved on every bind, before its name and URI are read.
		contactData.resolveContact(context);
				
		holder.title.setText (contactData.getName());
		// The check reads the TextView's text, so a null or empty name falls back to the formatted
		// number as the title and a dash as the subtitle.
		if (TextUtils.isEmpty(holder.title.getText())) {
			holder.title.setText(PhoneNumberUtils.formatNumber(contactData.getPhoneNumber()));
			holder.subtitle.setText("-");
		} else {
			holder.subtitle.setText(PhoneNumberUtils.formatNumber(contactData.getPhoneNumber()));
		}
		
		// When this flag is set, the title and subtitle are replaced with values from SampleData,
		// overriding what was bound above.
		if (AppController.adsDisabled) {
			holder.title.setText(SampleData.nextName());
			holder.subtitle.setText(SampleData.nextPhoneNumber());
		}
		
		holder.actionButton.setTag(position);
		holder.callsCheckBox.setTag(position);
		holder.smsCheckBox.setTag(position);
		
		// The calls box reflects isEnabled and the SMS box reflects isSynced.
		holder.callsCheckBox.setChecked(contactData.isEnabled());
		holder.smsCheckBox.setChecked(contactData.isSynced());
		
		// New listeners are attached on every bind, and each one passes on the checkbox, whose tag
		// holds the position.
		holder.smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				listener.onSmsCheckedChanged(buttonView, isChecked);
			}
		});
		
		holder.callsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				listener.onCallsCheckedChanged(buttonView, isChecked);
			}
		});
		
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteClick(v);				
			}
		});
		
		//load image
		Uri photoUri = contactData.getContactUri();
		
		// Loads the contact URI, shows empty_contact until the image arrives, crops it to
		// avatarSize and rounds it with a radius of half that size.
		Picasso.with(context)
			.load(photoUri)		
			.placeholder(R.drawable.empty_contact)
			.resize(avatarSize, avatarSize)
			.centerCrop()
			.transform(avatarTransform)
			.into(holder.icon);
		
		
		return row;
	}

}
