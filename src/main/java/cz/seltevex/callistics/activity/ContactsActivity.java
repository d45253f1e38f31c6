/*
 * Shows two ContactPickerFragment pages, all contacts and recent contacts, in a tabbed ViewPager,
 * and collects toggled contacts in one shared selectedContacts set. Fragments report each toggle
 * through onContactToggled, which updates the set and shows, hides and relabels the bottom
 * selection bar. Switching pages pushes the set into the newly selected fragment so both pages
 * agree. Saving checks the free limit for the product type and either opens the premium dialog or
 * returns the contacts as an ArrayList under "extra_contacts" with RESULT_OK. The set survives
 * recreation through the saved instance state.
 */
package cz.seltevex.callistics.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.fragment.ContactPickerFragment;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.util.ContactsHelper;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PurchaseHelper.Feature;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lets the user pick contacts from all or recent contacts and returns them as the result.
 */
public class ContactsActivity extends AppCompatActivity implements ContactPickerFragment.OnContactToggledListener {

	private static String[] requiredPermissions = new String[]{Manifest.permission.READ_CONTACTS};
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private ContactsPagerAdapter pagerAdapter;
	private final int pageCount = 2;
	private Feature productType;
	private int numbersAlreadyInGroup;
	private HashSet<ContactRecord> selectedContacts;
	private ConstraintLayout selectedNumbersLayout;
	private TextView selectedNumbersLabel;
	private ImageButton cancelButton;
	private ImageButton saveButton;

	/**
	 * This is the cap applied when the feature is not unlocked. A feature mapped to 0 needs
	 * premium as soon as any number is involved.
	 */
	public static int getMaxContactCount(Feature productType) {
		switch (productType) {
			case GROUPS:
				return 3;
			case EXCLUDED_NUMBERS:
				return 5;
			default:
				return 0;
		}
	}

	/**
	 * Creates an intent to this specific activity with the necessary extras
	 *
	 * @param ctx                      context to use
	 * @param numbersAlreadyInGroup    number of numbers already in the group before
	 * @param productType type of goods the user would like to purchase
	 * @return the intent
	 */
	public static Intent createIntent(Context ctx, int numbersAlreadyInGroup, Feature productType) {
		Intent intent = new Intent(ctx, ContactsActivity.class);
		intent.putExtra("extra_numbers_already_in_group", numbersAlreadyInGroup);
		// The Feature is stored as a Serializable extra and read back with getSerializableExtra in
		// onCreate.
		intent.putExtra("extra_product_type", productType);

		return intent;
	}

	/**
	 * @return An array of string representing all the required Manifest.permission for this feature.
	 */
	public static String[] getRequiredPermissions() {
		return requiredPermissions;
	}

