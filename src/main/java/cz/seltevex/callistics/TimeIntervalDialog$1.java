/*
 * Click listener bound to one TimeIntervalDialog: when that dialog has a listener set, a click
 * opens its custom dialog and then dismisses this one.
 */
package cz.seltevex.callistics;

import android.content.DialogInterface;

class TimeIntervalDialog$1
    implements android.content.DialogInterface.OnClickListener
{

    TimeIntervalDialog$1(TimeIntervalDialog timeintervaldialog)
    {
        dialog = timeintervaldialog;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // With no listener set, the click does nothing and this dialog stays open.
        if(dialog.listener != null)
        {
            dialog.showCustomDialog();
            dialog.dismiss();
        }
    }

    final TimeIntervalDialog dialog;
}
