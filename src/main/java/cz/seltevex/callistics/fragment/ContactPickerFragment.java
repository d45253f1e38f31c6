/*
 * Shows a pickable list of contacts in a RecyclerView, drawn either from every phone number in the
 * device contacts or from the recent entries that CallDao2 returns, and narrowed by a name prefix
 * typed into the search action. The instance is retained, so the adapter, the selection set and
 * the avatar color cache are built once and then reattached to each new view. Tapping a row flips
 * its membership in the selection set, redraws the row, tells the listener taken from the host
 * activity in onAttach, and resizes the list's bottom padding, which is 86dp whenever something is
 * selected.
 */
package cz.seltevex.callistics.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.adapter.CursorRecyclerAdapter;
import cz.seltevex.callistics.calls.CallDao2;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.util.ContactsHelper;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;

import java.util.HashSet;

public class ContactPickerFragment extends Fragment {
	/**
	 * Row cap passed to CallDao2.queryRecent; the all-contacts query has no limit.
	 */
	private int queryLimit = 100;

	public interface OnContactToggledListener {
		void onContactToggled(ContactRecord contact, boolean selected);
	}

    /**
     * Builds a prefix filter and picks the source. For example, showAll with filter "O'Br" gives
     * LOWER(display_name) LIKE 'o''br%'. A null or empty filter gives an empty selection, so no
     * row is filtered out. The recent branch matches on the "name" column of CallDao2's result
     * instead.
     */
    @SuppressLint("MissingPermission")
    private Cursor queryContacts(boolean showAll, String filter) {
        // quotes are doubled so that the filter stays inside the SQL string literal
        String selection = TextUtils.isEmpty(filter) ? "" : " LOWER(" + (showAll ? ContactsContract.Contacts.DISPLAY_NAME : "name") + ") LIKE '" + filter.toLowerCase().replace("'", "''") + "%'";
	    if (showAll) {
		    // query phone numbers of all contacts
		    return getContext().getContentResolver().query(
				    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				    new String[]{ContactsContract.Contacts._ID,
						    ContactsContract.Contacts.DISPLAY_NAME,
						    ContactsContract.CommonDataKinds.Phone.NUMBER,
						    ContactsContract.Contacts.PHOTO_URI},
				    selection,
				    null,
				    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
	    } else {
		    String and = TextUtils.isEmpty(selection) ? "" : " AND "; // add AND operator if selection is needed
		    CallDao2 callDao2 = new CallDao2();
		    return callDao2.queryRecent(queryLimit, !TextUtils.isEmpty(selection) ? and + selection : selection);
	    }
	}

	/**
	 * Stores the source choice under ARG_IS_ALL; onViewCreated reads it only once, when it builds
	 * the adapter.
	 */
	public static ContactPickerFragment newInstance(boolean showAllContacts) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ALL, showAllContacts);
        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
	/**
	 * Null until onViewCreated or setSelectedContacts runs; bind treats null as unchecked and
	 * updateListPadding leaves the padding unchanged.
	 */
	private HashSet<ContactRecord> selectedContacts;
	private OnContactToggledListener listener;
	protected static final String ARG_IS_ALL = "arg_is_all";
	private ContactAdapter adapter;
	/**
	 * Built on the first request and reused for every checked row, so sizes passed on later calls
	 * are ignored.
	 */
	private Bitmap placeholderBitmap;
    /**
     * Maps contact id to avatar color, so a contact keeps the same color each time its row is
     * rebound; it survives view recreation because the instance is retained and onCreateView only
     * creates it when null.
     */
    private LongSparseArray<Integer> iconCache;
    private ProgressBar progressBar;
    /**
     * Read from the arguments in onViewCreated; it decides both the query and which ContactRecord
     * factory reads a row.
     */
    private boolean showAll;

    public Bitmap createPlaceholder(int targetSize) {
		if (placeholderBitmap == null) {
			placeholderBitmap = ContactsHelper.createCheckedIcon(getContext(), targetSize / 2, targetSize, Color.BLUE);
		}

		return placeholderBitmap;
	}
    /**
     * Once the set exists, it is emptied and all rows redraw unchecked, so the recomputed padding
     * drops to zero.
     */
    public void clearSelection() {
	    if (adapter != null && selectedContacts != null) {
		    selectedContacts.clear();
		    adapter.notifyDataSetChanged();
	    }

	    updateListPadding();
    }

