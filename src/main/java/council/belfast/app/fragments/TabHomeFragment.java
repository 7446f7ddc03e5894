/*
 * Builds the home screen. It reads the configured tab list and takes the first tab whose
 * LOCAL_VIEW is HOME as the source of the layout, colour and title settings. The other top-level
 * tabs are shown as a list or a two-column grid under a header logo or title bar. Client branding
 * parameters are copied into MCSApplication statics before the header and cells are coloured. A
 * tap goes to onTabSelected, which dispatches on the tab's URL_TYPE and then on LOCAL_VIEW or the
 * form category code. Each target either replaces the realtabcontent container with a fragment on
 * the back stack or starts an activity. A GoogleApiClient connected between onStart and onStop
 * stores the last known location in public static strings. onResume and onStop bracket a
 * usage-analytics session.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.config.AppState;
import council.belfast.app.mobileWorker.CheckInFragmentActivity;
import council.belfast.app.mobileWorker.ExpressWorkerActivity;
import council.belfast.app.mobileWorker.LoneWorkerOptions;
import council.belfast.app.mobileWorker.MWHomeFragmentActivity;
import council.belfast.app.mobileWorker.MobileManagerActivity;
import council.belfast.app.myreports.MyReportsActivity;
import council.belfast.app.pojos.CATEGORY;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.COUNCIL;
import council.belfast.app.pojos.DraftReportData;
import council.belfast.app.pojos.ROOT_COMPONENT;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.safetyapp.AlarmFragment;
import council.belfast.app.safetyapp.FriendsFragment;
import council.belfast.app.safetyapp.QrScanFragment;
import council.belfast.app.safetyapp.SosAlertFragment;
import council.belfast.app.safetyapp.TabListFragment;
import council.belfast.app.tabs.Tab;
import council.belfast.app.tabs.Tabs;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabHomeFragment extends ListFragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Grid adapter built in onResume when the HOME tab asks for GRID_VIEW; GridAdapter.filter
     * calls notifyDataSetChanged through this field rather than through itself.
     */
    GridAdapter gridAdapter;
    /**
     * List adapter built in onResume for LIST_VIEW, an empty view name or any other value;
     * ListAdapter.filter notifies through this field.
     */
    ListAdapter listAdapter;
    /**
     * Set in onAttach, which the framework calls before onCreate, so onCreate can already use it
     * to build the API client and read client parameters.
     */
    FragmentActivity hostActivity;
    /**
     * Cells currently shown, rebuilt by onCreateView. Both adapters read it by position and
     * onTabSelected maps a click position straight into it, so the list order is the on-screen
     * order.
     */
    ArrayList<Tab> homeTabs = new ArrayList<Tab>();
    private TEXT_MESSAGES messages;
    /**
     * Tabs returned by AppUtils.filterTabs; only these are candidates for home cells, while the
     * HOME settings tab is searched for in the unfiltered list.
     */
    private ArrayList<Tab> allTabs;
    /**
     * DISPLAY_VIEW of the HOME tab; stays null when no tab has LOCAL_VIEW HOME, which makes
     * onResume fall through to the default list.
     */
    private String displayView;
    private GridView gridView;
    private EditText searchField;
    /**
     * HOME tab's SHOW_DESC; only the value "1", in any case, makes list rows show descriptions.
     */
    private String showDescription;
    /**
     * HOME tab's SHOW_ICON; only "1" lets list and grid cells load icons, and even then a cell
     * needs a valid icon URL.
     */
    private String showIcon;
    /**
     * HOME tab's text colour; when set together with colourList it overrides every cell's own text
     * colour.
     */
    private String tabTextColor;
    private String tabBgColor;
    private CLIENT_PARAMS clientParams;
    private String brandColour;
    /**
     * Copy of the HOME tab's TAB_BG_COLOR used for the grid background; null means showGrid uses
     * MCSApplication.backgroundColor.
     */
    private String gridBgColor;
    //for analytics
    private long sessionStartTime;
    /**
     * The HOME tab found in onCreateView; its TAB_ID becomes type_pk in the usage record, and it
     * is null when no HOME tab exists.
     */
    private Tab selectedTab;
    private GoogleApiClient apiClient;
    private Location lastLocation;
    private static final SparseArray<Double> DOUBLE_VALUES = new SparseArray<>();
    /**
     * Colours split from the HOME tab's comma-separated TAB_ARRAY_COLOR; cells cycle through them
     * by position, for example "#111111,#222222" gives two alternating backgrounds.
     */
    private ArrayList<String> colourList = new ArrayList<>();
    /**
     * Written by onConnected as decimal strings and readable from anywhere in the app; they keep
     * their previous values, null at first, when no last location is available.
     */
    public static String latitude, longitude;

    /**
     * The HOME tab's TAB_NAME; onCreateView declares a TextView with the same name, so it reads
     * this string through this.tabTitle.
     */
    private String tabTitle;
    /**
     * Height of one grid cell in pixels, recomputed on every GridAdapter.getView call from the
     * screen size.
     */
    private int gridCellHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment as a contributor to the options menu.
        setHasOptionsMenu(true);
        AppUtils.prepareView(hostActivity, null);
        // The client is built once per fragment instance with only the location API and this
        // fragment as both connection callback and failure listener; onStart and onStop connect
        // and disconnect it.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(hostActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        // Client parameters are loaded once here and reused by onCreateView for branding, header
        // logo and page theme.
        clientParams = AppUtils.getClientParams(hostActivity);
        // brandColour is set only when both APPLY_BRAND_COLOUR and its VALUE are present;
        // otherwise it stays null.
        if (clientParams.getAPPLY_BRAND_COLOUR() != null) {
            if (clientParams.getAPPLY_BRAND_COLOUR().getVALUE() != null) {
                brandColour = clientParams.getAPPLY_BRAND_COLOUR().getVALUE();
            }
        }

        // Built with the host activity once it is known, so it has to come after onAttach.
        contextHelper = new ContextHelper(hostActivity, null);
    }

    private ContextHelper contextHelper;

    /**
     * Returns true for tabs whose LOCAL_VIEW is "More" or "Home" in any case; a null LOCAL_VIEW
     * counts as visible, so such tabs become home cells.
     */
    private boolean isHiddenTab(Tab tab) {
        Logger.log(getClass(), "Local View: " + tab.getLOCAL_VIEW());
        return (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase("More"))
                || (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase("Home"));
    }

    /**
     * Attaches the given adapter, shows the grid and installs the click listener; the background
     * comes from gridBgColor or, failing that, MCSApplication.backgroundColor, and either must be
     * a string Color.parseColor accepts, such as "#RRGGBB".
     */
    private void showGrid(BaseAdapter adapter) {
        // Set custom adapter to gridview
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);

        if (gridBgColor != null) {
            gridView.setBackgroundColor(Color.parseColor(gridBgColor));
        } else {
            gridView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
        }
        gridView.setOnItemClickListener(new GridItemClickListener(TabHomeFragment.this));
    }

    /**
     * Creates PasteHtmlFragment through Fragment.instantiate, hands it the tab and swaps it into
     * realtabcontent on the back stack, so Back returns to the home screen.
     */
    private void showPasteHtmlTab(Tab tab) {
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
        PasteHtmlFragment fragment = (PasteHtmlFragment) Fragment.instantiate(hostActivity,
                PasteHtmlFragment.class.getName());
        fragment.setTab(tab);
        transaction.replace(R.id.realtabcontent, fragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }


    @Override
    public void onStart() {
        // Connection is asynchronous; the location is read later in onConnected, not here.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other Activity makes this cast throw
        // ClassCastException.
        hostActivity = (FragmentActivity) activity;
    }


    @Override
    public void onStop() {
        // The client is disconnected first, then one usage row is recorded. For example, a session
        // that started at 1,000 ms and stops at 61,000 ms stores active_time 60,000, start_ts
        // 1,000 and end_ts 61,000.
        apiClient.disconnect();
        super.onStop();
        ContentValues values = new ContentValues();
        values.put("active_time",
                System.currentTimeMillis() - sessionStartTime);
        values.put("end_ts", System.currentTimeMillis());
        values.put("start_ts", sessionStartTime);
        values.put("type", "TAB");
        // type_pk is added only when a HOME tab was found; otherwise the row is recorded without
        // it.
        if (selectedTab != null) {
            values.put("type_pk",
                    selectedTab.getTAB_ID());
        }
        AppUtils.recordUsage(hostActivity, values);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation returns the cached fix and may return null when none exists; in that
        // case latitude and longitude keep their earlier values.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            // Coordinates are turned into strings by concatenation, so a latitude of 51.5 becomes
            // "51.5".
            latitude = lastLocation.getLatitude() + "";
            longitude = lastLocation.getLongitude() + "";

            Logger.log(getClass(), "onConnected: " + latitude);
            Logger.log(getClass(), "onConnected: " + longitude);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * This class never requests location updates, so the position comes only from getLastLocation
     * in onConnected.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onResume() {
        // Rebuilds the adapter from the current homeTabs on every resume, so a return to this
        // fragment shows the full, unfiltered cell set.
        super.onResume();

        // Clears any search text before new watchers are attached, so the first filter call starts
        // from an empty query.
        if (searchField != null) {
            searchField.setText("");
        }


        // Start of the analytics session that onStop() measures.
        sessionStartTime = System.currentTimeMillis();

        Logger.log(getClass(), "----Display View----" + displayView);
        // Chooses the presentation. "LIST_VIEW" or an empty string gives a list, "grid_view" in
        // any case gives the grid, and null or any other value such as "TILES" gives a list with
        // the default watcher.
        if (displayView != null && (displayView.equalsIgnoreCase("LIST_VIEW") || displayView.isEmpty())) {
            listAdapter = new ListAdapter();
            setListAdapter(listAdapter);

            // searchField is assigned in onCreateView, which runs before onResume, so it is
            // non-null here.
            searchField.addTextChangedListener(new ListSearchWatcher(TabHomeFragment.this));

        } else if (displayView != null && displayView.equalsIgnoreCase("GRID_VIEW")) {

            gridAdapter = new GridAdapter();
            showGrid(gridAdapter);
            searchField.addTextChangedListener(new GridSearchWatcher(TabHomeFragment.this));
        } else {
            listAdapter = new ListAdapter();
            setListAdapter(listAdapter);
            searchField.addTextChangedListener(new DefaultSearchWatcher(TabHomeFragment.this));
        }


    }


    /*
     * Clear backstack if user added any fragment
     */

    private void clearBackStack() {
        // Clearing the search text also resets the field's padding to 5 px on each side.
        if (searchField != null) {
            searchField.setText("");
            searchField.setPadding(5, 5, 5, 5);
        }
        // Log lines here are tagged with AppUtils instead of this class.
        Class clazz = AppUtils.class;
        // Get the Activity's FragmentManager
        FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();

        // The count is read once; popBackStack is asynchronous and only queues each pop, so the
        // loop cannot use the live count to decide when to stop.
        int count = fragmentManager.getBackStackEntryCount();
        Logger.log(clazz, "Back Stack size==" + count);
        for (int i = 0; i < count; i++) {

            // Each call queues removal of the top entry; after count calls every entry present at
            // the start has been queued for popping.
            fragmentManager.popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Runs first on each view creation, so a return to the home screen discards the screens
        // opened on top of it.
        clearBackStack();

        // Text messages are loaded before any dialog or title can need them.
        messages = AppUtils.getTextMessages(hostActivity);

        final Tabs tabs = AppUtils.getTabs(hostActivity);
        Logger.log(getClass(), "Total TABS Size " + tabs.getTABS().size());
        // homeTabs is emptied before refilling, so recreating the view does not duplicate cells.
        homeTabs.clear();
        allTabs = AppUtils.filterTabs(tabs, hostActivity);
        // Scans the unfiltered tab list for the first tab whose LOCAL_VIEW is HOME in any case;
        // its fields configure this whole screen.
        for (int i = 0; i < tabs.getTABS().size(); i++) {

            if (tabs.getTABS().get(i).getLOCAL_VIEW() != null && tabs.getTABS().get(i).getLOCAL_VIEW().equalsIgnoreCase("HOME")) {
                displayView = tabs.getTABS().get(i).getDISPLAY_VIEW();
                showDescription = tabs.getTABS().get(i).getSHOW_DESC();
                showIcon = tabs.getTABS().get(i).getSHOW_ICON();
                tabTextColor = tabs.getTABS().get(i).getTAB_TEXT_COLOR();
                tabBgColor = tabs.getTABS().get(i).getTAB_BG_COLOR();
                selectedTab = tabs.getTABS().get(i);
                tabTitle = tabs.getTABS().get(i).getTAB_NAME();
                if (tabs.getTABS().get(i).getTAB_ARRAY_COLOR() != null) {
                    // Splits on commas without trimming, so "#111111,#222222" gives two entries.
                    colourList.addAll(new ArrayList<String>(Arrays.asList(tabs.getTABS().get(i).getTAB_ARRAY_COLOR().split(","))));

                    Logger.log(getClass(), "Array of Colors:" + tabs.getTABS().get(i).getTAB_ARRAY_COLOR());
                    Logger.log(getClass(), "size of Colors array:" + colourList.size());
                }
                if (tabs.getTABS().get(i).getTAB_BG_COLOR() != null) {
                    gridBgColor = tabs.getTABS().get(i).getTAB_BG_COLOR();
                }
                // Stops at the first HOME tab; any later HOME tabs are ignored.
                break;
            }

        }

        // Keeps only top-level tabs (null PARENT_TAB_ID) that isHiddenTab does not exclude, in
        // their original order.
        for (int i = 0; i < allTabs.size(); i++) {
            if (!isHiddenTab(allTabs.get(i))
                    && allTabs.get(i).getPARENT_TAB_ID() == null) {

                Tab t = allTabs.get(i);
                // A USER_DETAILS tab is dropped when UserPrefs gives user id 0, so it appears only
                // after sign-in.
                if (t != null && t.getC_CODE() != null
                        && t.getC_CODE().equals("USER_DETAILS")) {
                    int userId = UserPrefs.getUserId(hostActivity);
                    if (userId == 0) {
                        t = null;
                    }
                }

                if (t != null) {
                    homeTabs.add(t);
                }

            }
        }
        Logger.log(getClass(), "After removing tabs count:" + homeTabs.size());

        // Branding values are copied into MCSApplication statics, shared across the app. A null or
        // empty VALUE keeps the previous setting. This must run before the colouring below, which reads
        // MCSApplication.backgroundColor.
        if (clientParams.getBACKGROUND_COLOUR() != null && clientParams.getBACKGROUND_COLOUR().getVALUE() != null) {
            if (!clientParams.getBACKGROUND_COLOUR().getVALUE().equals("")) {
                Logger.log(getClass(), "mClientParams background color---------------->" + clientParams.getBACKGROUND_COLOUR().getVALUE());
                MCSApplication.backgroundColor = clientParams.getBACKGROUND_COLOUR().getVALUE();
            }
        }

        if (clientParams.getFONT_COLOUR() != null && clientParams.getFONT_COLOUR().getVALUE() != null) {
            if (!clientParams.getFONT_COLOUR().getVALUE().equals("")) {
                Logger.log(getClass(), "mClientParams font color---------------->" + clientParams.getFONT_COLOUR().getVALUE());
                MCSApplication.fontColor = clientParams.getFONT_COLOUR().getVALUE();
            }
        }

        if (clientParams.getIOS_APP_THEME() != null && clientParams.getIOS_APP_THEME().getVALUE() != null && !clientParams.getIOS_APP_THEME().getVALUE().equals("")) {
            Logger.log(getClass(), "mClientParams ios theme color---------------->" + clientParams.getIOS_APP_THEME().getVALUE());
            MCSApplication.iosAppTheme = clientParams.getIOS_APP_THEME().getVALUE();
        }
        if (clientParams.getTITLE_FONT_COLOR() != null && clientParams.getTITLE_FONT_COLOR().getVALUE() != null) {
            if (!clientParams.getTITLE_FONT_COLOR().getVALUE().equals("")) {
                MCSApplication.titleFontColor = clientParams.getTITLE_FONT_COLOR().getVALUE();
            }
        }
        if (clientParams.getTAB_SELECT_BACKGROUND() != null && clientParams.getTAB_SELECT_BACKGROUND().getVALUE() != null) {
            if (!clientParams.getTAB_SELECT_BACKGROUND().getVALUE().equals("")) {
                Logger.log(getClass(), "mClientParams tab background color---------------->" + clientParams.getTAB_SELECT_BACKGROUND().getVALUE());
                MCSApplication.tabSelectBackground = clientParams.getTAB_SELECT_BACKGROUND().getVALUE();
            }
        }
        if (clientParams.getTAB_SELECT_FONT() != null && clientParams.getTAB_SELECT_FONT().getVALUE() != null) {
            if (!clientParams.getTAB_SELECT_FONT().getVALUE().equals("")) {
                Logger.log(getClass(), "mClientParams font color---------------->" + clientParams.getTAB_SELECT_FONT().getVALUE());
                MCSApplication.tabSelectFont = clientParams.getTAB_SELECT_FONT().getVALUE();
            }
        }

        // Logs the background colour after the client parameters may have replaced it.
        Logger.log(getClass(), "MCSApplication background color---------------->" + MCSApplication.backgroundColor);

        // The inflated layout is not attached to the container here; the fragment manager attaches
        // it.
        View rootView = inflater.inflate(
                R.layout.layout_home_with_logo, container,
                false);


        // If Council has home header image, set this image

        final TextView tabTitle = (TextView) rootView.findViewById(R.id.home_frag_title);
        // The title bar starts hidden; the only_header and logo_with_header themes show it again
        // below.
        tabTitle.setVisibility(View.GONE);
        final ImageView headerImage = (ImageView) rootView.findViewById(R.id.header_drawable);

        // Header height is a share of the screen height: 15% on tablets and 20% otherwise, so a
        // 1920 px tall phone gets 384 px and a tablet of the same height gets 288 px.
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int topImageHeight;
        if (AppConfig.isTablet) {
            // Only tablets stretch the header image to fill its box.
            headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            topImageHeight = (int) (screenHeight * .15);
        } else {
            topImageHeight = (int) (screenHeight * .2);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, topImageHeight));
        // Places the header image directly below the title bar, so it moves down when the title is
        // shown.
        params.addRule(RelativeLayout.BELOW, R.id.home_frag_title);
        headerImage.setLayoutParams(params);

        // The HOME tab's background colour, when set, colours the header, the root and the inner
        // layout; otherwise all three take MCSApplication.backgroundColor.
        if (tabBgColor != null) {
            headerImage.setBackgroundColor(Color.parseColor(tabBgColor));
            rootView.setBackgroundColor(Color.parseColor(tabBgColor));
            rootView.findViewById(R.id.home_fragment_layout).setBackgroundColor(Color.parseColor(tabBgColor));
        } else {
            headerImage.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            rootView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            rootView.findViewById(R.id.home_fragment_layout)
                    .setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
        }


        // Records whether a remote logo was requested, so the static header drawable is used only
        // when no valid logo URL exists.
        boolean isLogoFetched = false;
        if (clientParams != null) {
            if (clientParams.getAPP_HEADER_LOGO() != null) {
                if (clientParams.getAPP_HEADER_LOGO().getVALUE() != null && !(clientParams.getAPP_HEADER_LOGO().getVALUE().isEmpty())) {
                    // Only a value URLUtil accepts as a URL is handed to Picasso; anything else
                    // falls back to the bundled header.
                    if (URLUtil.isValidUrl(clientParams.getAPP_HEADER_LOGO().getVALUE())) {


                        isLogoFetched = true;
                        Logger.log(getClass(), "" + clientParams.getAPP_HEADER_LOGO().getVALUE());
                        // Picasso loads asynchronously, shows home_header while loading and shows
                        // it again if the load fails.
                        Picasso
                                .with(hostActivity)
                                .load(clientParams.getAPP_HEADER_LOGO().getVALUE())
                                .placeholder(
                                        getResources()
                                                .getDrawable(
                                                        R.drawable.home_header))
                                .error(getResources()
                                        .getDrawable(R.drawable.home_header))
                                .into(headerImage);

                    }
                }
            }
        }

        if (!isLogoFetched) {

            headerImage
                    .setImageDrawable(getResources().getDrawable(
                            R.drawable.home_header));
        }

        // The search field is hidden, yet onResume and clearBackStack still clear it and onResume
        // attaches filter watchers to it.
        searchField = (EditText) rootView.findViewById(R.id.searchField);

        searchField.setVisibility(View.GONE);

        // HOME_PAGE_THEME picks the header style: only_header, only_logo, logo_with_header, or the
        // default when the parameter is absent or has any other value.
        if (clientParams.getHOME_PAGE_THEME() != null && clientParams.getHOME_PAGE_THEME().getVALUE().equalsIgnoreCase("only_header")) {
            Logger.log(getClass(), "----Only Header---");
            headerImage.setVisibility(View.GONE);
            tabTitle.setVisibility(View.VISIBLE);
            // this.tabTitle is the HOME tab's name, not the local TextView of the same name.
            tabTitle.setText(this.tabTitle);
            // The HOME tab's colours are used only when both text and background are set;
            // otherwise the title is white on the app background.
            if (tabTextColor != null && tabBgColor != null) {
                tabTitle.setTextColor(Color.parseColor(tabTextColor));
                tabTitle.setBackgroundColor(Color.parseColor(tabBgColor));

            } else {
                tabTitle.setTextColor(Color.WHITE);
                tabTitle.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            }
            // The only_header title takes the app's title bar height and no alignment rule.
            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, MCSApplication.titleBarHeight);
            tabTitle.setLayoutParams(titleTextParams);
        } else if (clientParams.getHOME_PAGE_THEME() != null && clientParams.getHOME_PAGE_THEME().getVALUE().equalsIgnoreCase("only_logo")) {
            Logger.log(getClass(), "----Only Logo---");

            // Both branches show the header image; without a fetched logo it gets the bundled
            // drawable again.
            if (!isLogoFetched) {
                headerImage.setVisibility(View.VISIBLE);
                headerImage
                        .setImageDrawable(getResources()
                                .getDrawable(R.drawable.home_header));

            } else {
                headerImage.setVisibility(View.VISIBLE);
                tabTitle.setVisibility(View.GONE);
            }

        } else if (clientParams.getHOME_PAGE_THEME() != null && clientParams.getHOME_PAGE_THEME().getVALUE().equalsIgnoreCase("logo_with_header")) {
            Logger.log(getClass(), "----Logo with Header---");

            tabTitle.setVisibility(View.VISIBLE);
            tabTitle.setText(this.tabTitle);
            // With one or both HOME colours missing, the title uses MCSApplication.titleFontColor
            // on the app background.
            if (tabTextColor != null && tabBgColor != null) {
                tabTitle.setTextColor(Color.parseColor(tabTextColor));
                tabTitle.setBackgroundColor(Color.parseColor(tabBgColor));
            } else {
                tabTitle.setTextColor(Color.parseColor(MCSApplication.titleFontColor));
                tabTitle.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            }

            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, MCSApplication.titleBarHeight);
            // This theme pins the title to the top so the header image, laid out below it,
            // follows.
            txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabTitle.setLayoutParams(txtParams);
        } else {
            Logger.log(getClass(), "----Only Header---");
            // The default theme hides the header image and sets the title text and position, but
            // the title keeps the GONE set above.
            headerImage.setVisibility(View.GONE);
            tabTitle.setText(messages.getHOME_VIEW_TITLE());
            RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, MCSApplication.titleBarHeight);
            titleTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            tabTitle.setLayoutParams(titleTextParams);
        }
        // Only looked up here; the grid is populated in onResume through showGrid.
        gridView = (GridView) rootView.findViewById(R.id.grid_view);


        // Apply Layout
        LayoutUtils.applyStyle((RelativeLayout)rootView.findViewById(R.id.home_fragment_layout));



        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {


        // The list position maps directly into homeTabs, which the list adapter displays.
        onTabSelected(position);
    }

    /**
     * Reads the child tab tags, enforces sign-in for tabs that require it, then dispatches on
     * URL_TYPE. A URL_TYPE that matches none of the branches does nothing.
     */
    private void onTabSelected(int i) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        ArrayList<String> childTabs = new ArrayList<String>();
        // Tags are stored as "size" plus keys TAB_TAG0 to TAB_TAG(size-1); a missing size gives 0
        // and an empty list, which is only logged.
        int size = prefs.getInt("size", 0);
        for (int k = 0; k < size; k++) {
            String tabKey = "TAB_TAG" + k;
            childTabs.add(prefs.getString(tabKey, ""));
        }
        Logger.log(getClass(), "" + childTabs);

        // Filtering rewrites homeTabs in place, so a position from the filtered view still finds
        // the tab that was shown there.
        Tab tab = homeTabs.get(i);
        Logger.log(getClass(), "" + tab.getF_ID());
        Logger.debug(getClass(), " Selected Tab URL :: " + tab.getURL_TYPE());
        Logger.log(getClass(), "condition:" + (tab.getURL_TYPE() != null && tab.getURL_TYPE().equalsIgnoreCase("TAB_GROUP")));
        // LOGIN_REQUIRED must be exactly "1"; with user id 0 a dialog whose OK button runs
        // loginClickListener is shown, and the tab is not opened.
        if (tab != null && tab.getLOGIN_REQUIRED() != null
                && tab.getLOGIN_REQUIRED().equals("1")) {
            int userId = UserPrefs.getUserId(hostActivity);
            Logger.log(getClass(), "User ID:" + userId);
            if (userId == 0) {
                new AlertDialogHelper(hostActivity)
                        .showDialog(messages.getMESSAGES_VIEW_TITLE(),
                                messages.getCOMMON_ALERT_LOGIN_REQUIRED(),
                                messages.getOK_BUTTON(),
                                loginClickListener);
                return;
            }
        }

        if (tab != null && tab.getURL_TYPE() != null) {

            Logger.log(getClass(), "condition:" + tab.getURL_TYPE().equalsIgnoreCase("TAB_GROUP"));
            // APEX pages and third-party links both open in the in-app web view with the tab's
            // URL.
            if (tab.getURL_TYPE().equalsIgnoreCase("APEX_PAGE")
                    // Case to identify if the icon represents a link to a
                    // webpage
                    || tab.getURL_TYPE().equalsIgnoreCase(
                    "3RD_PARTY_URL")) {
                openWebPage(tab, tab.getTAB_URL());

            } else if (tab.getURL_TYPE().equalsIgnoreCase("LOCAL_VIEW") || tab.getURL_TYPE().equalsIgnoreCase("PLACES")) {
                launchLocalView(tab);
            } else if (tab.getURL_TYPE().equalsIgnoreCase("DYNAMIC_FORM")) {
                launchDynamicForm(tab);
            } else if (tab.getURL_TYPE().equalsIgnoreCase(
                    "RSS_FEEDS")) {

                showRssFeed(tab);

            } else if (tab.getURL_TYPE().equalsIgnoreCase(
                    "TAB_GROUP")) {
                showTabGroup(tab);
            } else if(tab.getURL_TYPE().equalsIgnoreCase("PASTE_HTML")){

                showPasteHtmlTab(tab);

            }else if (tab.getURL_TYPE().equalsIgnoreCase(
                    "MAIL_LINK")) {
                Logger.log(getClass(), "" + tab.getTAB_URL());
                // A mail tab with a null or empty TAB_URL does nothing.
                if (tab.getTAB_URL() != null
                        && !tab.getTAB_URL().isEmpty()) {

                    // Sends to the tab's URL as the single recipient with an empty subject and
                    // body, and lets the user pick the mail app through a chooser.
                    Intent viewIntent =
                            new Intent(Intent.ACTION_SEND);
                    // NEW_TASK runs the chooser's target in its own task.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setType("vnd.android.cursor.item/email");
                    viewIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{tab.getTAB_URL()});
                    viewIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    viewIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(viewIntent,
                            "Send mail using..."));
                }


            } else if (tab.getURL_TYPE().equalsIgnoreCase("PHONE_LINK")) {
                // A phone tab with a null or empty TAB_URL does nothing.
                if (tab.getTAB_URL() != null
                        && !tab.getTAB_URL().isEmpty()) {
                    try {
                        // Surrounding whitespace is trimmed, so " 0123 456 " becomes "tel:0123
                        // 456".
                        String uri = "tel:" + tab.getTAB_URL().trim();
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            }


        }
    }

    /**
     * Opens the tab group in HomeTabFragment, tagged with the tab name so it can later be found
     * with findFragmentByTag, and puts it on the back stack.
     */
    private void showTabGroup(Tab tab) {

        HomeTabFragment tabGroupFragment = new HomeTabFragment();
        tabGroupFragment.setTab(tab);
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.realtabcontent, tabGroupFragment, tab.getTAB_NAME());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();

    }


    private void showRssFeed(Tab tab) {

        // The feed is opened only with a network connection; otherwise a retry dialog offers OK
        // and Cancel through the retry listeners.
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            hostActivity.getSupportFragmentManager().findFragmentByTag(tab.getTAB_NAME());
            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
            // The feed fragment gets the tab name and the tab's own URL; launchLocalView uses a
            // council feed URL instead.
            RssFeedsFragment feedsFragment = RssFeedsFragment.newInstance(
                    tab.getTAB_NAME(), tab.getTAB_URL());
            feedsFragment.setTab(tab);
            transaction.replace(R.id.realtabcontent,
                    feedsFragment);
            transaction.setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            showRetryDialog(messages.getCOMMON_MESSAGE(), messages.getCOMMON_CHECK_YOUR_INTERNET(),
                    new RetryPositiveListener(TabHomeFragment.this),
                    new RetryCancelListener(TabHomeFragment.this));
        }
    }

    /**
     * Neutral-button alert whose single button runs OkListener; note the order of the parameters,
     * message before title.
     */
    public void showAlert(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNeutralButton(messages.getOK_BUTTON(), new OkListener(
                TabHomeFragment.this));
        builder.show();
    }

    private void openWebPage(Tab tab, String webUrl) {
        // The URL is saved before the network check, so it is stored even when the page cannot
        // open.
        AppUtils.saveTabUrl(tab, webUrl, hostActivity);
        // Messages are reloaded so the retry dialog has its texts even if this runs before
        // onCreateView has loaded them.
        messages = AppUtils.getTextMessages(hostActivity);
        if (AppUtils.isNetworkAvailable(hostActivity)) {
            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
            WebViewFragment fragment = new WebViewFragment();
            fragment.setTab(tab);
            transaction.replace(R.id.realtabcontent,
                    fragment);
            transaction.setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();

        } else {
            // Offline: OK runs RetryTabListener and Cancel runs CancelTabListener.
            showRetryDialog(
                    messages.getCOMMON_MESSAGE(),
                    messages.getCOMMON_CHECK_YOUR_INTERNET(),
                    new RetryTabListener(TabHomeFragment.this),
                    new CancelTabListener(TabHomeFragment.this));
        }
    }

    /***
     * Shows the form category linked to the tab
     *
     * @param tab - object contains information about the category
     */


    private void launchDynamicForm(Tab tab) {

        // Tabs without F_ID are ignored.
        if (null != tab.getF_ID()) {

            //Load ROOT_COMPONENT FOR SELECTED FORM
            Logger.log(getClass(), "launchDyanmicFormView---Selected Form ID------->" + tab.getF_ID());
            // The form definition is stored under ROOT_COMPONENT plus "_" and the form id, so F_ID
            // "12" reads key suffix "_12"; a missing entry means nothing opens.
            ROOT_COMPONENT rootComponent = (ROOT_COMPONENT) ObjectStore.load(
                    (ROOT_COMPONENT.class.getSimpleName()), hostActivity,
                    "_" + tab.getF_ID());

            if (null != rootComponent) {

                CATEGORY selectedCategory = null;

                // Takes the first category whose C_ID equals the tab's C_ID ignoring case; with no
                // match selectedCategory stays null and the nested-tabs branch runs.
                for (int i = 0; i < rootComponent.getFORMS().getCATEGORIES().size(); i++) {

                    if (rootComponent.getFORMS().getCATEGORIES().get(i).getC_ID()
                            .equalsIgnoreCase(tab.getC_ID())) {

                        selectedCategory = rootComponent.getFORMS().getCATEGORIES().get(i);

                        break;
                    }
                }
                // Child tab tags are read the same way as in onTabSelected; the list is built but
                // not read afterwards.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
                ArrayList<String> childTabs = new ArrayList<String>();
                int size = prefs.getInt("size", 0);
                for (int k = 0; k < size; k++) {
                    String tabKey = "TAB_TAG" + k;
                    childTabs.add(prefs.getString(tabKey, ""));
                }
                Logger.log(getClass(), "Selected Category-------->" + selectedCategory);
                if (null != selectedCategory) {

                    // SETTINGS and ABOUT_US both need a C_ID and a C_CODE.
                    if (null != selectedCategory.getC_ID() && null != selectedCategory.getC_CODE()
                            && (selectedCategory.getC_CODE().equalsIgnoreCase("SETTINGS")
                            || selectedCategory.getC_CODE().equalsIgnoreCase("ABOUT_US"))) {//If selected category is settings

                        Logger.log(getClass(), "Selcted Category for Settings------------------->" + selectedCategory);
                        // SettingsFragment takes the host activity and the category through its
                        // constructor.
                        SettingsFragment settingsFragment = new SettingsFragment(hostActivity, selectedCategory);
                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.realtabcontent, settingsFragment, tab.getTAB_NAME());
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else if (null != selectedCategory.getC_CODE() && selectedCategory.getC_CODE().equalsIgnoreCase("COUNCIL_DETAILS")) {

                        CouncilDetailsFragment cdFrag = new CouncilDetailsFragment();

                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.realtabcontent, cdFrag, tab.getTAB_NAME());
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else if (null != selectedCategory.getC_CODE() && selectedCategory.getC_CODE().equalsIgnoreCase("USER_DETAILS_ANON")) {

                        // The anonymous user details screen is added without a tag or transition,
                        // unlike the other branches.
                        AnonUserDetailsFragment usfrag = new AnonUserDetailsFragment();

                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.realtabcontent, usfrag);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else if (null != selectedCategory.getC_CODE() && selectedCategory.getC_CODE().equalsIgnoreCase("USER_DETAILS")) {

                        UserDetailsFragment usfrag = new UserDetailsFragment();

                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.realtabcontent, usfrag, tab.getTAB_NAME());
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.addToBackStack(null);
                        transaction.commit();

                    } else {

                        Logger.log(getClass(), "Category ID--------------->" + selectedCategory.getC_ID());
                        Logger.log(getClass(), "form id------------>" + tab.getF_ID());
                        // ROOT_COMPONENT is loaded again and its category list is handed to
                        // filterActiveCategories, which empties that list once filtering is done.
                        rootComponent = (ROOT_COMPONENT) ObjectStore.load
                                (ROOT_COMPONENT.class.getSimpleName(), hostActivity,
                                        "_" + tab.getF_ID());

                        ArrayList<CATEGORY>
                                filteredCategories = filterActiveCategories
                                (rootComponent.getFORMS().getCATEGORIES());
                        //Filter the categories by access
                        boolean isAccessGranted = false;

                        // Access is granted only when the chosen category's C_ID, ignoring case,
                        // is among the categories that are both active today and allowed by
                        // AppUtils.filterCategoriesByAccess.
                        for (int i = 0; i < filteredCategories.size(); i++) {

                            if (filteredCategories.get(i).getC_ID().equalsIgnoreCase(selectedCategory.getC_ID())) {

                                isAccessGranted = true;
                                break;
                            }
                        }
                        Logger.log(getClass(), "isAccessGranted:" + isAccessGranted);
                        if (isAccessGranted) {

                            // The chosen category id, name and form id are saved to default
                            // preferences with commit, which writes them at once, before the form
                            // fragment starts.
                            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(hostActivity).edit();
                            ed.putString("category_id", selectedCategory.getC_ID());
                            ed.putString("category_name", selectedCategory.getC_NAME());
                            ed.putString("form_id", tab.getF_ID());
                            ed.commit();
                            FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                            CategoryFormFragment formFragment = new CategoryFormFragment();
                            formFragment.setCategory(selectedCategory);
                            // The form gets the tab's own colours, and null field values so it
                            // opens empty.
                            formFragment.setColors(tab.getTAB_BG_COLOR(), tab.getTAB_TEXT_COLOR());
                            formFragment.setFieldValues(null);
                            transaction.replace(R.id.realtabcontent,
                                    formFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();

                        } else {

                            // A denied category shows an alert with the access-denied text, and no
                            // screen opens.
                            showAlert(messages.getCATEGORY_ACCESS_DENIED(),
                                    messages.getCOMMON_ALERT());
                            return;
                        }
                    }
                } else {
                    // No matching category: the tab's nested tabs are shown instead, tagged with
                    // the tab name.
                    if (null != tab.getF_ID()) {
                        NestedTabsFragment mNestedTabsFragment = new NestedTabsFragment();
                        mNestedTabsFragment.setSelectedTab(tab);
                        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.realtabcontent, mNestedTabsFragment, tab.getTAB_NAME());
                        transaction.addToBackStack(null);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                    }
                }


            }
        }

    }



    /**
     * Filter categories whether they are active or not based on current date
     *
     * @param categoryList - categories which are filtered
     * @return - active categories
     */

    private ArrayList<CATEGORY> filterActiveCategories(List<CATEGORY> categoryList) {

        // Keeps a category when both C_EFS_DATE and C_EFE_DATE are set and the current date lies
        // between them, ends included, or when either date is missing. The active set then goes
        // through AppUtils.filterCategoriesByAccess.
        ArrayList<CATEGORY> activeList = new ArrayList<CATEGORY>();
        for (int i = 0; i < categoryList.size(); i++) {

            String efsStartDate = categoryList.get(i).getC_EFS_DATE();
            String efsEndDate = categoryList.get(i).getC_EFE_DATE();

            if (null != efsStartDate && null != efsEndDate) {
                // Both bounds are inclusive: a start that parses to the current date, or an end
                // that does, still counts as active.
                if (DateUtils.parseDate(efsStartDate) <= DateUtils.getCurrentDate() &&
                        DateUtils.parseDate(efsEndDate) >= DateUtils.getCurrentDate()) {

                    activeList.add(categoryList.get(i));
                }
            } else {
                activeList.add(categoryList.get(i));
            }

        }
        ArrayList<CATEGORY> categories = AppUtils.filterCategoriesByAccess(activeList, hostActivity);
        // The list passed in is emptied before returning, so callers must not reuse it afterwards.
        categoryList.clear();
        return categories;
    }


    /**
     * Built when the fragment is constructed; it runs when the user taps OK on the
     * sign-in-required dialog.
     */
    DialogInterface.OnClickListener loginClickListener = new LoginDialogListener(TabHomeFragment.this);


    /*
     * Shows the selected local view
     *
     * @param tab- object contains information about the local view
     */

    private void launchLocalView(Tab tab) {

        // One transaction is shared by the fragment branches below and committed once at the end;
        // branches that start activities, open drafts or call showRssFeed leave it empty, and it
        // is still committed.
        FragmentTransaction transaction = hostActivity.getSupportFragmentManager().beginTransaction();
        if (tab.getLOCAL_VIEW() != null
                && (tab.getLOCAL_VIEW().equalsIgnoreCase("NEWS_RSS") || tab.getLOCAL_VIEW().equalsIgnoreCase("EVENTS_RSS"))) {

            // News and events feeds come from the council record; a null council does nothing.
            COUNCIL council = AppUtils.getCouncil(hostActivity);
            if (null != council) {

                String url = "";
                if (tab.getLOCAL_VIEW().equalsIgnoreCase("NEWS_RSS")) {

                    Logger.log(getClass(), "Council's news feed----------->" + council.getNEWS_FEED());
                    url = council.getNEWS_FEED();
                } else if (tab.getLOCAL_VIEW().equalsIgnoreCase("EVENTS_RSS")) {

                    url = council.getEVENTS_FEED();
                }

                // A null feed URL shows the no-URL message instead of opening an empty feed.
                if (null != url) {

                    RssFeedsFragment feedsFragment = RssFeedsFragment.newInstance(tab.getTAB_NAME(), url);
                    feedsFragment.setTab(tab);
                    Logger.log(getClass(), "url===>" + url);
                    transaction.replace(R.id.realtabcontent, feedsFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                    transaction.addToBackStack(null);
                } else {

                    showMessage(messages.getNO_URL_FOUND());
                }
            }
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("MESSAGES")) {
            transaction.replace(R.id.realtabcontent, new MessagesFragment());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getURL_TYPE().equalsIgnoreCase("RSS_FEEDS")) {

            showRssFeed(tab);
        } else if (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase(
                "MOBILE_WORKER")) {

            // The global flag is set before the mobile worker activity starts, for other code to
            // read.
            AppState.mobileWorkerLaunched = true;

            Intent intent = new Intent(hostActivity,
                    MWHomeFragmentActivity.class);
            intent.putExtra("TAB", tab);
            startActivity(intent);

        } else if (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase(
                "SUPERVISION")) {

            // The supervision screen gets the tab's colours as separate extras as well as the
            // whole tab.
            Intent superVision = new Intent(hostActivity, MobileManagerActivity.class);
            superVision.putExtra("TAB_BG_COLOR", tab.getTAB_BG_COLOR());
            superVision.putExtra("TAB_TXT_COLOR", tab.getTAB_TEXT_COLOR());
            superVision.putExtra("TAB", tab);
            startActivity(superVision);

        } else if (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase(
                "EXPRESS_WORKER")) {

            Intent intent = new Intent(hostActivity, ExpressWorkerActivity.class);
            intent.putExtra("TAB", tab);
            startActivity(intent);

        } else if (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase("LONE_WORKER")) {


            // The stored pref_is_checkin_done flag, false when absent, decides between the lone
            // worker options and the check-in screen.
            boolean isCheckedIn = PreferenceManager.getDefaultSharedPreferences(hostActivity).getBoolean("pref_is_checkin_done", false);
            if (isCheckedIn) {
                Intent intent = new Intent(hostActivity, LoneWorkerOptions.class);
                intent.putExtra("TAB", tab);
                startActivity(intent);
            } else {

                // Not checked in yet: open the check-in screen
                Intent intent = new Intent(hostActivity, CheckInFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("TAB_BG_COLOR", tab.getTAB_BG_COLOR());
                bundle.putString("TAB_TXT_COLOR", tab.getTAB_TEXT_COLOR());
                bundle.putSerializable("TAB", tab);
                // P_TYPE and an empty TYPE_ID are passed unchanged to the check-in screen.
                bundle.putInt("P_TYPE", 201);
                bundle.putString("TYPE_ID", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }

        } else if (tab.getLOCAL_VIEW() != null
                && tab.getLOCAL_VIEW().equalsIgnoreCase(
                "DRAFT_REPORTS")) {

            Logger.log(getClass(), "Launch Local View");

            // Drafts are stored per user under DraftReportData plus "_" and the user id; a missing
            // entry and an empty list both show the no-drafts alert.
            DraftReportData mDraftReportData = (DraftReportData) ObjectStore.load(
                    (DraftReportData.class.getSimpleName()), hostActivity,
                    "_" + AppUtils.getUserId(hostActivity));

            if (null != mDraftReportData) {

                if (mDraftReportData.getListofreports().size() > 0) {
                    // Drafts use their own transaction and commit it here; the shared transaction
                    // stays empty for this branch.
                    FragmentTransaction draftTransaction = hostActivity.getSupportFragmentManager().beginTransaction();
                    DraftReportsFragment df = new DraftReportsFragment();

                    draftTransaction.replace(R.id.realtabcontent, df);
                    draftTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    draftTransaction.addToBackStack(null);
                    draftTransaction.commit();

                } else {

                    showAlert(messages.getNO_DRAFTS(), messages.getCOMMON_MESSAGE());
                }
            } else {

                showAlert(messages.getNO_DRAFTS(), messages.getCOMMON_MESSAGE());
            }

        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("COUNCILLORS")) {

            // Councillor wards, friends and alarm screens are tagged with the tab name; SOS, QR
            // and the list views below are not.
            WardListFragment frag = new WardListFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag, tab.getTAB_NAME());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("FRIENDS_OPTIONS")) {

            FriendsFragment frag = new FriendsFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag, tab.getTAB_NAME());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("ALARM")) {

            AlarmFragment frag = new AlarmFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag, tab.getTAB_NAME());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("SOS")) {

            SosAlertFragment frag = new SosAlertFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("QR_CODE")) {

            QrScanFragment frag = new QrScanFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("NEAR_BY")) {

            // NEAR_BY, MY_LOCATION and EMERGENCY all open TabListFragment and differ only in the
            // tab passed to it.
            TabListFragment frag = new TabListFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("MY_LOCATION")) {

            TabListFragment frag = new TabListFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("EMERGENCY")) {

            TabListFragment frag = new TabListFragment();
            frag.setTab(tab);
            transaction.replace(R.id.realtabcontent, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
        } else if (tab.getLOCAL_VIEW() != null && tab.getLOCAL_VIEW().equalsIgnoreCase("MY_REPORTS")) {

            Intent intent = new Intent(hostActivity, MyReportsActivity.class);
            startActivity(intent);

        }
        // Commits whatever the chosen branch added; an unknown LOCAL_VIEW commits an empty
        // transaction and nothing changes on screen.
        transaction.commit();
    }


    // Shows message to the user based on the type of interaction performed

    private void showMessage(CharSequence message) {

        // Single-button dialog titled with the common message text; its OK button runs
        // DismissListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(messages.getCOMMON_MESSAGE());
        builder.setMessage(message);
        builder.setPositiveButton(messages.getOK_BUTTON(),
                new DismissListener(TabHomeFragment.this));
        builder.show();
    }

    /**
     * Two-button dialog: OK runs the positive listener and Cancel the negative one, both labelled
     * from the loaded messages.
     */
    public void showRetryDialog(String title, String message,
                         DialogInterface.OnClickListener positiveButtonListener,
                         DialogInterface.OnClickListener negativeButtonListener) {

        new AlertDialog.Builder(hostActivity).setTitle(title)
                .setMessage(message)
                .setPositiveButton(messages.getOK_BUTTON(), positiveButtonListener)
                .setNegativeButton(messages.getCANCEL_BUTTON(), negativeButtonListener).show();
    }

    /**
     * List rows for homeTabs. Cell colours come from the HOME tab's colour cycle, the tab's own
     * colours or the app defaults, in that order. The description and icon appear only when the
     * HOME tab enables them.
     */
    class ListAdapter extends BaseAdapter {


        ViewHolder holder;
        LayoutInflater inflater;
        private List<Tab> displayedTabs = null;
        private ArrayList<Tab> allTabsCopy;

        public ListAdapter() {
            inflater = LayoutInflater.from(hostActivity);
            // displayedTabs is the same list object as homeTabs, so filter rewrites homeTabs
            // itself, and getView and onTabSelected see the filtered cells.
            displayedTabs = homeTabs;

            //copy all values
            allTabsCopy = new ArrayList<>();
            // Snapshot taken at construction; filtering always starts from this full set, so an
            // empty query restores every cell.
            allTabsCopy.addAll(displayedTabs);
        }

        @Override
        public int getCount() {

            return displayedTabs.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers use the position with homeTabs, so no item object or stable id is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are inflated once and reused; the holder caches their child views in the row's
            // tag so reused rows skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.login_options_item_layout, parent, false);

                holder = new ViewHolder();

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.textTitleHomeListItem);
                holder.descriptionView = (TextView) convertView
                        .findViewById(R.id.textContentHomeListItem);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.imageHomeListItem);
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.list_item_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LayoutUtils.applyStyle(holder.parentLayout);
            // The HOME colour cycle wins when it has entries and a HOME text colour exists; next
            // come the tab's own text and background colours, both non-empty; otherwise the app's
            // title font and background colours.
            if (colourList.size() > 0 && tabTextColor != null) {
                // The background cycles by position: with three colours, position 4 uses index 4 %
                // 3 = 1.
                int colourIndex = position % colourList.size();
                holder.parentLayout.setBackgroundColor(Color.parseColor(colourList.get(colourIndex)));
                holder.iconView
                        .setColorFilter(Color.parseColor(tabTextColor),
                                android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(tabTextColor));
                holder.descriptionView.setTextColor(Color.parseColor(tabTextColor));
            } else if (homeTabs.get(position).getTAB_TEXT_COLOR() != null && homeTabs.get(position).getTAB_BG_COLOR() != null
                    && !homeTabs.get(position).getTAB_TEXT_COLOR().isEmpty() && !homeTabs.get(position).getTAB_BG_COLOR().isEmpty()) {

                holder.parentLayout.setBackgroundColor(Color.parseColor(homeTabs.get(position).getTAB_BG_COLOR()));
                holder.iconView
                        .setColorFilter(Color.parseColor(homeTabs.get(position).getTAB_TEXT_COLOR()),
                                android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(homeTabs.get(position).getTAB_TEXT_COLOR()));
                holder.descriptionView.setTextColor(Color.parseColor
                        (homeTabs.get(position).getTAB_TEXT_COLOR()));
            } else {

                holder.iconView
                        .setColorFilter(Color.parseColor(MCSApplication.titleFontColor),
                                android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(MCSApplication.titleFontColor));
                holder.descriptionView.setTextColor(Color.parseColor(MCSApplication.titleFontColor));
                holder.parentLayout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            }

            holder.titleView.setText(homeTabs.get(position).getTAB_NAME());

            // Descriptions are hidden unless SHOW_DESC is "1"; a null DESCRIPTION shows as an
            // empty string.
            if (showDescription == null || showDescription.isEmpty() || !showDescription.equalsIgnoreCase("1")) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView
                        .setText(homeTabs.get(position).getDESCRIPTION() != null ? homeTabs.get(
                                position).getDESCRIPTION()
                                : "");
            }
            // The icon is hidden unless SHOW_ICON is "1" and the tab's HOME_ICON_URL is a valid
            // URL.
            if (showIcon == null || showIcon.isEmpty() || !showIcon.equalsIgnoreCase("1") ||
                    !(URLUtil.isValidUrl(homeTabs.get(position).getHOME_ICON_URL()))) {
                holder.iconView.setVisibility(View.GONE);


            } else {

                holder.iconView.setVisibility(View.VISIBLE);
                // Loads the icon asynchronously, cropped to the list image size, with a loading
                // placeholder and the launcher icon on error.
                Picasso
                        .with(hostActivity)
                        .load(homeTabs.get(position).getHOME_ICON_URL())
                        .placeholder(getResources().getDrawable(R.drawable.loading))
                        .error(getResources().getDrawable(R.drawable.ic_launcher))
                        .centerCrop().resize((int)getResources().getDimension(R.dimen.list_item_image_height), (int)getResources().getDimension(R.dimen.list_item_image_width))
                        .into(holder.iconView);
            }
            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            charText = charText.toLowerCase();
            displayedTabs.clear();
            if (charText.length() == 0) {
                displayedTabs.addAll(allTabsCopy);
            } else {
                for (Tab tab : allTabsCopy) {
                    if (tab.getTAB_NAME().toLowerCase()
                            .contains(charText)) {
                        displayedTabs.add(tab);
                    }
                }
            }
            // Notifies through the fragment's listAdapter field, which holds this adapter when the
            // list is shown.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two-column grid cells for homeTabs. Each cell is sized from the screen so about five rows
     * fill the height left below the header. It uses the same colour order as the list, with an
     * extra per-tab icon colour.
     */
    class GridAdapter extends BaseAdapter {


        ViewHolder holder;
        LayoutInflater inflater;
        private List<Tab> displayedTabs = null;
        private ArrayList<Tab> allTabsCopy;

        public GridAdapter() {
            inflater = LayoutInflater.from(hostActivity);
            displayedTabs = homeTabs;

            //copy all values
            allTabsCopy = new ArrayList<>();
            allTabsCopy.addAll(displayedTabs);
        }

        @Override
        public int getCount() {

            // Counts homeTabs, which is the same list as displayedTabs, so the count follows
            // filtering.
            return homeTabs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = inflater.inflate(
                        R.layout.grid_layout, parent, false);

                holder = new ViewHolder();
                holder.borderLayout = (LinearLayout) convertView.findViewById(R.id.border_layout);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.textTitleHomeListItem);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.imageHomeListItem);
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LayoutUtils.applyStyle(holder.parentLayout);

            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;
            // Two columns with 2 px trimmed per cell; a 1080 px wide screen gives 538 px cells.
            int cellWidth = width / 2 - 2; // to fit two items per row width is divided by 2.
            int listHeight = (int) (height * .15);
            // Usable height removes 20% for the header plus the status and navigation bars; on a
            // 1920 px tall screen with 72 px and 144 px bars that is 1920 - 384 - 216 = 1320 px,
            // giving 264 px cells.
            int usableHeight = (int) (displaymetrics.heightPixels - (height * 0.20) - (AppUtils.getStatusBarHeight(hostActivity) + AppUtils.getNavigationBarHeight(hostActivity)));
            gridCellHeight = usableHeight / 5;// to fit in 5 items per column height is divided by 5.
            LinearLayout.LayoutParams grid_params = new LinearLayout.LayoutParams(
                    cellWidth, gridCellHeight - 2);
            grid_params.setMargins(1,1,1,1);
            holder.parentLayout.setLayoutParams(grid_params);
            holder.iconView.setVisibility(View.VISIBLE);

            // The HOME colour cycle wins when it has entries and a HOME text colour exists,
            // cycling by position modulo the colour count.
            if (colourList.size() > 0 && tabTextColor != null) {
                int colourIndex = position % colourList.size();
                holder.parentLayout.setBackgroundColor(Color.parseColor(colourList.get(colourIndex)));
                holder.iconView
                        .setColorFilter(Color.parseColor(tabTextColor),
                                android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(tabTextColor));
            } else if (homeTabs.get(position).getTAB_BG_COLOR() != null && !homeTabs.get(position).getTAB_BG_COLOR().isEmpty()) {
                // When the tab background is set but neither HEADER_FONT_IMAGE_COLOR nor
                // TAB_TEXT_COLOR is, the title and icon take the app's title font colour.
                if (homeTabs.get(position).getHEADER_FONT_IMAGE_COLOR() != null &&
                        !homeTabs.get(position).getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
                    // Within a tab with its own background, HEADER_FONT_IMAGE_COLOR takes priority
                    // over TAB_TEXT_COLOR for both icon and title.
                    holder.parentLayout.setBackgroundColor(Color.parseColor(homeTabs.get(position).getTAB_BG_COLOR()));
                    holder.iconView
                            .setColorFilter(Color.parseColor(homeTabs.get(position).getHEADER_FONT_IMAGE_COLOR()),
                                    android.graphics.PorterDuff.Mode.SRC_ATOP);
                    holder.titleView.setTextColor(Color.parseColor(homeTabs.get(position).getHEADER_FONT_IMAGE_COLOR()));
                } else if (homeTabs.get(position).getTAB_TEXT_COLOR() != null && !homeTabs.get(position).getTAB_TEXT_COLOR().isEmpty()) {

                    holder.parentLayout.setBackgroundColor(Color.parseColor(homeTabs.get(position).getTAB_BG_COLOR()));
                    holder.iconView
                            .setColorFilter(Color.parseColor(homeTabs.get(position).getTAB_TEXT_COLOR()),
                                    android.graphics.PorterDuff.Mode.SRC_ATOP);
                    holder.titleView.setTextColor(Color.parseColor(homeTabs.get(position).getTAB_TEXT_COLOR()));
                } else {
                    holder.parentLayout.setBackgroundColor(Color.parseColor(homeTabs.get(position).getTAB_BG_COLOR()));
                    holder.iconView.setColorFilter(Color.parseColor(MCSApplication.titleFontColor), android.graphics.PorterDuff.Mode.SRC_ATOP);
                    holder.titleView.setTextColor(Color.parseColor(MCSApplication.titleFontColor));
                }

            } else {

                holder.iconView
                        .setColorFilter(Color.parseColor(MCSApplication.titleFontColor),
                                android.graphics.PorterDuff.Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(MCSApplication.titleFontColor));
                holder.parentLayout.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            }
            holder.titleView.setText(homeTabs.get(position).getTAB_NAME());

            // Image
            if (showIcon == null || showIcon.isEmpty() || !showIcon.equalsIgnoreCase("1") ||
                    !(URLUtil.isValidUrl(homeTabs.get(position).getHOME_ICON_URL()))) {

                // Without an icon the title may wrap and takes the whole cell.
                holder.titleView.setSingleLine(false);
                holder.iconView.setVisibility(View.GONE);

                LinearLayout.LayoutParams grid_view_params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.titleView
                        .setLayoutParams(grid_view_params);

            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                // The icon is resized to a third of the cell width and half the cell height, so
                // 538 by 264 px cells get 179 by 132 px icons.
                Picasso
                        .with(hostActivity)
                        .load(homeTabs.get(position).getHOME_ICON_URL())
                        .placeholder(getResources().getDrawable(R.drawable.loading))
                        .error(getResources().getDrawable(R.drawable.ic_launcher))
                        .resize(cellWidth / 3, gridCellHeight/2).centerCrop()
                        .into(holder.iconView);

                // A null TAB_NAME would make this length call throw.
                int titleLength = homeTabs.get(position).getTAB_NAME().length();

                // Tablets and TV-density screens use 18 sp whatever the title length.
                if (AppConfig.isTablet || (hostActivity.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV)) {
                    holder.titleView.setTextSize(18);
                } else {
                    // Titles of 21 to 39 characters use 14 sp on one scrolling line, 15 to 19 use
                    // 16 sp and up to 14 use 18 sp. A length of exactly 20, or of 40 or more,
                    // keeps whatever size the view already had.
                    if (titleLength > 20 && titleLength < 40) {
                        holder.titleView.setTextSize(14);
                        holder.titleView.setSingleLine(true);
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    } else if (titleLength > 14 && titleLength < 20) {
                        holder.titleView.setTextSize(16);
                    } else if (titleLength <= 14) {
                        holder.titleView.setTextSize(18);
                    }
                }

            }
            return convertView;
        }

        // Filter Class
        public void filter(String charText) {
            charText = charText.toLowerCase();
            displayedTabs.clear();
            if (charText.length() == 0) {
                displayedTabs.addAll(allTabsCopy);
            } else {
                for (Tab tab : allTabsCopy) {
                    if (tab.getTAB_NAME().toLowerCase()
                            .contains(charText)) {
                        displayedTabs.add(tab);
                    }
                }
            }
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a cell's child views; descriptionView is filled only by the list and borderLayout only
     * by the grid.
     */
    static class ViewHolder {
        TextView titleView, descriptionView;
        ImageView iconView;
        LinearLayout parentLayout;
        LinearLayout borderLayout;

    }
}
