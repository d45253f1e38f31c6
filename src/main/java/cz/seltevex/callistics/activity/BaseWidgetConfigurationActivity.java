/*
 * Lets the user choose a text color and a background color for a home-screen widget, previews them
 * on a sample layout, and on OK broadcasts them to the widget's provider. The concrete subclass
 * picks the preview layout in setupLayout. Together with the widget's registered provider, it also
 * picks the target provider class in getProviderClass. Colors travel from showColorPicker through
 * the dialog id into onColorSelected, which updates the textColor and backgroundColor fields that
 * sendWidgetUpdate later sends. Cancel finishes without setting a result.
 */
package cz.seltevex.callistics.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.widget.Widget1x1DarkProvider;
import cz.seltevex.callistics.widget.Widget1x1Provider;
import cz.seltevex.callistics.widget.Widget2x1Configuration;
import cz.seltevex.callistics.widget.Widget2x1DarkProvider;
import cz.seltevex.callistics.widget.Widget2x1Provider;
import cz.seltevex.callistics.widget.single1x1widgets.configuration.Widget1x1CallConfiguration;
import cz.seltevex.callistics.widget.single1x1widgets.configuration.Widget1x1DataConfiguration;
import cz.seltevex.callistics.widget.single1x1widgets.configuration.Widget1x1SmSConfiguration;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1CallProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1DataProvider;
import cz.seltevex.callistics.widget.single1x1widgets.provider.Widget1x1SmSProvider;

/**
 * Base configuration screen for the app widgets, letting the user pick text and background colors.
 */
public class BaseWidgetConfigurationActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener {

	/**
	 * This comes from the launching intent's EXTRA_APPWIDGET_ID. It stays 0 when the intent has no
	 * extras, and becomes INVALID_APPWIDGET_ID when the extras lack that key.
	 */
	private int widgetId;
	/**
	 * The current choices are sent as extras on OK. They start as white text and a black_60_alpha
	 * background, set in onCreate.
	 */
	private int textColor;
	private int backgroundColor;
	private RelativeLayout widgetContainer;
	private View textColorView;
	private View backgroundColorView;
	private ImageView backgroundImage;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This must run before the findViewById calls below, because those views come from
		// whichever layout setupLayout picks.
		setupLayout();

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		Button okButton = (Button) findViewById(R.id.okButton);
		Button cancelButton = (Button) findViewById(R.id.cancelButton);
		TextView textColorTextView = (TextView) findViewById(R.id.textColorTextView);
		TextView backgroundColorTextView = (TextView) findViewById(R.id.backgroundColorTextView);
		widgetContainer = (RelativeLayout) findViewById(R.id.widgetContainerLayout);
		textColorView = findViewById(R.id.textColorView);
		backgroundColorView = findViewById(R.id.backgroundColorView);
		backgroundImage = (ImageView) findViewById(R.id.backgroundImageView);

		// The swatches start at the same defaults that the textColor and backgroundColor fields
		// get a few lines below.
		textColorView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
		backgroundColorView.setBackgroundColor(ContextCompat.getColor(this, R.color.black_60_alpha));

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		textColorTextView.setOnClickListener(this);
		backgroundColorTextView.setOnClickListener(this);

		textColor = Color.WHITE;
		backgroundColor = getResources().getColor(R.color.black_60_alpha);

		applyTextColor(textColor);

