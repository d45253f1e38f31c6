/*
 * Holds one list row's views, including separate calls and SMS check boxes and an action button,
 * so they are looked up once per row.
 */
package cz.seltevex.callistics.adapter;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class RowHolder {
	public TextView title;
	public TextView subtitle;
	public ImageView icon;
	public CheckBox callsCheckBox;
	public CheckBox smsCheckBox;
	public ImageButton actionButton;

}
