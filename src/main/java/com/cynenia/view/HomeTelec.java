package com.cynenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import adapter.MenuAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.PreferenceStore;
import app.config.ConfigSettings;
import consent.ConsentError;
import consent.ConsentInfo;
import consent.ConsentPlatform;
import consent.ConsentRequestParams;
import app.device2.AdManager;
import app.device2.RemoteInitializer;
import model.DrawerItem;
import playcore.review.ReviewFlowManager;
import app.remote3.RemoteControlFragment;
import screens.SettingsFragment;
import screens.ShareFragment;
import screens.SuggestionFragment;
import screens.TermsFragment;
import util.ScreenUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeTelec extends AppCompatActivity {

    private static HomeTelec instance;
    private ConsentInfo consentInfo;
    /**
     * Set by configureAds from the "rate" remote value, and read by buildMenuItems when the drawer
     * is built.
     */
    private Boolean rateEnabled = false;
    /**
     * Last intent actually handled. onDrawerClosed compares it with pendingIntent so that the same
     * intent is not handled twice.
     */
    private Intent currentIntent;
    private FirebaseRemoteConfig remoteConfig;
    private DrawerLayout drawerLayout;
    private MenuAdapter menuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Intent waiting for the drawer to finish closing. It is set by navigate and is not cleared
     * after being handled in onDrawerClosed.
     */
    private Intent pendingIntent;
    private Intent homeIntent;
    /**
     * Keys are the URLs passed to showScreen, and values are the fragment classes that
     * replaceFragment instantiates by class name. Insertion order matters to findScreenUrl, where
     * the last matching key wins.
     */
    public static final Map<String, Class<? extends Fragment>> screensByUrl = Collections.synchronizedMap(new LinkedHashMap<>());
    static {
        screensByUrl.put("mdSony://Home",           RemoteControlFragment.class);
        screensByUrl.put("mdSony://Reglages",       SettingsFragment.class);
        screensByUrl.put("mdSony://Suggestion",     SuggestionFragment.class);
        screensByUrl.put("mdSony://Share",          ShareFragment.class);
        screensByUrl.put("mdSony://Cgu",            TermsFragment.class);
    }

    private final BroadcastReceiver remoteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions are matched with contains rather than equals. A connection shows the
            // device's friendly name as the subtitle and asks for a review, so a review request
            // follows every successful connection.
            if (action.contains("com.remote.universal.REMOTE_INITIALIZED")) {
                RemoteInitializer remoteInit = RemoteInitializer.INSTANCE;
                if (remoteInit.getDevice() != null) {
                    showTitle(remoteInit.getDevice().getFriendlyName());
                    requestReview();
                }
            } else if (action.contains("com.remote.universal.REMOTE_CLEARED")) {
                showTitle(getString(R.string.Not_connected));
            }
        }
    };

    private void loadRemoteConfig() {
        // The listener is tied to this activity, so the Tasks API drops it if the activity stops
        // before the fetch completes. On completion, ads are reconfigured and the drawer is
        // rebuilt so the rating entry reflects the fetched "rate" value; setupDrawerList also
        // navigates home again.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, (task) -> {
            configureAds();
            try {
                setupDrawerList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Applies the current values (defaults or previously activated ones) immediately, without
        // waiting for the fetch. This is what sets rateEnabled before onCreate first builds the
        // drawer.
        configureAds();
    }

    private String currentUrl = "";

    private List buildMenuItems() {

        List items = new ArrayList<DrawerItem>();
        items.add(new DrawerItem(getString(R.string.menuTelec),       "mdSony://Home",          R.drawable.ic_menu_home));
        items.add(new DrawerItem(getString(R.string.menuParam),       "mdSony://Reglages",      R.drawable.ic_menu_manage));
        items.add(new DrawerItem(getString(R.string.menuSuggestion),  "mdSony://Suggestion",    R.drawable.ic_menu_find));
        if (rateEnabled){
            if (hasMarketApp()){
                items.add(new DrawerItem(getString(R.string.menuNote), "mdSony://Note", R.drawable.ratewhite));
            }
        }
        items.add(new DrawerItem(getString(R.string.menuPartage),     "mdSony://Share",         R.drawable.ic_menu_share));
        items.add(new DrawerItem(getString(R.string.cgu),             "mdSony://Cgu",           R.drawable.info));

        return items;
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.menu_bkg);
        actionBar.setBackgroundDrawable(bg);
        showTitle(getString(R.string.Not_connected));
    }

    /**
     * Guards startAds, which can be reached both from requestConsent and from the consent form
     * callback.
     */
    private final AtomicBoolean adsStarted = new AtomicBoolean(false);

    private void requestConsent() {
        ConsentRequestParams params = new ConsentRequestParams.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = ConsentPlatform.getConsentInfo(this);
        consentInfo.requestConsentInfoUpdate(
                        this,
                        params,
                        this::loadConsentForm,
                        HomeTelec::logConsentError
                );

        // Covers consent already granted in an earlier session: ads can start at once, without
        // waiting for the update callback.
        if (consentInfo.canRequestAds()) {
            startAds();
        }
    }

    private void setupDrawer(){
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {}
            @Override
            public void onDrawerClosed(View view) {
                // Only an intent different from the last handled one is acted on. Because
                // pendingIntent keeps its value, closing the drawer again later finds it equal to
                // currentIntent and does nothing.
                if (pendingIntent != null) {
                    if(currentIntent == null || !pendingIntent.equals(currentIntent)) {
                        handleIntent(pendingIntent);
                        currentIntent = pendingIntent;
                    }
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void setupDrawerList(){
        ListView list = (ListView) findViewById(R.id.left_drawer_list);
        // Menu items are rebuilt from scratch each time, so a changed rateEnabled takes effect
        // here.
        menuAdapter = new MenuAdapter(this, buildMenuItems());
        list.setAdapter(menuAdapter);
        // Replaces any lazily created home intent. handleIntent compares intents with homeIntent
        // by reference, so this field must hold the object that is navigated.
        homeIntent = new Intent().setData(Uri.parse("mdSony://Home")).putExtra("title", getString(R.string.menuTelec));
        openDefaultHome();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                MenuAdapter adapter = (MenuAdapter) parent.getAdapter();
                DrawerItem item = adapter.getMenuItem(position);
                intent.setData(Uri.parse(item.getUrl()));
                intent.putExtra("store", item.getStore());
                intent.putExtra("title", item.getTitle());
                // The rating entry bypasses navigation and opens the store page for this package
                // in a new task.
                if(item.getUrl().equals("mdSony://Note")) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                }else{
                    openIntent(intent);
                }
            }
        });
    }

    private void checkFirstRun() {
        // Stored in the "code.json" preferences file. The "firstrun" flag defaults to true when
        // absent.
        SharedPreferences appPreferences = getSharedPreferences("code.json", MODE_PRIVATE);
        boolean isFirstRun = appPreferences.getBoolean("firstrun", true);
        if (isFirstRun) {
            // Posting to the content frame delays the prompt until after the view hierarchy is
            // laid out, so its target view can be found.
            findViewById(R.id.content_frame).post(new Runnable() {
                @Override
                public void run() {
                    showNoDevicePrompt();
                }
            });
            // The flag is cleared immediately, so the prompt is shown on the first launch only,
            // even if it is never seen.
            appPreferences.edit().putBoolean("firstrun", false).apply();
        }
    }

    private void startAds() {
        // getAndSet returns the previous value, so only the first caller sees false and starts the
        // ads thread.
        if (adsStarted.getAndSet(true)) return;
        new Thread(this::initMobileAds).start();
    }

    private void onConsentUpdated(ConsentError error) {
        if (error != null) {
            Log.w("CMP", String.format("%s: %s", error.getCode(), error.getMessage()));
        }

        // Checked again after the form flow, since the user's choice may now allow ads.
        if (consentInfo.canRequestAds()) {
            startAds();
        }
    }

    private void loadConsentForm() {
        ConsentPlatform.loadAndShowFormIfRequired(this, this::onConsentUpdated);
    }

    private static void logConsentError(ConsentError error) {
        Log.w("CMP", String.format("%s: %s", error.getCode(), error.getMessage()));
    }

    private static void onAdsInitialized(InitializationStatus status) { }

    private void initAdsUi() {
        AdManager.Companion.loadInterstitial(this);
    }

    /**
     * Runs on the background thread started by startAds. Loading the interstitial is posted back
     * to the UI thread right after initialize returns, without waiting for its completion
     * callback.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, HomeTelec::onAdsInitialized);
        runOnUiThread(this::initAdsUi);
    }

    /**
     * Turns the system bar insets into margins on the drawer layout so its content is not drawn
     * under the status or navigation bars. Returning CONSUMED stops the insets from reaching child
     * views.
     */
    private static WindowInsetsCompat applyInsets(View v, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        mlp.leftMargin = insets.left;
        mlp.bottomMargin = insets.bottom;
        mlp.rightMargin = insets.right;
        mlp.topMargin = insets.top;
        v.setLayoutParams(mlp);
        return WindowInsetsCompat.CONSUMED;
    }

    private void onReviewInfo(ReviewFlowManager manager, Task<ReviewInfo> task) {
        // A failed review request is ignored, and no flow is shown.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            manager.launchReviewFlow(this, reviewInfo);
        }
    }

    private synchronized void showScreen(String url) {
        replaceFragment(url,true);
    }

    private synchronized void replaceFragment(String tag, boolean replace) {
        currentUrl = findScreenUrl(tag);
        // only creates the screen if no fragment with this tag is shown yet
        Fragment current = getSupportFragmentManager().findFragmentByTag(tag);
        if (current == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                    getClassLoader(),
                    screensByUrl.get(currentUrl).getName()
            );
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
        }
    }

    private void configureAds() {
        // Each remote key is copied into AdManager before loadInterstitial is called, so the load
        // sees the new settings.
        AdManager.Companion.setInterstitialReady(remoteConfig.getBoolean("inter_home"));
        AdManager.Companion.setAdLoading(remoteConfig.getBoolean("inter_back"));
        AdManager.Companion.setNativeReady(remoteConfig.getBoolean("inter_select"));

        AdManager.Companion.setAdsEnabled(remoteConfig.getBoolean("inter_open"));
        AdManager.Companion.setThreshold(remoteConfig.getDouble("inter_delay"));
        AdManager.Companion.setNativeAdEnabled(remoteConfig.getBoolean("native"));
        rateEnabled = remoteConfig.getBoolean("rate");

        AdManager.Companion.loadInterstitial(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate for the splash screen library to take over the launch
        // theme.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        // Tablets and TVs are locked to landscape; every other device is locked to portrait.
        if (ScreenUtils.isTablet(this) || ScreenUtils.isTv(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.global);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.drawer_layout),
                HomeTelec::applyInsets
        );
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A fetch is served from cache if the last one was less than 3600 seconds (one hour) ago.
        ConfigSettings remoteConfigSettings = new ConfigSettings.Builder().setMinimumFetchIntervalSeconds(3600).build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // Values from the XML defaults are used until a fetch is activated.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Must run before setupDrawerList, because the configureAds call inside it sets
        // rateEnabled, which the first drawer build reads.
        loadRemoteConfig();

        IntentFilter filter = new IntentFilter("com.remote.universal.REMOTE_INITIALIZED");
        filter.addAction("com.remote.universal.REMOTE_CLEARED");
        // Unregistered in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteReceiver, filter);
        instance = this;
        setupActionBar();
        setupDrawer();
        // Needs drawerLayout from setupDrawer, because navigate checks whether the drawer is open.
        setupDrawerList();
        checkFirstRun();
        // Runs last, so the consent flow starts after the UI is set up.
        requestConsent();
    }

    @Override
    protected void onDestroy() {
        // An IllegalArgumentException from releasing or unregistering is printed, so
        // super.onDestroy still runs.
        try {
            RemoteInitializer.INSTANCE.release(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // the menu key toggles the navigation drawer
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                return true;
            // Back is consumed on key down; the matching key up in onKeyUp finishes the activity,
            // so Back closes the screen even when the drawer is open.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button toggles the drawer. Every other item returns false for
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RemoteInitializer.INSTANCE.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Aligns the drawer toggle icon with the drawer's restored open or closed state. It is
        // skipped if setupDrawer never ran.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean simpleView = PreferenceStore.getInstance(this).isSimpleView();
        // Resumes the remote with the user's simple-view preference read fresh each time, so a
        // setting changed elsewhere applies on return.
        RemoteInitializer.INSTANCE.resume(this, simpleView);
    }

    public void setPendingIntent(Intent intent){
        pendingIntent = intent;
    }

    public void updateTitle(String url, String defaultTitle){
        setCurrentUrl(url);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Uses the matching drawer item's title when the URL is in the menu, and otherwise
            // defaultTitle.
            actionBar.setTitle(getTitleFor(url, defaultTitle));
        }
    }

    public void openIntent(Intent intent) {
        navigate(intent,intent.getStringExtra("title"));
    }

    public void navigate(Intent intent, String defaultTitle) {
        // Intents without data are not navigated; only the title is updated.
        if(intent.getDataString() != null){
            // while the drawer is open, the intent is handled once it has closed
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                setPendingIntent(intent);
                drawerLayout.closeDrawer(Gravity.START);
            }else{
                setPendingIntent(null);
                handleIntent(intent);
                currentIntent = intent;
            }
        }
        updateTitle(defaultTitle, intent.getStringExtra("title"));
    }

    public Intent getHomeIntent(){
        // Lazily built for callers that run before setupDrawerList has created it.
        if (homeIntent == null) {
            homeIntent = new Intent().setData(Uri.parse("mdSony://Home")).putExtra("title", getString(R.string.menuTelec));
        }
        return homeIntent;
    }

    public String getTitleFor(String url, String defaultTitle){
        MenuAdapter adapter = menuAdapter;
        // Returns defaultTitle both before the drawer is built and for URLs that have no menu
        // item.
        if(adapter == null) return defaultTitle;
        DrawerItem item = adapter.findByUrl(url);
        if(item == null) return defaultTitle;
        return item.getTitle();
    }

    public String findScreenUrl(String tag) {
        String url = "";
        for (Map.Entry<String, Class<? extends Fragment>> entry : screensByUrl.entrySet()) {
            if (entry.getKey().contains(tag)) {
                url = entry.getKey();
            }
        }
        // The reference comparison holds only while url is still the initial literal, meaning no
        // entry matched.
        return (url == "") ? "mdSony://Home" : url;
    }

    public void handleIntent(Intent intent) {
        String dataString = intent.getDataString();
        String authority = "";
        String[] parts = dataString.replace("mdSony://", "").split("/");
        // A non-mdSony URL is handed to another app if any activity can view it. Otherwise the
        // store page named by the "store" extra opens.
        if(!"mdSony".equals(intent.getScheme())) {
            if (canHandleUrl(intent.getDataString())) {
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getStringExtra("store"))));
            }
            drawerLayout.closeDrawers();
            return;
        }
        // split always returns at least one element, so this branch is taken even for an empty
        // remainder.
        if (parts.length >= 1) {
            authority = parts[0].toLowerCase(Locale.getDefault());
        }
        updateTitle(intent.getDataString(),intent.getStringExtra("title"));
        if ("home".equals(authority)){
            showScreen("mdSony://Home");
        }else if ("reglages".equals(authority)){
            showScreen("mdSony://Reglages");
        }else if ("app".equals(authority)){
            showScreen("mdSony://App");
        }else if ("share".equals(authority)){
            showScreen("mdSony://Share");
        }else if ("note".equals(authority)){
            String market_link = this.getString(R.string.market_link);
            Intent marketLink = new Intent(Intent.ACTION_VIEW, Uri.parse(market_link));
            // The market link opens only if some installed activity can handle it; otherwise
            // nothing happens.
            if (marketLink.resolveActivity(getPackageManager()) != null){
                startActivity(marketLink);
            }
        }else if ("suggestion".equals(authority)){
            showScreen("mdSony://Suggestion");
        }else if ("cgu".equals(authority)){
            showScreen("mdSony://Cgu");
        }else{
            // Reference check on homeIntent. An unknown authority on any other intent is
            // redirected to the home intent, whose "home" authority stops the redirection.
            if(intent == homeIntent) {
                showScreen("mdSony://Home");
            }else {
                reopenHome();
            }
        }
    }

    public void reopenHome(){
        handleIntent(homeIntent);
    }

    public void openDefaultHome(){
        navigate(getHomeIntent(), getHomeIntent().getStringExtra("title"));
    }

    public boolean canHandleUrl(String url) {
        PackageManager packageManager = getPackageManager();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List list = packageManager.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches a default VIEW intent for the URL.
        return (list.size() > 0);
    }

    public boolean hasMarketApp() {
        boolean noHandlers = false;
        try {
            Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
            noHandlers = this.getPackageManager().queryIntentActivities(deepLinkIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        }catch(Exception e) {
            // Any failure during the lookup counts as no market app.
            return false;
        }
        return !noHandlers;
    }

    public void requestReview() {
        ReviewFlowManager manager = ReviewManagerFactory.create(this);
        manager.requestReview().addOnCompleteListener((task) -> onReviewInfo(manager, task));
    }

    public synchronized void setCurrentUrl(String url){
        if(menuAdapter == null) return;
        // URLs not present in the drawer leave the selection and currentUrl unchanged.
        if(menuAdapter.findByUrl(url) == null) return;
        currentUrl = url;
        menuAdapter.setSelectedUrl(url);
        menuAdapter.notifyDataSetChanged();
    }

    public void showTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Connection state goes into the subtitle, so the screen title set by updateTitle is
            // kept.
            actionBar.setSubtitle(title);
        }
    }
    private void showNoDevicePrompt() {
        // Points at the refresh action view. The builder needs that view to exist, which is why
        // checkFirstRun posts this call after layout.
        new MaterialTapTargetPrompt.Builder(this)
                .setPrimaryText(getString(R.string.Screen_Search_Title))
                .setSecondaryText(getString(R.string.No_device_connexion_message))
                .setMaxTextWidth(R.dimen.max_prompt_width)
                .setTarget(R.id.action_refresh)
                .setIcon(R.drawable.search)
                .show();
    }

}
