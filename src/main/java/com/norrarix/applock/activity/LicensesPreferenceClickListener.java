package com.norrarix.applock.activity;

import android.preference.Preference;

import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/**
 * Shows a dialog listing the licence notices.
 */
class LicensesPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final SettingActivity.SettingsFragment owner;

    LicensesPreferenceClickListener(SettingActivity.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // notice1 and notice3 use the same licence class, and notice2 uses a different one.
        Notices notices = new Notices();

        Notice notice1 = new Notice("LicensesDialog", "", "Copyright 2013 Jordan Sample <admin@sample.example>",
                new de.psdev.licensesdialog.a.a());
        notices.addNotice(notice1);

        Notice notice2 = new Notice("LolliPin", "", "Copyright (c) 2015 OrangeGangsters",
                new de.psdev.licensesdialog.a.k());
        notices.addNotice(notice2);

        Notice notice3 = new Notice("PatternLock", "", "Copyright 2015 Casey Sample",
                new de.psdev.licensesdialog.a.a());
        notices.addNotice(notice3);

        // The dialog is built from owner.getActivity(), so this must run while the fragment is
        // attached.
        new de.psdev.licensesdialog.b.a(owner.getActivity()).a(notices).a("").a().b();
        return false;
    }
}
