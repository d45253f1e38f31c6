/*
 * Manages the list of ignored phone numbers, stored as CallState entries through SmsRecordQueries.
 * Adding runs from the menu: past five entries without the EXCLUDED_NUMBERS unlock a go-pro dialog
 * appears, otherwise contact permissions are checked or requested and ContactsActivity is opened
 * with request code 1. Its result feeds each picked number into addIgnoredNumber. Every add,
 * toggle or delete saves the change, refreshes all widgets and sets AppController.newDataSynced,
 * and deletes update the list only when their database transaction succeeds.
 */
package cz.seltevex.callistics.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import cz.seltevex.callistics.AppController;
import cz.seltevex.callistics.R;
import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.activity.ContactsActivity;
import cz.seltevex.callistics.activity.GoProActivity;
import cz.seltevex.callistics.adapter.IgnoredContactAdapter;
import cz.seltevex.callistics.calls.PremiumStore;
import cz.seltevex.callistics.calls.SmsRecordQueries;
import cz.seltevex.callistics.model.CallContact;
import cz.seltevex.callistics.model.CallState;
import cz.seltevex.callistics.model.ContactData;
import cz.seltevex.callistics.model.ContactRecord;
import cz.seltevex.callistics.util.PermissionUtils;
import cz.seltevex.callistics.util.PurchaseHelper;
import cz.seltevex.callistics.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class IgnoreFragment extends PlainListFragment implements IgnoredContactAdapter.ContactActionListener {

    public static int requestCode = 1654;
    private IgnoredContactAdapter adapter;
    private List<CallState> ignoredNumbers;

    /**
     * The message is formatted with the free limit of 5, and the unlock button opens GoProActivity
     * with EXCLUDED_NUMBERS under "TYPE_TAG".
     */
    private void showGoProDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.ignore_list_go_pro_title))
                .setMessage(getString(R.string.ignore_list_go_pro_message, 5))
                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(), GoProActivity.class);
                        i.putExtra("TYPE_TAG", PurchaseHelper.Feature.EXCLUDED_NUMBERS);
                        startActivity(i);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The key is the normalized form of the number while the raw number is kept as entered, and
     * the contact is resolved against the application context.
     */
    private void addIgnoredNumber(String phoneNumber) {
        ContactData contact = new CallContact();
        contact.setKey(Synchronization.normalizeNumber(phoneNumber));
        contact.setPhoneNumber(phoneNumber);
        contact.resolveContact(getActivity().getApplicationContext());

        CallState ignoredContact = new CallState(contact);

        SmsRecordQueries.save(ignoredContact);

        // The adapter keeps its own copy of the list, so the same entry is added to both and the
        // toggles and delete act on the object the row shows.
        ignoredNumbers.add(ignoredContact);
        adapter.addContact(ignoredContact);

        WidgetUpdater.updateAllWidgets();
        AppController.newDataSynced = true;
    }

    @Override
    public void onDeleteClick(View view) {
        // Final because the success callback reads it, so the row captured at click time is the
        // one removed.
        final int position = (Integer) view.getTag();
        // The stored records are looked up by the entry's key and passed to replaceAll; the list
        // and adapter change only in onSuccess.
        SmsRecordQueries.replaceAll(SmsRecordQueries.loadByNumber(ignoredNumbers.get(position).getKey()), new Transaction.Success() {
            @Override
            public void onSuccess(Transaction transaction) {
                // The transaction can finish after the fragment has left its activity, and then
                // the list, adapter and widgets are left untouched.
                if (getActivity() == null) return;
                ignoredNumbers.remove(position);
                adapter.removeContact(position);
                adapter.notifyDataSetChanged();

                WidgetUpdater.updateAllWidgets();
                AppController.newDataSynced = true;
            }
        });
    }

    @Override
    public void onCallsCheckedChanged(View view, boolean ignored) {
        // The calls toggle is stored through setEnabled and saved at once.
        int position = (Integer) view.getTag();
        CallState contact = ignoredNumbers.get(position);
        contact.setEnabled(ignored);
        SmsRecordQueries.save(contact);

        WidgetUpdater.updateAllWidgets();
        AppController.newDataSynced = true;
    }

    @Override
    public void onSmsCheckedChanged(View view, boolean ignored) {
        int position = (Integer) view.getTag();
        CallState contact = ignoredNumbers.get(position);
        // This is the SMS counterpart of onCallsCheckedChanged and is stored through setSynced.
        contact.setSynced(ignored);
        SmsRecordQueries.save(contact);

        WidgetUpdater.updateAllWidgets();
        AppController.newDataSynced = true;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        ignoredNumbers = SmsRecordQueries.loadByType(null);

        adapter = new IgnoredContactAdapter(getActivity(), ignoredNumbers, this);
        setListAdapter(adapter);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Request 1 is the code both startActivityForResult calls use; the picked contacts arrive
        // as a serializable list under "extra_contacts", and null entries are skipped.
        if(result == Activity.RESULT_OK && request == 1 && data != null){
            List<ContactRecord> selectedContacts = (ArrayList<ContactRecord>) data.getSerializableExtra("extra_contacts");
            for (ContactRecord contact : selectedContacts) {
                if(contact != null) {
                    addIgnoredNumber(contact.getPhoneNumber());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ignore_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_ignore_list, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // E.g. with 5 entries and no unlock the go-pro dialog shows, while with 4 the picker
            // path runs; ContactsActivity also receives the current count.
            int currentItems = ignoredNumbers.size();
            if (5 <= currentItems && !PremiumStore.isUnlocked(PurchaseHelper.Feature.EXCLUDED_NUMBERS)) {
                showGoProDialog();
            } else {
                List<String> permissions = PermissionUtils.getDeniedPermissions(getContext(), ContactsActivity.getRequiredPermissions());
                if (permissions.isEmpty()) {
                    Intent i = ContactsActivity.createIntent(getContext(), ignoredNumbers.size(), PurchaseHelper.Feature.EXCLUDED_NUMBERS);
                    startActivityForResult(i, 1);
                } else {
                    // Missing permissions are requested with code 201, and
                    // onRequestPermissionsResult then opens the picker.
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 201);
                }
            }
        }

        // Every item, action_add included, is still passed on to the super call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial returns without opening the picker; an empty grantResults array skips
        // the loop and the picker opens.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
        Intent i = ContactsActivity.createIntent(getContext(), ignoredNumbers.size(), PurchaseHelper.Feature.EXCLUDED_NUMBERS);
        startActivityForResult(i, 1);
    }
}
