/*
 * Shows the number groups as a grid of tiles, each with a title, an allowed switch, a composite
 * contact image and a "+N" overflow badge. Tapping a tile opens NumberListActivity for that group.
 * refresh asks for a new group name via GroupNameDialog unless the free limit is reached. The
 * dialog reports back to onSave, which stores the group, reloads the cursor and opens the new
 * group. onResume reloads the cursor so changes made in the group screen show up. Toggling a
 * switch writes the group's active flag through ItemQueries and retints the tile.
 */
package cz.seltevex.callistics.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cz.seltevex.callistics.R;
import cz.seltevex.callistics.activity.NumberListActivity;
import cz.seltevex.callistics.adapter.CursorRecyclerAdapter;
import cz.seltevex.callistics.calls.ItemQueries;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.fragment.group.GroupNameDialog;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.model.NumberGroup;
import cz.seltevex.callistics.model.NumberGroupAdapter;
import cz.seltevex.callistics.util.DensityUtils;
import cz.seltevex.callistics.util.DialogHelper;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.view.GroupImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends BaseRecyclerFragment implements GroupNameDialog.OnSaveListener {
    /**
     * Set in onActivityCreated; onSave and onResume use it afterwards.
     */
    private GroupsAdapter adapter;

    /**
     * Calculates the number of columns based on available space and minimum size of single column.
     * @return the number of minimum grid columns
     */
    private int calculateColumnCount(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the width in dp divided by a 168dp minimum column, truncated: 1080px at density 3
        // is 360dp, and 360 / 168 = 2.14 gives 2 columns.
        return (int) (metrics.widthPixels / metrics.density / 168);
    }

    /**
     * The extra keys match those GroupNumbersFragment reads from its activity's intent.
     */
    private void openGroupNumbers(long groupId, String groupTitle) {
        Intent intent = new Intent(getContext(), NumberListActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_TITLE", groupTitle);
        startActivity(intent);
    }

    @Override
    public void refresh() {
        boolean unlocked = PremiumStore.isUnlocked(PurchaseHelper.Feature.GROUPS);
        // Free limit: with the feature locked, a third group is refused once 2 already exist.
        boolean limitReached = !unlocked && cursor.getCount() >= 2;
        if (limitReached) {
            DialogHelper.openPremium(getActivity(), PurchaseHelper.Feature.GROUPS);
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // This fragment is passed as the dialog's save listener, so a confirmed name arrives
            // in onSave.
            GroupNameDialog dialog = GroupNameDialog.newInstance(this, getString(R.string.title),
                    getString(R.string.create_numbers_group_message));
            dialog.show(fm, "dialog_fragment");
        }
    }

    @Override
    public void onSave(NumberGroup group) {
        ItemQueries.saveGroup(group);
        cursor = ItemQueries.loadCursor();
        // The new group is announced as inserted at the last cursor position, e.g. position 2 when
        // 3 groups now exist.
        adapter.changeCursor(cursor, NumberGroupAdapter.ID.getColumn().getName(),
                CursorRecyclerAdapter.NotifyMode.ITEM_INSERTED, cursor.getCount()-1);
        // The group's id is read only after saveGroup has run.
        openGroupNumbers(group.getId(), group.getTitle());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cursor = ItemQueries.loadCursor();

        // The column count is worked out once, from the screen width at creation.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), calculateColumnCount(getContext())));
        // 4dp of padding on each side of the grid.
        int padding = DensityUtils.dpToPx(4, getContext());
        recyclerView.setPadding(padding, padding, padding, padding);

        adapter = new GroupsAdapter(getContext(), cursor);
        setRecyclerAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Does nothing until onActivityCreated has built the adapter.
        if (adapter != null) {
            cursor = ItemQueries.loadCursor();
            // After the swap, notifyDataSetChanged rebinds every tile, so contact counts and
            // active states edited in the group screen are redrawn.
            adapter.changeCursor(cursor, NumberGroupAdapter.ID.getColumn().getName(),
                    CursorRecyclerAdapter.NotifyMode.ITEM_INSERTED, cursor.getCount()-1);
            adapter.notifyDataSetChanged();
        }
    }

    private class GroupsAdapter extends CursorRecyclerAdapter<GroupViewHolder> {
        /**
         * Matches the 4-contact cap in bindGroupImage; counts above it are shown as the "+N"
         * badge.
         */
        private int maxVisibleContacts = 4;

        private GroupsAdapter(Context context, Cursor cursor) {
            super(context, cursor, NumberGroupAdapter.ID.getColumn().getName());
        }

        /**
         * Loads the group's contacts and passes at most 4 to the image, with the full count as the
         * last argument. A contact with an empty name gets a null initial. A group with no contacts
         * gets an empty image with a count of 0.
         */
        private void bindGroupImage(GroupViewHolder holder, long groupId, boolean active) {
            // Opens its own cursor for the group's numbers and closes it in every branch, so
            // binding a tile leaves no cursor open.
            Cursor cursor = ItemQueries.loadCursorFor(groupId);
            List<Uri> uris = new ArrayList<>();
            List<Character> names = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    cursor.moveToFirst();
                    do {
                        ContactRecord record = ContactRecord.fromCursor(cursor);
                        uris.add(record.getContactUri());
                        // A null initial stands for a contact with an empty name.
                        names.add(TextUtils.isEmpty(record.getName()) ? null : record.getName().charAt(0));
                    } while (cursor.moveToNext());
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
            try {
                // Show at most 4 contacts in the group image
                if (uris.size() > 4) {
                    // Example: with 6 contacts the first 4 URIs and initials are passed, with 6 as
                    // the total.
                    holder.groupImageView.setData(uris.subList(0,4), names.subList(0,4), active, uris.size());
                } else {
                    holder.groupImageView.setData(uris, names, active, uris.size());
                }

            } catch (IOException e) {
                // A failed image load is only logged; the tile still binds.
                e.printStackTrace();
            }
        }

        /**
         * Stores the new active flag first, then recolours the image, the overflow badge and the
         * title to match.
         */
        private void applyAllowedState(GroupViewHolder holder, boolean allowed, long groupId) {
            ItemQueries.updateActive(groupId, allowed);
            holder.groupImageView.setColored(allowed);
            tintTile(allowed, holder.overContactsLayout);
            // Active groups get a black title, inactive ones a very light grey.
            int backgroundColor = allowed ? (getResources().getColor(android.R.color.black)) :
                    (getResources().getColor(R.color.accent_gray_very_light));
            holder.titleTextView.setTextColor(backgroundColor);
        }

        private void tintTile(boolean allowed, RelativeLayout overContactsLayout) {
            // Below Jelly Bean the badge background is left untinted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int color = allowed ? (getResources().getColor(R.color.call)) :
                        (getResources().getColor(R.color.in_active_gray));
                Drawable drawable = overContactsLayout.getBackground();
                //Use reference to the background drawable object
                //because setBackground() method is available only since Jelly Bean
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                overContactsLayout.setBackground(drawable);
            }
        }

        public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tile_numbers_group, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void changeCursor(Cursor cursor, String idName, NotifyMode mode, int position) {
            super.changeCursor(cursor, idName, mode, position);
            // Updates the empty-state view after every cursor swap, including the one in onResume.
            emptyLayout.setVisibility(cursor.getCount() == 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void bindCursor(GroupViewHolder holder, Cursor item) {
            bindGroup(holder, item);
        }

        public void bindGroup(final GroupViewHolder holder, Cursor cursor) {
            final long groupId = cursor.getLong(cursor.getColumnIndex(NumberGroupAdapter.ID.getColumn().getName()));
            final String groupTitle = cursor.getString(cursor.getColumnIndex(NumberGroupAdapter.TITLE.getColumn().getName()));
            // The active column holds 1 for an active group; any other value counts as inactive.
            boolean active = (cursor.getInt(cursor.getColumnIndex(NumberGroupAdapter.ACTIVE.getColumn().getName()))) == 1;
            int backgroundColor = active ? (getResources().getColor(android.R.color.black)) : (getResources().getColor(R.color.accent_gray_very_light));
            holder.titleTextView.setTextColor(backgroundColor);
            holder.titleTextView.setText(groupTitle);
            // The previous bind's listener is dropped first, so setting the state here cannot
            // write it into that bind's group.
            holder.allowedSwitch.setOnCheckedChangeListener(null);
            // Because no listener is attached at this point, setting the state does not write to
            // the database.
            holder.allowedSwitch.setChecked(active);

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openGroupNumbers(groupId, groupTitle);
                }
            });
            // Set the contacts to the groupImageView
            bindGroupImage(holder, groupId, active);
            // get number of contacts
            int numberContacts = holder.groupImageView.getNumberOfContacts();
            //If there are more contacts than we can show in groupImageView
            if (numberContacts > maxVisibleContacts) {
                // Example: 7 contacts with 4 visible gives contactsLeft 3 and the badge "+3".
                int contactsLeft = numberContacts - maxVisibleContacts;
                holder.overContactsLayout.setVisibility(View.VISIBLE);
                String contacts = "+" + contactsLeft;
                holder.overContactsTextView.setText(contacts);
                if (!active) {
                    //if not active, tint the additional contact tile
                    tintTile(active, holder.overContactsLayout);
                } else {
                    // An active group's badge has its colour filter cleared, so it is never left
                    // in the inactive tint.
                    holder.overContactsLayout.getBackground().clearColorFilter();
                }
            } else {
                // Groups with 4 or fewer contacts show no badge.
                holder.overContactsLayout.setVisibility(View.GONE);
            }
            //If there are no contacts, show the group as disabled with a message
            if (numberContacts == 0) {
                //uncheck the switch
                holder.allowedSwitch.setChecked(false);
                //desaturate text
                holder.titleTextView.setTextColor(getResources().getColor(R.color.accent_gray_very_light));
                //display the message underneath
                holder.noContactsLayout.setVisibility(View.VISIBLE);
            } else {
                //there are contacts, so turn off the message
                holder.noContactsLayout.setVisibility(View.GONE);
            }
            // Attached last, after every setChecked call in this bind, so only user toggles write
            // the active flag.
            holder.allowedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    //if no contacts, don't switch on - display a message instead
                    int numberContats = holder.groupImageView.getNumberOfContacts();
                    // An empty group cannot be switched on: a toast is shown and the switch is
                    // reset to unchecked.
                    if (numberContats == 0) {
                        Toast.makeText(GroupsFragment.this.getContext(), getResources().getString(R.string.no_contacts_in_group), Toast.LENGTH_LONG).show();
                        holder.allowedSwitch.setChecked(false);
                    } else {
                        // Otherwise the new state is saved and the tile restyled for this tile's
                        // group id.
                        applyAllowedState(holder, isChecked, groupId);
                    }
                }
            });
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to createGroupViewHolder, which inflates the tile layout.
            return createGroupViewHolder(parent, viewType);
        }
    }

    private static class GroupViewHolder extends CursorRecyclerAdapter.CursorViewHolder {
        private View rootView;
        private TextView titleTextView;
        private Switch allowedSwitch;
        private GroupImageView groupImageView;
        private TextView overContactsTextView;
        private RelativeLayout overContactsLayout;
        private LinearLayout noContactsLayout;

        private GroupViewHolder(View itemView) {
            super(itemView, itemView.findViewById(R.id.foreground));
            // Tile holders are excluded from recycling, so each holder is bound to a single tile.
            setIsRecyclable(false);
            rootView = itemView;
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            allowedSwitch = (Switch) itemView.findViewById(R.id.groupAllowedSwitch);
            groupImageView = (GroupImageView) itemView.findViewById(R.id.groupImageView);
            overContactsTextView = (TextView) itemView.findViewById(R.id.overContactsTextView);
            overContactsLayout = (RelativeLayout) itemView.findViewById(R.id.overContactsRelativeLayout);
            noContactsLayout = (LinearLayout) itemView.findViewById(R.id.noContatcsLayout);
        }
    }

}
