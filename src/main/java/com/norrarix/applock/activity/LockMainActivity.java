/*
 * Hosts the main screen: a toolbar, three tabs in a ViewPager (all apps, locked apps, advanced
 * lock), and an options menu. The menu toggles the lock service, opens settings, starts an
 * ad-removal purchase, composes an email and searches apps. setupTabs() creates the tab fragments
 * once during onCreate(), and TabPagerAdapter holds them. The Play billing service is bound on
 * each resume, and the remove-ads item uses the bound billingService. currentTheme records the
 * theme this screen was built with.
 */
package com.norrarix.applock.activity;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.norrarix.applock.R;
import com.norrarix.applock.fragment.AdvanceLockFragment;
import com.norrarix.applock.fragment.AllAppsFragment;
import com.norrarix.applock.fragment.LockedAppsFragment;
import com.norrarix.applock.helper.AppPrefs;
import com.norrarix.applock.main.AppState;

import java.util.ArrayList;
import java.util.List;

public class LockMainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    ViewPager viewPager;
    Context activityContext;

    public static boolean inForeground = false;

    /**
     * Theme style resource this screen was created with, or -1 after finish(); onCreate sets it.
     */
    public static int currentTheme = -1;

    // Set by BillingServiceConnection when "remove_ads" was bought; the tabs then request no ad.
    public static boolean adRemoved = false;

    String searchQuery = "";

    IInAppBillingService billingService;
    ServiceConnection billingConnection = new BillingServiceConnection(this);



    @Override
    public void finish() {
        currentTheme = -1;

        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityContext = this;
        // setTheme comes before super.onCreate so the content view is inflated with
        // AppState.themeStyle.
        setTheme(AppState.themeStyle);
        currentTheme = AppState.themeStyle;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound on every resume with the Play Store package set explicitly; onDestroy unbinds only
        // when billingService is non-null.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingIntent.setPackage("com.android.vending");
        bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_active_service:
                AppPrefs prefs = AppPrefs.getInstance(activityContext);
                // The lock-service flag defaults to true when it has never been set. Each tap
                // flips it, shows a toast for the new state and sets the icon that
                // onCreateOptionsMenu would choose for that state.
                if (prefs.getBoolean("KEY_ACTIVE_LOCK_SERVICE", true)) {
                    Toast.makeText(activityContext, getString(R.string.lock_service_disable), Toast.LENGTH_SHORT).show();
                    prefs.setBoolean("KEY_ACTIVE_LOCK_SERVICE", false);
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_unlocked));
                } else {
                    Toast.makeText(activityContext, getString(R.string.lock_service_enable), Toast.LENGTH_SHORT).show();
                    prefs.setBoolean("KEY_ACTIVE_LOCK_SERVICE", true);
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_locked));
                }
                break;

            case R.id.action_settings:
                Intent settingIntent = new Intent(activityContext, SettingActivity.class);
                startActivity(settingIntent);
                break;

            case R.id.action_remove_ads:
                try {
                    Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    billingIntent.setPackage("com.android.vending");
                    bindService(billingIntent, billingConnection, Context.BIND_AUTO_CREATE);

                    // Requests a billing API version 3 buy intent for the in-app product
                    // remove_ads and launches its BUY_INTENT with request code 1001. Any failure,
                    // including billingService still being null, lands in the catch and is only
                    // logged.
                    Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "remove_ads", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.action_about:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + Uri.encode("support@mail.example")));
                startActivity(Intent.createChooser(intent, "Send mail..."));
                break;
        }
        // Every item, handled or not, also goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Setup SearchView
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search view uses this activity's searchable configuration. Its close button and
        // query changes are handed to SearchClearClickListener and SearchQueryListener.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Set on click listener
        closeButton.setOnClickListener(new SearchClearClickListener(this, searchView));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        MenuItem item = menu.findItem(R.id.action_active_service);

        AppPrefs prefs = AppPrefs.getInstance(activityContext);
        // The starting icon follows the stored flag, with the same true default as the toggle.
        if (prefs.getBoolean("KEY_ACTIVE_LOCK_SERVICE", true)) {
            item.setIcon(getResources().getDrawable(R.drawable.ic_menu_locked));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.ic_menu_unlocked));
        }
        return true;
    }

    private void setupTabs() {
        activityContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional; without it no support action bar is set.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this));
    }


    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Call order fixes page positions: 0 all apps, 1 locked apps, 2 advanced lock.
        adapter.addFragment(new AllAppsFragment(), getString(R.string.all_app_tab));
        adapter.addFragment(new LockedAppsFragment(), getString(R.string.all_locked_app));
        adapter.addFragment(new AdvanceLockFragment(), getString(R.string.advance_lock_tab));
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so position i pairs the i-th fragment with
     * the i-th title only because addFragment appends to both. FragmentPagerAdapter caches each
     * page's fragment once getItem has returned it.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        // This is used to display title on tabs
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding is guarded by billingService being set.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }


}
