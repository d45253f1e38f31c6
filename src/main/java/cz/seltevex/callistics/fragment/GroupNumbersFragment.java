/*
 * Shows the phone numbers stored under one group and lets the user add numbers through a contact
 * picker or delete them row by row. The group id comes from the starting activity's intent, or
 * from the saved state when the intent lacks it. refresh starts the add flow: a premium dialog
 * once the free limit is hit, otherwise a permission request or the picker itself, which
 * onRequestPermissionsResult and onActivityResult continue. Each add or delete reloads the group's
 * cursor from ItemQueries and passes it to the adapter with an insert or remove notice, and the
 * adapter's changeCursor keeps the empty-state layout in step.
 */
package cz.seltevex.callistics.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.BaseRecyclerViewActivity;
import cz.seltevex.callistics.activity.ContactsActivity;
import cz.seltevex.callistics.adapter.CursorRecyclerAdapter;
import cz.seltevex.callistics.calls.ItemQueries;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.model.AllowedNumberAdapter;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.util.ContactsHelper;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PermissionUtils;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.view.RoundedBitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class GroupNumbersFragment extends BaseRecyclerFragment implements BaseRecyclerViewActivity.Refreshable {
    /**
     * Created in onActivityCreated, so addContact, refresh and the permission callback must not
     * run before it.
     */
    private AllowedContactsAdapter adapter;

    /**
     * -1 marks "no group"; it is the default for both the intent extra and the saved state.
     */
    private long groupId;
    private String groupTitle;

    /**
     * The group id is set before the duplicate check, so the record is compared and stored under
     * this group, as a new row (the picker's id is the contacts provider's). A contact equal to an
     * existing one is skipped without any message.
     */
    private void addContact(ContactRecord contact) {
        contact.setDataId(groupId);
        contact.setId(null);
        //Check for duplicates
        List<ContactRecord> dups = ItemQueries.loadNumbersFor(groupId);
        for (ContactRecord dup : dups) {
            if (dup.equals(contact)) {
                return;
            }
        }
        ItemQueries.saveNumber(contact);
        // The cursor is reloaded after the save so it holds the new row, and the insert is
        // announced at its last position, e.g. 4 rows after saving gives position 3.
        cursor = ItemQueries.loadCursorFor(groupId);
        adapter.changeCursor(cursor, AllowedNumberAdapter.id.getColumn().getName(),
                CursorRecyclerAdapter.NotifyMode.ITEM_INSERTED, cursor.getCount() - 1);
    }

    @Override
    public void refresh() {
        boolean unlocked = PremiumStore.isUnlocked(PurchaseHelper.Feature.GROUPS);
        // Free limit: with the feature locked and 3 or more numbers the premium dialog opens
        // instead, so at 2 numbers the picker still opens.
        boolean limitReached = !unlocked && cursor.getCount() >= 3;
        if (limitReached) {
            DialogHelper.openPremium(getActivity(), PurchaseHelper.Feature.GROUPS);
        } else {
            List<String> missingPermissions = PermissionUtils.getDeniedPermissions(getContext(), ContactsActivity.getRequiredPermissions());
            // Request code 1 for the picker and 201 for permissions must match the checks in
            // onActivityResult and onRequestPermissionsResult.
            if (missingPermissions.isEmpty()) {
                // permission granted -> start activity
                startActivityForResult(ContactsActivity.createIntent(getContext(), adapter.getItemCount(),
                        PurchaseHelper.Feature.GROUPS), 1);
            } else {
                // permission missing -> request
                requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), 201);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the shared static ContactsHelper.colorIndex each time this screen is built.
        ContactsHelper.colorIndex = 0;
        groupId = getActivity().getIntent().getLongExtra("EXTRA_GROUP_ID", -1);
        groupTitle = getActivity().getIntent().getStringExtra("EXTRA_GROUP_TITLE");

        // The saved id is used only when the intent gave none, so a fresh intent extra wins over
        // saved state.
        if (savedInstanceState != null && groupId == -1) {
            groupId = savedInstanceState.getLong("EXTRA_GROUP_ID", -1);
        }

        // With no id from either source the hosting activity is finished.
        if (groupId == -1) getActivity().finish();

        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_account_circle_black));
        emptyText.setText(getString(R.string.no_group_numbers));

        // cursor is the base class field that later reloads replace; the adapter is built on this
        // first one.
        cursor = ItemQueries.loadCursorFor(groupId);
        adapter = new AllowedContactsAdapter(getContext(), cursor);

        setRecyclerAdapter(adapter);
        // Sets the empty view for the initial load; later loads go through the adapter's
        // changeCursor override.
        emptyLayout.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 with data is handled; a cancelled picker
        // adds nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            // Each non-null record is added one by one, so duplicates already in the group are
            // skipped per record.
            ArrayList<ContactRecord> addedItems = (ArrayList<ContactRecord>) data.getSerializableExtra("extra_contacts");
            for (ContactRecord record : addedItems) {
                if (record != null) {
                    addContact(record);
                }
            }
            // A full rebind follows the per-item insert notices sent by addContact.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any denied permission, a dismissed prompt (no results) or another request returns
        // without opening the picker.
        if (requestCode != 201 || grantResults.length == 0) return;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // permission granted -> start activity
        startActivityForResult(ContactsActivity.createIntent(getContext(), adapter.getItemCount(),
                PurchaseHelper.Feature.GROUPS), 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The group id is stored so onActivityCreated can restore it when the recreated activity's
        // intent lacks it.
        outState.putLong("EXTRA_GROUP_ID", groupId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds each row of the group cursor to a contact row with name, number, avatar and a delete
     * button; rows are keyed by AllowedNumberAdapter's id column.
     */
    public class AllowedContactsAdapter extends CursorRecyclerAdapter<ContactViewHolder> {
        private RoundedBitmapTransformation avatarTransform;
        private int avatarSize;
        private int position = 0;

        private AllowedContactsAdapter(Context context, Cursor cursor) {
            super(context, cursor, AllowedNumberAdapter.id.getColumn().getName());
            // The avatar side is 40dp in pixels, and half of it is given as the transformation's
            // radius and as the placeholder avatar's first argument.
            avatarSize = DensityUtils.dpToPx(40, context);
            avatarTransform = new RoundedBitmapTransformation(avatarSize / 2, 0);
        }

        public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_allowed_contact, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void changeCursor(Cursor cursor, String idName, NotifyMode mode, int position) {
            super.changeCursor(cursor, idName, mode, position);
            // Runs after every cursor swap, so adding the first number hides the empty view and
            // deleting the last shows it.
            emptyLayout.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        }


        @Override
        public void bindCursor(ContactViewHolder holder, Cursor item) {
            bindContact(holder, item);
        }

        public void bindContact(final ContactViewHolder holder, Cursor item) {
            // A row that yields no record shows "-" and no delete listener.
            final ContactRecord record = ContactRecord.fromCursor(item);
            if (record == null) {
                holder.titleTextView.setText("-");
                holder.subtitleTextView.setText("");
            } else {
                record.resolveContact(GroupNumbersFragment.this.getContext());
                holder.titleTextView.setText(record.getName());
                // Without a resolved name the number moves into the title and the subtitle shows
                // "-".
                if (TextUtils.isEmpty(holder.titleTextView.getText())) {
                    holder.titleTextView.setText(record.getPhoneNumber());
                    holder.subtitleTextView.setText("-");
                } else {
                    holder.subtitleTextView.setText(record.getPhoneNumber());
                }
                // Named contacts get a photo loaded from the contact URI, with a generated avatar
                // from the name's first character as the placeholder.
                if (!TextUtils.isEmpty(record.getName())) {
                    holder.subtitleTextView.setVisibility(View.VISIBLE);
                    Uri uri = record.getContactUri();
                    com.squareup.picasso.Picasso.with(GroupNumbersFragment.this.getContext()).load(uri)
                            .placeholder(new BitmapDrawable(getResources(),
                                    ContactsHelper.createAvatar(avatarSize / 2, "" + record.getName().charAt(0), avatarSize, -111, true)))
                            .resize(avatarSize, avatarSize)
                            .centerCrop()
                            .transform(avatarTransform)
                            .into(holder.contactImageView);
                } else {
                    // No avatar for an unnamed contact, so the previous row's image is dropped.
                    com.squareup.picasso.Picasso.with(GroupNumbersFragment.this.getContext()).cancelRequest(holder.contactImageView);
                    holder.contactImageView.setImageDrawable(null);
                    holder.subtitleTextView.setVisibility(View.GONE);
                    holder.titleTextView.setText(record.getPhoneNumber());
                }
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, so it stays right
                        // after other rows were inserted or removed.
                        final int toRemove = holder.getAdapterPosition();
                        // The database row is deleted by the adapter's stable id for that
                        // position, then the cursor is reloaded and the removal is announced at
                        // that position.
                        ItemQueries.deleteNumberById(adapter.getItemId(toRemove));
                        GroupNumbersFragment.this.cursor = ItemQueries.loadCursorFor(groupId);
                        adapter.changeCursor(GroupNumbersFragment.this.cursor, AllowedNumberAdapter.id.getColumn().getName(),
                                CursorRecyclerAdapter.NotifyMode.ITEM_REMOVED, toRemove);

                    }
                });
            }
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createContactViewHolder, which inflates the row layout.
            return createContactViewHolder(parent, viewType);
        }
    }

    public static class ContactViewHolder extends CursorRecyclerAdapter.CursorViewHolder {
        private View rootView;
        private ImageView contactImageView;
        private TextView titleTextView;
        private TextView subtitleTextView;
        private ImageView deleteButton;

        /**
         * The foreground view is handed to the base holder; the other views are looked up once
         * here and reused on each bind.
         */
        private ContactViewHolder(View itemView) {
            super(itemView, itemView.findViewById(R.id.foreground));
            rootView = itemView;
            contactImageView = (ImageView) itemView.findViewById(R.id.contactImage);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            subtitleTextView = (TextView) itemView.findViewById(R.id.subtitleTextView);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton);
        }
    }

}
