/*
 * Builds an alert dialog whose only view is a text field. On OK it wraps the typed text in a new
 * NumberGroup marked active and passes it to the listener given to newInstance; Cancel only closes
 * the dialog. Title and message travel in the arguments bundle, while the listener is kept in a
 * plain field.
 */
package cz.seltevex.callistics.fragment.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import cz.seltevex.callistics.model.NumberGroup;

/**
 * Asks for the name of a new number group and hands the new, active group to the listener.
 */
public class GroupNameDialog extends DialogFragment {

    public interface OnSaveListener {
        void onSave(NumberGroup group);
    }

    /**
     * Set only in newInstance and not kept in the arguments, so only an instance made by
     * newInstance has a listener.
     */
    private OnSaveListener listener;

    /**
     * Use this rather than the constructor, because onCreateDialog reads the title and message
     * from the arguments stored here.
     */
    public static GroupNameDialog newInstance(OnSaveListener listener, String title, String message) {
        GroupNameDialog dialog = new GroupNameDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is created in code, with no id or hint, and read back only in the OK handler.
        final EditText nameEditText = new EditText(getContext());
        return new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setView(nameEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NumberGroup group = new NumberGroup();
                        // The text is taken exactly as typed, without trimming, so an empty field
                        // gives a group with an empty title.
                        group.setTitle(nameEditText.getText().toString());
                        group.setActive(true);
                        listener.onSave(group);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
