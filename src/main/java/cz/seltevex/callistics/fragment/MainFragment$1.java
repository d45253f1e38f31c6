/*
 * Wraps the sync call as a Functions.IFunc so a Task can run it off the fragment; call() returns
 * the Boolean from Synchronization.synchronize using the application context.
 */
package cz.seltevex.callistics.fragment;

import cz.seltevex.callistics.Synchronization;
import cz.seltevex.callistics.asynch.Functions;

// Function run by the synchronization task.
class MainFragment$1 implements Functions.IFunc
{
    final MainFragment mainFragment;

    MainFragment$1(MainFragment mainfragment)
    {
        mainFragment = mainfragment;
    }

    @Override
    public Object call()
    {
        return runSync();
    }

    public Boolean runSync()
    {
        return Synchronization.synchronize(mainFragment.getSherlockActivity().getApplicationContext());
    }
}
