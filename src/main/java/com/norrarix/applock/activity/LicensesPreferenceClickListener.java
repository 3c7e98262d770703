/*
 * Builds three open-source notices and shows them in a LicensesDialog when the licenses preference
 * is tapped. The dialog is built with the fragment's host activity, taken from owner.getActivity()
 * at click time.
 */
package com.norrarix.applock.activity;

import android.preference.Preference;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.licenses.MITLicense;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

class LicensesPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity.SettingsFragment owner;

    LicensesPreferenceClickListener(SettingActivity.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Notices notices = new Notices();

        Notice notice1 = new Notice("LicensesDialog", "", "Copyright 2013 Jordan Sample <admin@sample.example>",
                new ApacheSoftwareLicense20());
        notices.addNotice(notice1);

        Notice notice2 = new Notice("LolliPin", "", "Copyright (c) 2015 OrangeGangsters",
                new MITLicense());
        notices.addNotice(notice2);

        Notice notice3 = new Notice("PatternLock", "", "Copyright 2015 Casey Sample",
                new ApacheSoftwareLicense20());
        notices.addNotice(notice3);

        // An empty string is passed as the notices CSS style in place of the library's default.
        new LicensesDialog.Builder(owner.getActivity()).setNotices(notices).setNoticesCssStyle("").build().show();
        // Returning false marks the click as not consumed, so the preference's default handling
        // still runs.
        return false;
    }
}
