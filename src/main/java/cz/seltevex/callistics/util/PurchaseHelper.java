/*
 * Maps purchasable features to icons, store SKUs and display strings, and loads purchase state
 * from the billing library into PremiumStore on a background task. getFeatureSkus supplies the SKU
 * list that loadInventory queries. featureForSku goes the other way, from an SKU string to a
 * Feature. The description and title lookups take a stored CallDetails and map its note to a
 * feature through CallRecord.toCategory. PurchaseLoadTask saves listing details, or placeholders
 * when they are unavailable, then marks owned products, and finally calls the Callback on the main
 * thread.
 */
package cz.seltevex.callistics.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.model.CallDetails;
import cz.seltevex.callistics.model.CallRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHelper {

	/**
	 * UNKNOWN is the result of featureForSku for any unmatched SKU.
	 */
	public enum Feature {
		PREMIUM,
		ADS,
		MAIN_LIST,
		EXCLUDED_NUMBERS,
		EXCLUDED_APS,
		WIDGETS,
		CONTACT_LOG,
		EXPORT_IMPORT,
		GROUPS,
		UNKNOWN
	}


	/**
	 * Built lazily by getFeatureSkus and reused after that.
	 */
	public static HashMap<Feature, String> featureSkus;

	/**
	 * Small icons for the purchase list. UNKNOWN and any unmatched feature give 0, which is not a
	 * drawable resource. GROUPS uses the same 96 px drawable here as in getIconResIdLarge.
	 */
	public static int getIconResId(Feature feature) {
		switch (feature) {
			case PREMIUM:
				return R.drawable.ic_rank_premium;
			case MAIN_LIST:
				return R.drawable.ic_purchase_lists;
			case EXCLUDED_NUMBERS:
				return R.drawable.ic_purchase_numbers;
			case EXCLUDED_APS:
				return R.drawable.ic_purchase_apps;
			case ADS:
				return R.drawable.ic_purchase_removeads;
			case WIDGETS:
				return R.drawable.ic_purchase_widgets;
			case EXPORT_IMPORT:
				return R.drawable.ic_purchase_imex;
			case CONTACT_LOG:
				return R.drawable.ic_purchase_logs;
			case GROUPS:
				return R.drawable.ic_purchase_groups_96_px;
			default:
				return 0;
		}

	}


	public static int getIconResIdLarge(Feature feature) {
		switch (feature) {
			case PREMIUM:
				return R.drawable.ic_rank_premium;
			case MAIN_LIST:
				return R.drawable.ic_purchase_lists_96_px;
			case EXCLUDED_NUMBERS:
				return R.drawable.ic_purchase_numbers_96_px;
			case EXCLUDED_APS:
				return R.drawable.ic_purchase_apps_96_px;
			case ADS:
				return R.drawable.ic_purchase_removeads_96_px;
			case WIDGETS:
				return R.drawable.ic_purchase_widgets_96_px;
			case EXPORT_IMPORT:
				return R.drawable.ic_purchase_imex_96_px;
			case CONTACT_LOG:
				return R.drawable.ic_purchase_logs_96_px;
			case GROUPS:
				return R.drawable.ic_purchase_groups_96_px;
			default:
				return 0;
		}

	}

	/**
	 * Exact string match against the known SKUs, with UNKNOWN for anything else. A null sku throws
	 * NullPointerException, because Java's switch on String dereferences it.
	 */
	public static Feature featureForSku(String sku) {
		switch (sku) {
			case "cz.seltevex.callistics.noadds":
				return Feature.ADS;
			case "cz.seltevex.callistics.main.lists":
				return Feature.MAIN_LIST;
			case "cz.seltevex.callistics.excluded.numbers":
				return Feature.EXCLUDED_NUMBERS;
			case "cz.seltevex.callistics.excluded.apps":
				return Feature.EXCLUDED_APS;
			case "cz.seltevex.callistics.premium":
				return Feature.PREMIUM;
			case "cz.seltevex.callistics.widgets":
				return Feature.WIDGETS;
			case "cz.seltevex.callistics.contact.detail.log":
				return Feature.CONTACT_LOG;
			case "cz.seltevex.callistics.export":
				return Feature.EXPORT_IMPORT;
			case "cz.seltevex.callistics.groups":
				return Feature.GROUPS;
		}
		return Feature.UNKNOWN;
	}

	/**
	 * The feature comes from the stored record's note, not from a Feature argument. Some strings
	 * get a numeric format argument. Unmatched categories fall back to the record's phone number.
	 */
	public static String getFeatureDescription(CallDetails feature, Context context) {
		switch (CallRecord.toCategory(feature.getNote())) {
			case PREMIUM:
				return context.getString(R.string.feature_unavailable_description);
			case MAIN_LIST:
				return context.getString(R.string.premium_unlimited_logs_description, 9);
			case EXCLUDED_NUMBERS:
				return context.getString(R.string.premium_unlimited_excluded_description, 5);
			case EXCLUDED_APS:
				return context.getString(R.string.premium_unlimited_excluded_apps_description, 2);
			case ADS:
				return context.getString(R.string.premium_no_ads_description);
			case WIDGETS:
				return context.getString(R.string.premium_widgets_description);
			case EXPORT_IMPORT:
				return context.getString(R.string.premium_export_import_description);
			case CONTACT_LOG:
				return context.getString(R.string.premium_unlimited_contact_logs_description, 15);
			case GROUPS:
				return context.getString(R.string.premium_groups_description);
			default:
				return feature.getPhoneNumber();
		}
	}

	/**
	 * Uses the same note-to-category mapping as getFeatureDescription, with the same phone-number
	 * fallback for unmatched categories.
	 */
	public static String getFeatureTitle(CallDetails feature, Context context) {
		switch (CallRecord.toCategory(feature.getNote())) {
			case PREMIUM:
				return context.getString(R.string.get_premium);
			case MAIN_LIST:
				return context.getString(R.string.premium_unlimited_logs);
			case EXCLUDED_NUMBERS:
				return context.getString(R.string.premium_unlimited_excluded);
			case EXCLUDED_APS:
				return context.getString(R.string.premium_unlimited_excluded_apps);
			case ADS:
				return context.getString(R.string.premium_no_ads);
			case WIDGETS:
				return context.getString(R.string.premium_widgets);
			case EXPORT_IMPORT:
				return context.getString(R.string.premium_export_import);
			case CONTACT_LOG:
				return context.getString(R.string.premium_unlimited_contact_logs);
			case GROUPS:
				return context.getString(R.string.premium_contact_group);
			default:
				return feature.getPhoneNumber();
		}
	}


	/**
	 * Only WIDGETS, EXPORT_IMPORT and GROUPS have dialog text. Every other feature returns an
	 * empty string without touching resources.
	 */
	public static String getDialogTitle(Feature feature, Activity context) {
		int stringResId = 0;
		switch (feature) {
			case WIDGETS:
				stringResId = R.string.dialog_widgets_title;
				break;
			case EXPORT_IMPORT:
				stringResId = R.string.dialog_export_import_title;
				break;
			case GROUPS:
				stringResId = R.string.dialog_groups_title;
				break;
			default:
				return "";
		}
		return context.getString(stringResId);
	}

	/**
	 * Follows the same three-feature rule as getDialogTitle, returning an empty string for the
	 * rest.
	 */
	public static String getDialogDescription(Feature feature, Activity context) {
		int stringResId = 0;
		switch (feature) {
			case WIDGETS:
				stringResId = R.string.dialog_widgets_description;
				break;
			case EXPORT_IMPORT:
				stringResId = R.string.dialog_export_import_description;
				break;
			case GROUPS:
				stringResId = R.string.dialog_groups_description;
				break;
			default:
				return "";
		}
		return context.getString(stringResId);
	}

	/**
	 * The map lists six features. loadInventory queries only these SKUs, so features outside the
	 * map are neither listed nor saved as placeholders. The map is public and mutable, so callers
	 * share one instance.
	 */
	public static HashMap<Feature, String> getFeatureSkus() {
		if (featureSkus == null) {
			featureSkus = new HashMap<>();
			featureSkus.put(Feature.PREMIUM, "cz.seltevex.callistics.premium");
			featureSkus.put(Feature.ADS, "cz.seltevex.callistics.noadds");
			featureSkus.put(Feature.MAIN_LIST, "cz.seltevex.callistics.main.lists");
			featureSkus.put(Feature.WIDGETS, "cz.seltevex.callistics.widgets");
			featureSkus.put(Feature.EXCLUDED_APS, "cz.seltevex.callistics.excluded.apps");
			featureSkus.put(Feature.EXPORT_IMPORT, "cz.seltevex.callistics.export");
		}
		return featureSkus;
	}

	/**
	 * Opens a chooser for a plain-text share intent carrying the store listing link. context must
	 * be able to start activities.
	 */
	public static void shareApp(Context context){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_title));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=cz.seltevex.callistics");
		context.startActivity(Intent.createChooser(sendIntent, "Share via"));
	}

	/**
	 * Runs the load asynchronously. callback fires on the main thread once PremiumStore has been
	 * updated, and may be null.
	 */
	public static void loadPurchases(BillingProcessor billing, Callback callback) {
		PurchaseLoadTask task = new PurchaseLoadTask(callback, billing);
		task.execute();
	}


	public interface Callback {
		void onFinished();
	}

	public static class PurchaseLoadTask extends AsyncTask<Void, Void, Void> {

		private Callback listener;
		private BillingProcessor billing;

		public PurchaseLoadTask(Callback callback, BillingProcessor billing) {
			this.listener = callback;
			this.billing = billing;
		}

		/**
		 * The fallback is two-level. Without listing details, each SKU is saved as a bare
		 * CallDetails. Without the owned list, previously stored purchases are re-marked as
		 * purchased.
		 */
		protected Void loadInventory(Void... params) {
			Map<String, String> stats = new HashMap<>();

			ArrayList<String> skus = new ArrayList<>(getFeatureSkus().values());
			// This snapshot is taken before any save in this run, so the offline owned fallback
			// reflects only what PremiumStore held beforehand.
			List<CallDetails> cached = PremiumStore.listPurchased();

			// A null result means the listing could not be fetched. A non-null list saves one
			// CallRecord per returned SkuDetails.
			List<SkuDetails> details = billing.getPurchaseListingDetails(skus);
			if (details != null) {
				for (SkuDetails skuDetails : details) {
					PremiumStore.savePurchase(new CallRecord(skuDetails));
				}
				stats.put("sku_list", "ONLINE");
			} else {
				for (String sku : skus) {
					PremiumStore.savePurchase(new CallDetails(sku));
				}
				stats.put("sku_list", "OFFLINE");
			}

			// Owned SKUs are marked by their product id. This relies on markPurchased matching the
			// note stored for each saved record.
			List<String> owned = billing.listOwnedProducts();
			if (owned != null) {
				stats.put("owned", "ONLINE");
				for (String note : owned) {
					PremiumStore.markPurchased(note);
				}
			} else {
				stats.put("owned", "OFFLINE");
				for (CallDetails call : cached) {
					PremiumStore.markPurchased(call.getNote());
				}
			}

			return null;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadInventory(params);
		}

		/**
		 * onPostExecute calls this on the main thread. listener is optional.
		 */
		protected void notifyFinished(Void msg) {
			super.onPostExecute(msg);
			if (listener != null)
				listener.onFinished();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			notifyFinished(aVoid);
		}
	}
}
