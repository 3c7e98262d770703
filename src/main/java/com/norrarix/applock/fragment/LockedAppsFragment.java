/*
 * Shows the apps the database reports as locked, filtered by a search string, with an empty-state
 * view and an optional banner ad. LockedAppsLoadTask reads the locked apps in the background,
 * publishes those matching searchQuery, and on completion shows or hides the empty view. While
 * resumed, LockedAppsReceiver keeps the list in step with local broadcasts: an item extra adds or
 * removes that app's row, and a search extra clears the list and restarts loading. As in the
 * all-apps list, a finished load overwrites searchQuery with a marker.
 */
package com.norrarix.applock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.norrarix.applock.AppInfo;
import com.norrarix.applock.AppListAdapter;
import com.norrarix.applock.R;
import com.norrarix.applock.database.AppDatabase;
import com.norrarix.applock.activity.LockMainActivity;

import java.util.ArrayList;
import java.util.List;

public class LockedAppsFragment extends Fragment {
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    public List<AppInfo> items;
    AppDatabase lockManager;
    Context context;
    LockedAppsLoadTask loadTask;
    LockedAppsReceiver receiver;
    /**
     * Its visibility is recomputed after each completed load and after each broadcast, from
     * whether items is empty.
     */
    LinearLayout emptyView;
    Fragment self;
    String searchQuery = "";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_lock_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_applock);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        receiver = new LockedAppsReceiver();
        context = getActivity().getApplicationContext();
        items = new ArrayList<>();
        // Passes 2 where the all-apps and advance lists pass 1 and 3.
        adapter = new AppListAdapter(items, getContext(), 2);
        recyclerView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.ll_no_app_locked);
        self = this;
        MobileAds.initialize(context, "ca-app-pub-0000000000000000/0000000000");
        final AdView adView = view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        if (!LockMainActivity.adRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new LockedAppsAdListener(this, adView));
        }
        // Reset before the task starts so the first load is unfiltered, even if an earlier load
        // left the marker.
        searchQuery = "";
        loadTask = new LockedAppsLoadTask();
        loadTask.execute();
    }

    private class LockedAppsLoadTask extends AsyncTask<Void, AppInfo, Void> {

        @Override
        protected void onPreExecute() {
            lockManager = AppDatabase.getInstance(context);
            items.clear();
            adapter.notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The whole locked list is fetched and filtered here; the query is not passed to the
            // database.
            List<AppInfo> listItem = lockManager.getLockedApps(context);
            // "+_+|" marks that the current query has already been loaded
            if (!searchQuery.equals("+_+|") && listItem != null) {
                for (int i = 0; i < listItem.size(); ++i) {
                    // An empty query publishes every locked app; otherwise the label must contain
                    // the query ignoring case, so query "no" keeps a label "Notes".
                    if (searchQuery.equals("")) {
                        publishProgress(listItem.get(i));
                    } else if (listItem.get(i).getLabel().toLowerCase().contains(searchQuery.toLowerCase())) {
                        publishProgress(listItem.get(i));
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... app) {
            // A task replaced by a newer search adds nothing more.
            if (isCancelled()) return;
            // Rows are appended in the order the database returned them, with no ordering by
            // state.
            items.add(app[0]);
            adapter.notifyItemInserted(items.size() - 1);
            super.onProgressUpdate(app);
        }

        @Override
        protected void onPostExecute(Void o) {
            searchQuery = "+_+|";
            // Decided only after all matches are added; a query matching no locked app leaves
            // items empty and shows the view.
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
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
        // Listens on its own action, separate from the all-apps list, between onResume and
        // onPause.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("squall.action.reload.lockedapp"));
    }

    private class LockedAppsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("EXTRAS_ITEM")) {
                AppInfo item = (AppInfo) intent.getSerializableExtra("EXTRAS_ITEM");
                // State 1 appends the item at the end; any other state removes the first row with
                // the same package name, if there is one.
                if (item.getState() != 1) {
                    for (int i = 0; i < items.size(); ++i) {
                        if (items.get(i).getPackageName().equals(item.getPackageName())) {

                            items.remove(i);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }

                } else {
                    items.add(item);
                    adapter.notifyItemInserted(items.size() - 1);
                }


            } else if (intent.hasExtra("SEARCH")) {
                // Unlike the all-apps receiver, every SEARCH extra restarts loading, even one
                // equal to the current query.
                searchQuery = intent.getStringExtra("SEARCH");
                items.clear();
                adapter.notifyDataSetChanged();
                // The earlier load stops, so its end does not mark the new query loaded.
                loadTask.cancel(false);
                loadTask = new LockedAppsLoadTask();
                loadTask.execute();
            }
            // After a SEARCH the list is empty here, since the new rows arrive in later progress
            // updates, so the empty view stays shown until the new task finishes and decides
            // again.
            if (items.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

        }
    }

}