	@Override
	public void onContactToggled(ContactRecord contact, boolean added) {
		// Because the set is a HashSet, re-adding a present contact or removing an absent one
		// leaves the size unchanged. Which records count as equal follows ContactRecord's equals
		// and hashCode.
		if (added) {
			selectedContacts.add(contact);
		} else {
			selectedContacts.remove(contact);
		}

		int count = selectedContacts.size();
		if (count > 0) {
			Animation slideIn = null;
			// The slide-in plays only when the first contact is added while the bar is hidden.
			// Later additions just relabel the bar.
			if (count == 1) {
				if (selectedNumbersLayout.getVisibility() == View.GONE) {
					slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
				}
			}

			selectedNumbersLayout.setVisibility(View.VISIBLE);
			if (slideIn != null) {
				selectedNumbersLayout.startAnimation(slideIn);
			}

			selectedNumbersLabel.setText(getResources().getQuantityString(R.plurals.contacts, selectedContacts.size(), selectedContacts.size()));

		} else {
			// When the count drops to zero, the bar slides down and is hidden.
			Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
			selectedNumbersLayout.startAnimation(slideOut);
			selectedNumbersLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_activity);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.contacts_title);

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		productType = (Feature) getIntent().getSerializableExtra("extra_product_type");
		numbersAlreadyInGroup = getIntent().getIntExtra("extra_numbers_already_in_group", 0);
		// This static ContactsHelper field is reset to 0 every time the screen is created,
		// including on recreation.
		ContactsHelper.colorIndex = 0;

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pagerAdapter = new ContactsPagerAdapter(getSupportFragmentManager(), this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if (pagerAdapter != null) {
					// The page that has just become visible receives the current set.
					pagerAdapter.updateSelection(position, selectedContacts);
				}
			}
		});

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setupWithViewPager(viewPager);

		selectedNumbersLayout = (ConstraintLayout) findViewById(R.id.selectedNumbersLayout);
		selectedNumbersLabel = (TextView) selectedNumbersLayout.findViewById(R.id.labelTextView);

		cancelButton = (ImageButton) selectedNumbersLayout.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the set, hides the bar, and unchecks contacts in both page fragments
				// through the adapter.
				selectedContacts.clear();
				selectedNumbersLayout.setVisibility(View.GONE);
				Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
				selectedNumbersLayout.startAnimation(slideOut);
				pagerAdapter.clearSelection();
			}
		});

		saveButton = (ImageButton) selectedNumbersLayout.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: for GROUPS without unlock, with 2 numbers already in the group and 2
				// selected, 2 + 2 = 4 exceeds the cap of 3, so the premium dialog opens instead of
				// returning.
				if (!PremiumStore.isUnlocked(productType) &&
						(numbersAlreadyInGroup + selectedContacts.size() > getMaxContactCount(productType))) {
					DialogHelper.openPremium(ContactsActivity.this, productType);
				} else {
					// The contacts are copied into an ArrayList and put on the launching intent,
					// which is then returned as the result.
					getIntent().putExtra("extra_contacts", new ArrayList<>(selectedContacts));
					setResult(RESULT_OK, getIntent());
					finish();
				}
			}
		});

		if (savedInstanceState != null) {
			// The cast must match the ArrayList stored in onSaveInstanceState. Fragments are
			// looked up again by the tags "0" and "1" only when the restored set is non-empty.
			selectedContacts = new HashSet<>((ArrayList<ContactRecord>) savedInstanceState.getSerializable("extra_saved_contacts"));
			if (selectedContacts.size() > 0) {
				selectedNumbersLayout.setVisibility(View.VISIBLE);
				pagerAdapter.fragments[0] = (ContactPickerFragment) getSupportFragmentManager().findFragmentByTag("0");
				pagerAdapter.fragments[1] = (ContactPickerFragment) getSupportFragmentManager().findFragmentByTag("1");

				selectedNumbersLabel.setText(getResources().getQuantityString(R.plurals.contacts, selectedContacts.size(), selectedContacts.size()));
			}
		} else {
			// The listeners set up above read selectedContacts only when they fire, which happens
			// after this assignment.
			selectedContacts = new HashSet<>();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as an ArrayList so that the cast in onCreate succeeds on restore.
		outState.putSerializable("extra_saved_contacts", new ArrayList(selectedContacts));
	}

	/**
	 * Keeps its own reference to each page fragment, so clearSelection and updateSelection can
	 * reach them directly.
	 */
	public class ContactsPagerAdapter extends FragmentStatePagerAdapter {

		private ContactPickerFragment.OnContactToggledListener listener;
		private ContactPickerFragment[] fragments;

		private ContactsPagerAdapter(FragmentManager fm, ContactPickerFragment.OnContactToggledListener listener) {
			super(fm);

			fragments = new ContactPickerFragment[pageCount];
			this.listener = listener;
		}

		private ContactPickerFragment createFragment(int position, ContactPickerFragment.OnContactToggledListener listener) {
			// Page 0 is created with true and page 1 with false, matching the "all" and "recent"
			// tab titles.
			ContactPickerFragment fragment = ContactPickerFragment.newInstance(position == 0);
			fragment.setListener(listener);

			return fragment;
		}

		public void clearSelection() {
			for (ContactPickerFragment fragment : fragments) {
				if (fragment != null) {
					fragment.clearSelection();
				}
			}
		}

		public void updateSelection(int position, HashSet<ContactRecord> contacts) {
			if (fragments[position] != null) {
				fragments[position].setSelectedContacts(contacts);
			}
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Each slot gets at most one new fragment. Later calls reuse it.
			if (fragments[position] == null) {
				fragments[position] = createFragment(position, listener);
			}

			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return position == 0
					? getApplicationContext().getString(R.string.all)
					: getApplicationContext().getString(R.string.recent);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Records whichever fragment the state adapter returns, including one it restored from
			// saved state, so the array points at the live instances.
			fragments[position] = (ContactPickerFragment) super.instantiateItem(container, position);

			return fragments[position];
		}
	}
}
