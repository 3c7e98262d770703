/*
 * Builds three fixed lock entries, for Wi-Fi, Bluetooth and calls, and shows them in a list under
 * an optional banner ad. onViewCreated prepares the list, adapter and context, then starts
 * AdvanceLoadTask. The task clears the list, builds the entries in the background with
 * createLockItems, and adds them one by one on the UI thread. The permission callback later
 * updates the call entry by its position in that list.
 */
package com.norrarix.applock.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import java.util.ArrayList;
import java.util.List;

public class AdvanceLockFragment extends Fragment {
    private RecyclerView recyclerView;
    private AppListAdapter adapter;

    /**
     * Backing list shared with the adapter; it is replaced in onViewCreated and changed on the UI
     * thread by the task callbacks and the permission handler.
     */
    public List<AppInfo> items;
    Context context;
    AdvanceLoadTask loadTask;
    /**
     * Null until the first load task's onPreExecute runs; createLockItems and the permission
     * handler both read it.
     */
    AppDatabase lockManager;
    /**
     * Static, so it refers to whichever instance most recently created its view.
     */
    public static Fragment current;


    private class AdvanceLoadTask extends AsyncTask<Void, AppInfo, Void> {

        @Override
        protected void onPreExecute() {
            // Fetched here because onPreExecute finishes before doInBackground starts, so
            // createLockItems finds it set.
            lockManager = AppDatabase.getInstance(context);
            items.clear();
            adapter.notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on the background thread and reads only the application context, so it
            // may finish after the fragment is detached.
            List<AppInfo> listItem = createLockItems();
            if (listItem != null) {
                for (int i = 0; i < listItem.size(); ++i) {
                    publishProgress(listItem.get(i));
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(AppInfo... app) {
            // Entries arrive in createLockItems order, so wifi ends at index 0, Bluetooth at 1 and
            // call at 2, the index the permission handler uses.
            items.add(app[0]);
            adapter.notifyDataSetChanged();
            super.onProgressUpdate(app);
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
        }
    }


    /**
     * Each entry uses a fixed key as its package name, and that key is what isLocked is asked
     * about; the state is 1 when it reports locked and 0 otherwise. Labels and descriptions come
     * from resources through the application context.
     */
    private List<AppInfo> createLockItems() {
        List<AppInfo> itemList = new ArrayList<>();
        AppInfo wifiItem = new AppInfo();
        wifiItem.setLabel(context.getString(R.string.advance_lock_wifi));
        wifiItem.setPackageName("squall.advance.lock.wifi");
        wifiItem.setIcon(context.getResources().getDrawable(R.drawable.ic_wifi));
        if (lockManager.isLocked("squall.advance.lock.wifi"))
            wifiItem.setState(1);
        else wifiItem.setState(0);
        wifiItem.setAlias(context.getString(R.string.advance_lock_wifi_description));
        itemList.add(wifiItem);
        AppInfo bluetoothItem = new AppInfo();
        bluetoothItem.setLabel(context.getString(R.string.advance_lock_bluetooth));
        bluetoothItem.setPackageName("squall.advance.lock.bluetooth");
        bluetoothItem.setIcon(context.getResources().getDrawable(R.drawable.ic_bluetooth));
        if (lockManager.isLocked("squall.advance.lock.bluetooth"))
            bluetoothItem.setState(1);
        else bluetoothItem.setState(0);
        bluetoothItem.setAlias(context.getString(R.string.advance_lock_bluetooth_description));
        itemList.add(bluetoothItem);
        AppInfo callItem = new AppInfo();
        callItem.setLabel(context.getString(R.string.advance_lock_call));
        callItem.setPackageName("squall.advance.lock.call");
        callItem.setIcon(context.getResources().getDrawable(R.drawable.ic_call));
        if (lockManager.isLocked("squall.advance.lock.call"))
            callItem.setState(1);
        else callItem.setState(0);
        callItem.setAlias(context.getString(R.string.advance_lock_call_description));
        itemList.add(callItem);
        return itemList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.app_lock_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        current = this;

        recyclerView = view.findViewById(R.id.rv_applock);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Set before the task starts; the entries, the database lookup and the permission check
        // all read this field.
        context = getActivity().getApplicationContext();

        items = new ArrayList<>();
        // The last argument is 3 here, where the all-apps and locked lists pass 1 and 2.
        adapter = new AppListAdapter(items, getContext(), 3);
        recyclerView.setAdapter(adapter);

        MobileAds.initialize(context, "ca-app-pub-0000000000000000/0000000000");

        final AdView adView = view.findViewById(R.id.adView);
        // Hidden first; AdvanceAdListener shows it only after an ad loads, so with ads removed or
        // a failed load the slot stays collapsed.
        adView.setVisibility(View.GONE);

        // When the static flag is set, no request is sent and no listener is attached.
        if (!LockMainActivity.adRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdvanceAdListener(this, adView));

        }


        loadTask = new AdvanceLoadTask();
        loadTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1193 is handled; any other code gets just the superclass call.
        switch (requestCode) {
            // Index 2 is the call entry from createLockItems. Until the load task has published
            // all three items, the result changes nothing. Only a grant is saved to the database.
            // A denial resets the on-screen row to 0 and nothing more.
            case 1193:
                if (items.size() < 3) break;
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    items.get(2).setState(1);
                    adapter.notifyDataSetChanged();
                    // For example, after a grant the call row shows 1 and the call entry goes to
                    // insertLockedApp with state 1.
                    lockManager.insertLockedApp(items.get(2), 1);
                } else {
                    items.get(2).setState(0);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
