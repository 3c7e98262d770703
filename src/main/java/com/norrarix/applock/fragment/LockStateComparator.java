/*
 * Orders AppInfo rows by descending state for the all-apps receiver's sort; for example, states 1
 * and 0 give 0 - 1 = -1, so the state-1 row comes first.
 */
package com.norrarix.applock.fragment;

import com.norrarix.applock.AppInfo;

import java.util.Comparator;

class LockStateComparator
    implements Comparator
{

    final AllAppsFragment.AppUpdateReceiver receiver;

    LockStateComparator(AllAppsFragment.AppUpdateReceiver appUpdateReceiver)
    {
        super();
        receiver = appUpdateReceiver;
    }


    @Override
    public int compare(Object left, Object right)
    {
        return compareByLockState((AppInfo)left, (AppInfo)right);
    }

    public int compareByLockState(AppInfo left, AppInfo right)
    {
        return right.getState() - left.getState();
    }
}