		// The CLEAR filter and then the ADD filter replace the drawable's tint with the color. At
		// startup, the alpha is fixed at 220, whereas later picks in onColorSelected use the
		// picked color's own alpha.
		backgroundImage.getDrawable().setColorFilter(getResources().getColor(R.color.black_60_alpha), PorterDuff.Mode.CLEAR);
		backgroundImage.getDrawable().setColorFilter(getResources().getColor(R.color.black_60_alpha), PorterDuff.Mode.ADD);
		backgroundImage.getDrawable().setAlpha(220);
	}

	/**
	 * Type 1 is text and type 2 is background. The type is passed as the dialog id, so
	 * onColorSelected can tell which picker answered. The picker opens at a resource color, not at
	 * the current choice.
	 */
	private void showColorPicker(int type) {
		ColorPickerDialog.newBuilder().setShowAlphaSlider(true).setDialogId(type)
				.setColor(ContextCompat.getColor(
						this,
						type == 1
								? R.color.widget_text_light
								: R.color.widget_background_light))
				.show(this);
	}

	/**
	 * Walks the preview container's direct children that are LinearLayout or RelativeLayout. Their
	 * TextViews get the text color, and their ImageViews are tinted with setColorFilter. Inside a
	 * LinearLayout, one more nested LinearLayout level is visited. Views nested deeper than that
	 * are left unchanged.
	 */
	private void applyTextColor(int textColor) {
		LinearLayout textLayout;
		RelativeLayout dataLayout;
		LinearLayout smsLayout;

		for (int i = 0; i < widgetContainer.getChildCount(); i++) {
			View child = widgetContainer.getChildAt(i);

			if (child != null && child instanceof LinearLayout) {
				textLayout = (LinearLayout) child;
				for (int k = 0; k < textLayout.getChildCount(); k++) {
					View subView = textLayout.getChildAt(k);

					if (subView instanceof TextView) {
						TextView textView = (TextView) subView;

						textView.setTextColor(textColor);
					} else if (subView instanceof ImageView) {
						ImageView imageView = (ImageView) subView;
						imageView.setColorFilter(textColor);

					} else if (subView instanceof LinearLayout) {
						smsLayout = (LinearLayout) subView;
						for (int b = 0; b < smsLayout.getChildCount(); b++) {
							View smsSubView = smsLayout.getChildAt(b);
							if (smsSubView instanceof TextView) {
								TextView textView = (TextView) smsSubView;

								textView.setTextColor(textColor);
							} else if (smsSubView instanceof ImageView) {
								ImageView imageView = (ImageView) smsSubView;
								imageView.setColorFilter(textColor);

							}
						}
					}
				}
			} else if (child != null && child instanceof RelativeLayout) {
				dataLayout = (RelativeLayout) child;
				for (int u = 0; u < dataLayout.getChildCount(); u++) {
					View dataSubView = dataLayout.getChildAt(u);
					if (dataSubView instanceof TextView) {
						TextView textView = (TextView) dataSubView;

						textView.setTextColor(textColor);
					} else if (dataSubView instanceof ImageView) {
						ImageView imageView = (ImageView) dataSubView;
						imageView.setColorFilter(textColor);

					}
				}
			}
		}
	}

	/**
	 * The subclass checks run in order. An activity matching none of them gets the 1x1 layout.
	 */
	private void setupLayout() {
		int layout = R.layout.activity_1x1_widget_configuration;
		if(this instanceof Widget2x1Configuration) {
			layout = R.layout.activity_2x1_widget_configuration;
		}else if(this instanceof Widget1x1CallConfiguration) {
			layout = R.layout.activity_1x1_call_widget_configuration;
		}else if(this instanceof Widget1x1SmSConfiguration) {
			layout = R.layout.activity_1x1_sms_widget_configuration;
		}else if(this instanceof Widget1x1DataConfiguration) {
			layout = R.layout.activity_1x1_data_widget_configuration;
		}
		setContentView(layout);
	}

	private void sendWidgetUpdate()
	{
		Class providerClass = getProviderClass();
		// The broadcast is explicit to the chosen provider. It carries the widget id, both colors
		// and the provider's class name, with the standard widget update action.
		Intent intent = new Intent(this, providerClass);
        String className = providerClass.getName();

		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra("cz.seltevex.callistics.activity.extra_text_color", textColor);
		intent.putExtra("cz.seltevex.callistics.activity.extra_background_color", backgroundColor);
        intent.putExtra("cz.seltevex.callistics.activity.extra_widget_type", className);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		sendBroadcast(intent);
		// The same intent is returned with RESULT_OK, which tells the widget host that
		// configuration finished.
		setResult(RESULT_OK, intent);
		finish();
	}

    /**
     * A dark widget's id maps to its dark provider, as the dark widgets share the light ones'
     * screens. Otherwise it mirrors setupLayout: each configuration subclass maps to its own
     * provider, and the fallback is the 1x1 provider.
     */
    private Class getProviderClass() {
        String provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId).provider.getClassName();
        if (provider.equals(Widget2x1DarkProvider.class.getName())) {
            return Widget2x1DarkProvider.class;
        } else if (provider.equals(Widget1x1DarkProvider.class.getName())) {
            return Widget1x1DarkProvider.class;
        } else if (this instanceof Widget2x1Configuration) {
            return Widget2x1Provider.class;
		} else if(this instanceof Widget1x1CallConfiguration) {
			return Widget1x1CallProvider.class;
		} else if(this instanceof Widget1x1SmSConfiguration) {
			return Widget1x1SmSProvider.class;
		} else if(this instanceof Widget1x1DataConfiguration) {
			return Widget1x1DataProvider.class;
        } else {
            return Widget1x1Provider.class;
        }
    }

    @Override
	public void onDialogDismissed(int dialogId) {

	}

	@Override
	public void onColorSelected(int dialogId, int color) {
		switch (dialogId) {
			// For text, the preview is recolored with the parameter before the field is updated.
			case 1:
				applyTextColor(color);
				textColor = color;
				textColorView.setBackgroundColor(color);
				break;
			case 2:
				// For the background, the drawable's alpha follows the picked color. For example,
				// 0x80FF0000 gives Color.alpha 0x80, which is 128.
				backgroundColor = color;
				backgroundImage.getDrawable().setColorFilter(color, PorterDuff.Mode.CLEAR);
				backgroundImage.getDrawable().setColorFilter(color, PorterDuff.Mode.ADD);
				backgroundImage.getDrawable().setAlpha(Color.alpha(color));
				backgroundColorView.setBackgroundColor(color);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Finishing without setResult leaves Android's default RESULT_CANCELED.
			case R.id.cancelButton:
				finish();
				break;
			case R.id.okButton:
				sendWidgetUpdate();
				break;
			case R.id.textColorTextView:
				showColorPicker(1);
				break;
			case R.id.backgroundColorTextView:
				showColorPicker(2);
				break;
			default:
				return;
		}
	}
}
