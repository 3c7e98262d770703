/*
 * Orders launcher ResolveInfo entries by package name in ascending String.compareTo order, which
 * is case-sensitive, so uppercase letters sort before lowercase ones. It backs the sort in the
 * all-apps load task.
 */
package com.norrarix.applock.fragment;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

class PackageNameComparator
    implements Comparator
{

    final AllAppsFragment.AppLoadTask loadTask;

    PackageNameComparator(AllAppsFragment.AppLoadTask appLoadTask)
    {
        loadTask = appLoadTask;
    }


    @Override
    public int compare(Object left, Object right)
    {
        return compareByPackage((ResolveInfo)left, (ResolveInfo)right);
    }

    public int compareByPackage(ResolveInfo left, ResolveInfo right)
    {
        return left.activityInfo.packageName.compareTo(right.activityInfo.packageName);
    }
}
