/*
 * Shows a list of apps in a RecyclerView and writes every lock change straight to AppDatabase,
 * keeping each in-memory AppInfo state in step with it. Each row has an icon, a name, a lock
 * switch and a fake-lock toggle, and the toggle is hidden outside mode 2. Tapping the switch runs
 * SwitchClickListener. Outside mode 2, tapping the whole row runs the holder's own onClick, which
 * does the same work. Both paths send a local reload broadcast carrying the tapped item before
 * changing anything, and in mode 2 unlocking removes the row. FakeLockClickListener moves an app
 * between states 1 and 2 and sends no broadcast.
 */
package com.norrarix.applock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.fragment.AdvanceLockFragment;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.helper.AppUtils;
import com.norrarix.applock.main.AppBootstrap;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected AppDatabase database;
    /**
     * Held by reference, so the removals done in mode 2 also shrink the caller's list.
     */
    protected List<AppInfo> apps;
    /**
     * Mode 2 removes unlocked rows, disables the row click and keeps the fake-lock toggle. Mode 3
     * shows the alias instead of the label.
     */
    protected int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppViewHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createAppViewHolder(parent, viewType);
    }

    public AppListAdapter(List<AppInfo> appInfos, Context context, int mode) {
        apps = appInfos;
        database = AppDatabase.getInstance(context);
        this.context = context;
        this.mode = mode;
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_* attributes on the item's root are not applied.
        View view = View.inflate(parent.getContext(), R.layout.app_lock_item, null);
        return new AppViewHolder(view);
    }

    public void bindAppViewHolder(AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Picks the action from the mode and the item. In mode 2 with an item the action is
     * "squall.action.reload.app"; every other case gets "squall.action.reload.lockedapp". For
     * example, when mode 2 empties the list, the call passes null, so the lockedapp action is sent
     * with no EXTRAS_ITEM.
     */
    protected void sendReloadBroadcast(Context context, AppInfo itemClick) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();

        if (mode == 2 && itemClick != null) {
            intent.setAction("squall.action.reload.app");
        } else {
            intent.setAction("squall.action.reload.lockedapp");
        }

        // The AppInfo travels as the "EXTRAS_ITEM" extra.
        if (itemClick != null) {
            intent.putExtra("EXTRAS_ITEM", itemClick);
        } else {
            intent.setAction("squall.action.reload.lockedapp");
        }

        localBroadcastManager.sendBroadcast(intent);
    }

    public class SwitchClickListener implements View.OnClickListener {
        int position;
        SwitchButton switchButton;
        AppViewHolder holder;

        public SwitchClickListener(AppViewHolder holder, SwitchButton button) {
            this.holder = holder;
            switchButton = button;
        }

        public void onClick(View view) {
            // Reads the position at click time, because the holder is recycled across rows.
            position = holder.getAdapterPosition();
            // Sent before the state change and before any removal, so the broadcast still names
            // the row that is about to leave the list in mode 2.
            sendReloadBroadcast(context, apps.get(position));

            // Only state 1 counts as locked here. An app in state 2 (fake lock) falls through to
            // the lock branch and is stored as state 1, so the switch does not unlock it.
            if (apps.get(position).getState() == 1) {
                apps.get(position).setState(0);
                switchButton.setChecked(false);
                database.removeLockedApp(apps.get(position));

                if (mode == 2) {
                    // Mode 2 lists only locked apps, so an unlocked app leaves the list. Once the
                    // last one is gone, a broadcast with no item is sent.
                    apps.remove(position);
                    notifyItemRemoved(position);
                    if (apps.size() == 0) {
                        sendReloadBroadcast(context, null);
                    }
                } else {
                    // The pseudo-package for the installer lock stands for both installer package
                    // names. Unlocking it deletes all three database entries that locking it
                    // created.
                    if (apps.get(position).getPackageName().equals("squall.advance.lock.install")) {
                        AppInfo installer = new AppInfo();
                        installer.setPackageName("com.google.android.packageinstaller");
                        database.removeLockedApp(installer);
                        AppInfo defaultInstaller = new AppInfo();
                        defaultInstaller.setPackageName("com.android.packageinstaller");
                        database.removeLockedApp(defaultInstaller);
                        AppInfo lockedInstaller = new AppInfo();
                        lockedInstaller.setPackageName("squall.advance.lock.install");
                        database.removeLockedApp(lockedInstaller);
                    }
                }
            } else {
                // On API 23 and later the call lock needs READ_PHONE_STATE.
                if (apps.get(position).getPackageName().equals("squall.advance.lock.call")
                        && Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, this click asks the fragment held in
                        // AdvanceLockFragment.current for it and stores nothing. The switch and
                        // the state are left unchanged.
                        AdvanceLockFragment.current.requestPermissions
                                (new String[]{Manifest.permission.READ_PHONE_STATE}, 1193);
                    } else {
                        switchButton.setChecked(true);
                        // A new AppInfo carrying only the package name is stored, not the list
                        // item.
                        AppInfo app = new AppInfo();
                        app.setPackageName("squall.advance.lock.call");
                        apps.get(position).setState(1);
                        database.insertLockedApp(app, 1);
                    }
                } else if (apps.get(position).getPackageName().equals("squall.advance.lock.install")) {
                    // Locking the installer entry inserts both installer package names and the
                    // pseudo-package itself, all with state 1.
                    AppInfo googleInstaller = new AppInfo();
                    googleInstaller.setPackageName("com.google.android.packageinstaller");
                    database.insertLockedApp(googleInstaller, 1);
                    AppInfo googleDefaultInstaller = new AppInfo();
                    googleDefaultInstaller.setPackageName("com.android.packageinstaller");
                    database.insertLockedApp(googleDefaultInstaller, 1);
                    AppInfo installer = new AppInfo();
                    installer.setPackageName("squall.advance.lock.install");
                    database.insertLockedApp(installer, 1);
                    database.insertLockedApp(installer, 1);
                    apps.get(position).setState(1);
                    switchButton.setChecked(true);
                } else {
                    // Any ordinary app is stored as the list item itself with state 1.
                    apps.get(position).setState(1);
                    switchButton.setChecked(true);
                    database.insertLockedApp(apps.get(position), 1);
                }
            }
        }
    }

    /**
     * Cycles the fake-lock state on each tap. For example, with the guide preference at its
     * default true, an app in state 1 shows the guide dialog and becomes 2, and a second tap
     * returns it to 1. State 0, or state 1 with the guide off, goes to 2 through the last branch
     * without changing the switch.
     */
    public class FakeLockClickListener implements View.OnClickListener {
        TextView fakeLockView;
        AppViewHolder holder;
        int position;
        Context context;
        AppPrefs preferences;

        public FakeLockClickListener(Context context, AppViewHolder holder, TextView fakeLockView) {
            this.fakeLockView = fakeLockView;
            this.holder = holder;
            this.context = context;
            preferences = AppPrefs.getInstance(context);
        }

        public void onClick(View view) {
            position = holder.getAdapterPosition();
            AppInfo app = apps.get(position);

            // State 2 is the fake lock, state 1 the normal lock
            if (preferences.getBoolean("KEY_SHOW_FAKE_LOCK_GUIDE_DIALOG", true) && app.getState() == 1) {
                // The guide dialog is shown only when the app goes from state 1 to 2 while
                // "KEY_SHOW_FAKE_LOCK_GUIDE_DIALOG" reads true.
                AppUtils.showFakeLockSettingDialog(context);
                app.setState(2);
                database.updateLockState(context, app, 2);
                fakeLockView.setTextColor(AppBootstrap.getAccentColor(context));
                fakeLockView.setTypeface(null, Typeface.BOLD);
                fakeLockView.setBackground
                        (context.getResources().getDrawable(AppBootstrap.getFakeLockIndicatorRes()));
            } else if (app.getState() == 2) {
                app.setState(1);
                fakeLockView.setBackground
                        (context.getResources().getDrawable(R.drawable.indicator_fake_lock_disable));
                database.updateLockState(context, app, 1);
                fakeLockView.setTextColor(Color.GRAY);
                fakeLockView.setTypeface(null, Typeface.NORMAL);
            } else {
                fakeLockView.setBackground
                        (context.getResources().getDrawable(AppBootstrap.getFakeLockIndicatorRes()));
                app.setState(2);
                database.updateLockState(context, app, 2);
                fakeLockView.setTextColor(AppBootstrap.getAccentColor(context));
                fakeLockView.setTypeface(null, Typeface.BOLD);
            }
        }
    }

    /**
     * The constructor wires the listeners once per holder, and bind restyles the holder for each
     * position it shows.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView appName;
        public SwitchButton lockSwitch;
        public ImageView appIcon;
        public TextView fakeLockView;

        public AppViewHolder(View itemView) {
            super(itemView);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
            // The switch comes from AppBootstrap rather than from a view id, and is forced
            // visible.
            lockSwitch = AppBootstrap.findLockSwitch(itemView);
            lockSwitch.setVisibility(View.VISIBLE);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);

            // The row click is wired only outside mode 2, so in mode 2 only the switch and the
            // fake-lock toggle respond.
            lockSwitch.setOnClickListener(new SwitchClickListener(this, lockSwitch));

            if (mode != 2) {
                itemView.setOnClickListener(this);
            }

            fakeLockView = (TextView) itemView.findViewById(R.id.tv_fake_lock);
            fakeLockView.setOnClickListener(new FakeLockClickListener(context, this, fakeLockView));
        }

        public void bind(AppInfo info) {
            appIcon.setImageDrawable(info.getIcon());

            // Set the initial state without animating the switch
            long animDuration = lockSwitch.getAnimationDuration();
            lockSwitch.setAnimationDuration(0);
            // Both the normal lock (1) and the fake lock (2) show as checked.
            lockSwitch.setChecked(info.getState() == 1 || info.getState() == 2);

            lockSwitch.setAnimationDuration(animDuration);

            if (mode == 3) {
                // Reads the alias through the layout position, which during binding is the same
                // item as info.
                appName.setText(apps.get(getLayoutPosition()).getAlias());
            } else {
                appName.setText(info.getLabel());
            }

            if (mode != 2) {
                fakeLockView.setVisibility(View.GONE);
            }

            // Both branches set the background, colour and typeface, because a recycled holder may
            // still carry the other style.
            if (info.getState() == 2) {
                fakeLockView.setBackground(context.getResources().getDrawable(AppBootstrap.getFakeLockIndicatorRes()));
                fakeLockView.setTextColor(AppBootstrap.getAccentColor(context));
                fakeLockView.setTypeface(null, Typeface.BOLD);
            } else {
                fakeLockView.setBackground(context.getResources().getDrawable(R.drawable.indicator_fake_lock_disable));
                fakeLockView.setTextColor(Color.GRAY);
                fakeLockView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Does the same work as SwitchClickListener.onClick, using this holder's own switch, for
         * taps on the row outside the switch.
         */
        public void onClick(View view) {
            int position = getAdapterPosition();
            sendReloadBroadcast(context, apps.get(position));
            if (apps.get(position).getState() == 1) {
                apps.get(position).setState(0);
                lockSwitch.setChecked(false);
                database.removeLockedApp(apps.get(position));

                if (mode == 2) {
                    apps.remove(position);
                    notifyItemRemoved(position);
                    if (apps.size() == 0) {
                        sendReloadBroadcast(context, null);
                    }
                } else {
                    if (apps.get(position).getPackageName().equals("squall.advance.lock.install")) {
                        AppInfo installer = new AppInfo();
                        installer.setPackageName("com.google.android.packageinstaller");
                        database.removeLockedApp(installer);
                        AppInfo defaultInstaller = new AppInfo();
                        defaultInstaller.setPackageName("com.android.packageinstaller");
                        database.removeLockedApp(defaultInstaller);
                        AppInfo lockedInstaller = new AppInfo();
                        lockedInstaller.setPackageName("squall.advance.lock.install");
                        database.removeLockedApp(lockedInstaller);
                    }
                }
            } else {
                if (apps.get(position).getPackageName().equals("squall.advance.lock.call")
                        && Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        AdvanceLockFragment.current.requestPermissions
                                (new String[]{Manifest.permission.READ_PHONE_STATE}, 1193);
                    } else {
                        AppInfo app = new AppInfo();
                        app.setPackageName("squall.advance.lock.call");
                        database.insertLockedApp(app, 1);
                        lockSwitch.setChecked(true);
                        apps.get(position).setState(1);
                    }
                } else if (apps.get(position).getPackageName().equals("squall.advance.lock.install")) {
                    AppInfo googleInstaller = new AppInfo();
                    googleInstaller.setPackageName("com.google.android.packageinstaller");
                    database.insertLockedApp(googleInstaller, 1);
                    AppInfo googleDefaultInstaller = new AppInfo();
                    googleDefaultInstaller.setPackageName("com.android.packageinstaller");
                    database.insertLockedApp(googleDefaultInstaller, 1);
                    AppInfo installer = new AppInfo();
                    installer.setPackageName("squall.advance.lock.install");
                    database.insertLockedApp(installer, 1);
                    database.insertLockedApp(installer, 1);
                    apps.get(position).setState(1);
                    lockSwitch.setChecked(true);
                } else {
                    apps.get(position).setState(1);
                    lockSwitch.setChecked(true);
                    database.insertLockedApp(apps.get(position), 1);
                }
            }
        }
    }
}
