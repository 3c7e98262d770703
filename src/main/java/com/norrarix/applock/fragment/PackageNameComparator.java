package com.norrarix.applock.fragment;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders ResolveInfo entries by package name using String.compareTo, which is case-sensitive.
 * Other element types throw ClassCastException.
 */
class PackageNameComparator
    implements Comparator
{

    final AllAppsFragment.AppLoadTask loadTask;

    PackageNameComparator(AllAppsFragment.AppLoadTask appLoadTask)
    {
        loadTask = appLoadTask;
    }


    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareByPackage((ResolveInfo)obj, (ResolveInfo)obj1);
    }

    public int compareByPackage(ResolveInfo info, ResolveInfo info1)
    {
        return info.activityInfo.packageName.compareTo(info1.activityInfo.packageName);
    }
}