	public void setListener(OnContactToggledListener listener) {
		this.listener = listener;
	}

	/**
	 * Copies the given set, so later changes by the caller do not reach the picker and the
	 * picker's own toggles do not reach the caller's set.
	 */
	public void setSelectedContacts(HashSet<ContactRecord> selectedContacts) {
		this.selectedContacts = new HashSet<>(selectedContacts);
		if (adapter != null) adapter.notifyDataSetChanged();

		updateListPadding();
	}

    /**
     * An empty set removes the padding and a non-empty one leaves 86dp below the last row.
     * recyclerView must already be set by onCreateView.
     */
    public void updateListPadding() {
	    if (selectedContacts != null && selectedContacts.isEmpty()) {
		    recyclerView.setPadding(0, 0, 0, 0);
	    } else if (selectedContacts != null) {
		    recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(86f, getContext()));
	    }
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement OnContactToggledListener, or this cast throws
		// ClassCastException.
		listener = (OnContactToggledListener) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setHasOptionsMenu(true);
        // Keeps the instance, and with it the adapter, the selection and the icon cache, across
        // configuration changes; onViewCreated relies on this to reuse the adapter.
        setRetainInstance(true);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.menu_search, menu);
	    final MenuItem item = menu.findItem(R.id.search);

	    final SearchView searchView = (SearchView) item.getActionView();
	    searchView.setQueryHint(getString(R.string.search_in_contacts));

	    // Each text change requeries with the full current text and swaps the adapter's cursor.
	    // Submit returns false, so the SearchView keeps its default handling.
	    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
		    @Override
		    public boolean onQueryTextSubmit(String query) {
			    return false;
		    }

		    @Override
		    public boolean onQueryTextChange(String newText) {
			    // Before onViewCreated there is no adapter, and the change is ignored.
			    if (adapter != null) {
				    adapter.changeCursor(queryContacts(showAll, newText), ContactsContract.CommonDataKinds.Phone._ID);
			    }
			    return true;
		    }
	    });
	    super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        if (iconCache == null) {
            iconCache = new LongSparseArray<>();
        }

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation ends the activity with RESULT_CANCELED and returns the activity's own
        // launch intent.
        if (id == android.R.id.home) {
            getActivity().setResult(Activity.RESULT_CANCELED, getActivity().getIntent());
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // On the first view, this reads the source flag, queries with no filter and starts an
        // empty selection. Later views of the retained instance only attach the existing adapter,
        // which keeps the cursor, the filtered rows and the selection.
        if (adapter == null) {
            showAll = getArguments().getBoolean(ARG_IS_ALL, false);
            adapter = new ContactAdapter(getContext(), queryContacts(showAll, null), ContactsContract.CommonDataKinds.Phone._ID);

            recyclerView.setAdapter(adapter);
            selectedContacts = new HashSet<>();
        } else {
            recyclerView.setAdapter(adapter);
        }

        // A new layout manager is needed every time, because the RecyclerView itself is new.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	/**
	 * Every row is a ContactViewHolder; the id column passed in is Phone._ID for both sources.
	 */
	class ContactAdapter extends CursorRecyclerAdapter {

        public ContactAdapter(Context context, Cursor c, String upIdColumnName) {
            super(context, c, upIdColumnName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createContactViewHolder(parent, viewType);
        }

        public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ContactPickerFragment.this.getContext()).inflate(R.layout.row_allowed_contact, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void bindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
            // The cast holds because onCreateViewHolder only creates ContactViewHolder.
            bindContact((ContactViewHolder) holder, cursor);
        }

        /**
         * The two cursor layouts are read differently: all-contacts rows use fromDataCursor,
         * recent rows use fromPhoneCursor. Rows with no contact or an empty number are not bound:
         * the holder drops its contact and is hidden, so nothing from an earlier row shows.
         */
        public void bindContact(ContactViewHolder holder, Cursor cursor) {
            ContactRecord contact;

            if (showAll) {
                contact = ContactRecord.fromDataCursor(cursor);
            } else {
                contact = ContactRecord.fromPhoneCursor(cursor);
            }

            if (contact != null && !TextUtils.isEmpty(contact.getPhoneNumber())) {
                // The key is the normalized number from Synchronization.
                contact.setKey(Synchronization.normalizeNumber(contact.getPhoneNumber()));

                holder.bind(contact);
            } else {
                holder.contact = null;
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

	class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView contactImage;
		private ImageView deleteButton;
		private TextView titleView;
		private ConstraintLayout foreground;
        private TextView subtitleView;
        private ContactRecord contact;
        /**
         * The corner radius is half the icon size, which turns the square photo into a circle.
         */
        private RoundedBitmapTransformation circleTransform;
        /**
         * 40dp in pixels, used for the photo, the letter avatar and the checked placeholder.
         */
        private int iconSize;

		ContactViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
            iconSize = DensityUtils.dpToPx(40f, getContext());
            circleTransform = new RoundedBitmapTransformation(iconSize / 2, 0);
            contactImage = (ImageView) itemView.findViewById(R.id.contactImage);
            titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitleTextView);
			foreground = (ConstraintLayout) itemView.findViewById(R.id.foreground);
			deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton);
			// The row layout's delete control is not used in the picker.
			deleteButton.setVisibility(View.GONE);
		}

		/**
		 * A checked row shows the shared checked placeholder. Otherwise Picasso loads the
		 * contact's photo URI, resized and center-cropped to iconSize and made round, and shows a
		 * letter avatar while it loads.
		 */
		private void loadImage(boolean checked) {
			if (checked) {
				contactImage.setImageBitmap(createPlaceholder(iconSize));
			} else {
				Uri photoUri = contact.getContactUri();

				Drawable iconPlaceholder = createIcon(iconSize);
				com.squareup.picasso.Picasso
                        .with(getContext())
                        .load(photoUri)
						.placeholder(iconPlaceholder)
                        .resize(iconSize, iconSize)
                        .centerCrop()
						.transform(circleTransform)
						.into(contactImage);
			}
		}

		private int selectionColor(boolean checked) {
			return checked ? getResources().getColor(R.color.selected_contact) : Color.WHITE;
		}

        /**
         * Draws a letter avatar from the first character of titleView, so bind must set the title
         * before loadImage runs. The title is never empty there, because bindContact only binds
         * rows that have a number. The color is cached per contact id, and a new one is drawn from
         * ContactsHelper.nextColor on first use.
         */
        public Drawable createIcon(int width) {
            Integer nextColor = iconCache.get(contact.getId());

            if (nextColor == null) {
                nextColor = ContactsHelper.nextColor();
                iconCache.put(contact.getId(), nextColor);
            }

            return new BitmapDrawable(
                            getResources(), ContactsHelper.createAvatar(
                            width / 2, titleView.getText().charAt(0) + "", width, nextColor, false));
        }

		/**
		 * A row with a name shows the name as title and the number below it; a row without a name
		 * shows the number as title and hides the subtitle. Visibility is reset because
		 * bindContact may have hidden this recycled holder.
		 */
		public void bind(ContactRecord item) {
            contact = item;
            itemView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.getName())) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.getPhoneNumber());

                titleView.setText(item.getName());
            } else {
                titleView.setText(item.getPhoneNumber());
                subtitleView.setVisibility(View.GONE);
            }

			// A null or empty set means unchecked.
			boolean checked = selectedContacts != null && !selectedContacts.isEmpty() && selectedContacts.contains(item);
			foreground.setBackgroundColor(selectionColor(checked));
			loadImage(checked);
		}

		@Override
		public void onClick(View v) {
			// Relies on selectedContacts being set, which onViewCreated guarantees. Local state is
			// updated before the listener is told. A row left unbound has no contact to toggle.
			if (contact == null) return;
			boolean added = !selectedContacts.contains(contact);
			if (added) {
				selectedContacts.add(contact);
			} else {
				selectedContacts.remove(contact);
			}
			loadImage(added);
			foreground.setBackgroundColor(selectionColor(added));
			listener.onContactToggled(contact, added);
			// The padding changes when the set goes from empty to one entry, or back to empty.
			updateListPadding();
		}
	}
}
