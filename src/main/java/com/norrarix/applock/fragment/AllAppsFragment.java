/*
 * Lists launchable apps other than this one with their lock state, filtered by a search string,
 * under an optional banner ad. AppLoadTask queries launcher activities and keeps one entry per
 * package. It publishes those whose label matches searchQuery, placing locked rows in front and
 * the rest at the end. While resumed, AppUpdateReceiver reacts to local broadcasts: an item extra
 * resets that app's row and resorts, and a search extra cancels the load and starts one for the
 * new query. searchQuery is shared by receiver and task, and a finished load overwrites it with a
 * marker.
 */
package com.norrarix.applock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norrarix.applock.AppInfo;
import com.norrarix.applock.AppListAdapter;
import com.norrarix.applock.R;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.activity.LockMainActivity;
import com.norrarix.applock.helper.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AllAppsFragment extends Fragment {
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    public List<AppInfo> items;
    AppLoadTask loadTask;
    AppDatabase lockManager;
    Context context;
    Fragment self;
    /**
     * Registered in onResume and unregistered in onPause, so it only hears broadcasts while the
     * fragment is resumed.
     */
    AppUpdateReceiver receiver;
    /**
     * The empty starting query matches every label, because any string contains the empty string.
     */
    String searchQuery = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_lock_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_applock);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        receiver = new AppUpdateReceiver();
        context = getActivity().getApplicationContext();

        items = new ArrayList<>();
        // Passes 1 where the locked and advance lists pass 2 and 3.
        adapter = new AppListAdapter(items, getContext(), 1);
        recyclerView.setAdapter(adapter);
        self = this;
        // Reset on every view creation so the first load is unfiltered even if an earlier load
        // left the marker.
        searchQuery = "";
        MobileAds.initialize(context, "ca-app-pub-0000000000000000/0000000000");

        final AdView adView = view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);

        if (!LockMainActivity.adRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AllAppsAdListener(this, adView));

        }

        loadTask = new AppLoadTask();
        loadTask.execute();

    }

    class AppLoadTask extends AsyncTask<Void, AppInfo, Void> {

        private AppLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            lockManager = AppDatabase.getInstance(context);
            items.clear();
            adapter.notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // "+_+|" marks that the current query has already been loaded
            if (!searchQuery.equals("+_+|")) {
                final PackageManager pm = context.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // One ResolveInfo per launcher activity, so an app with two launcher icons appears
                // twice; the set below keeps one entry per package.
                final List<ResolveInfo> launcherApps = pm.queryIntentActivities(mainIntent, 0);
                HashSet<String> packageNameList = new HashSet<>(0);
                Collections.sort(launcherApps, new PackageNameComparator(this));
                for (ResolveInfo app : launcherApps) {
                    packageNameList.add(app.activityInfo.packageName);
                }

                for (String packageName : packageNameList) {
                    try {
                        // skip this app itself
                        if (!packageName.equals(context.getPackageName())) {

                            AppInfo appInfo = AppUtils.getAppInfo(context, packageName);
                            // Case-insensitive substring test: query "OT" matches the label
                            // "Notes" because "notes" contains "ot".
                            if (appInfo.getLabel().toLowerCase().contains(searchQuery.toLowerCase())) {
                                if (lockManager.isLocked(packageName)) appInfo.setState(1);
                                else appInfo.setState(0);
                                publishProgress(appInfo);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... app) {
            // A task replaced by a newer search adds nothing more.
            if (isCancelled()) return;
            if (app[0].getState() == 1) {  // add locked app on beginning of list
                items.add(0, app[0]);
                // Locked rows stack in reverse arrival order: locked A then locked B leaves B at 0
                // and A at 1.
                adapter.notifyItemInserted(0);
            } else {  //  add unlocked app on ending of list
                items.add(app[0]);
                adapter.notifyItemInserted(items.size() - 1);
            }
            super.onProgressUpdate(app);
        }

        @Override
        protected void onPostExecute(Void o) {
            // One full refresh after the per-item inserts rebinds every row once loading ends.
            adapter.notifyDataSetChanged();
            // After this, the receiver treats any SEARCH value other than the marker as new, so
            // repeating the last query reloads.
            searchQuery = "+_+|";
            super.onPostExecute(o);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Senders must use this action; the receiver acts on an EXTRAS_ITEM or a SEARCH extra,
        // checked in that order.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("squall.action.reload.app"));
    }

    class AppUpdateReceiver extends BroadcastReceiver {
        private AppUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.hasExtra("EXTRAS_ITEM")) {
                    AppInfo item = (AppInfo) intent.getSerializableExtra("EXTRAS_ITEM");
                    for (int i = 0; i < items.size(); ++i) {
                        if (items.get(i).getPackageName().equals(item.getPackageName())) {
                            // Only the first row with a matching package name changes, and it is
                            // set to 0 whatever state the extra carries.
                            items.get(i).setState(0);
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                    // LockStateComparator puts state-1 rows first; Collections.sort is stable, so
                    // rows with equal state keep their order.
                    Collections.sort(items, new LockStateComparator(this));
                    adapter.notifyDataSetChanged();
                } else if (intent.hasExtra("SEARCH")) {
                    android.util.Log.e("", "start SEARCH");
                    // An equal query is skipped; since a finished load leaves the marker in
                    // searchQuery, this only happens before that query's load completes.
                    if (!searchQuery.equals(intent.getStringExtra("SEARCH"))) {
                        searchQuery = intent.getStringExtra("SEARCH");
                        // The earlier load stops, so its end does not mark the new query loaded.
                        loadTask.cancel(false);
                        loadTask = new AppLoadTask();
                        loadTask.execute();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


}
