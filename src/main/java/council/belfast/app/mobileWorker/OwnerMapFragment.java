/*
 * Fetches the worker's team from the sync service and shows it as map markers and as a row of
 * photo tiles with a search box. onCreateView inflates the layout and asks for the map; onMapReady
 * stores the map and starts MapDataTask. That task sends the encrypted request off the UI thread,
 * then parses the reply into owners, filters it by type, adds markers and tiles, fits the camera
 * and installs the info window adapter. owners stays null until a reply parses, so search does
 * nothing before then. Tile and info window clicks both open UserDetailFragment with a user id.
 */
package council.belfast.app.mobileWorker;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.fragments.TabHomeFragment;
import council.belfast.app.mobileWorker.pojos.OWNERS;
import council.belfast.app.mobileWorker.pojos.SYNC_POJO;
import council.belfast.app.mobileWorker.pojos.USERS;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AlertDialogHelper;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.DialogClickListener;
import council.belfast.app.utils.JsonUtils;
import council.belfast.app.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows team members on a map and as a row of tiles. The type argument picks the set: "MONITOR"
 * shows every user, and "LONE_WORKERS" shows only users whose CHECK_IN is "1". The host must
 * implement OnFragmentInteractionListener and be the worker home, MWHomeFragmentActivity.
 */
public class OwnerMapFragment extends Fragment implements OnMapReadyCallback {




    // Map fragment constant
    static final LatLng initialLatLng = new LatLng(53.558, 9.927);
    static final LatLng secondLatLng = new LatLng(53.551, 9.993);
    private MapView mapView;
    private String title;
    private String type;
    private Tab tab;
    private LayoutInflater inflater;
    private OnFragmentInteractionListener listener;
    private View rootView;
    private FragmentActivity activity;

    private Toolbar toolbar;
    /**
     * Holds the last reply, including null; handleResponse sets it before branching and parses its
     * text into owners.
     */
    private JSONObject response;
    /**
     * Null until a successful reply is parsed; searchUsers reads it without a check, so callers
     * must test it first.
     */
    OWNERS owners;
    private SearchView searchView;
    LinearLayout ownerImgContainer;
    /**
     * Set in onMapReady; markers, camera moves and the info window adapter all go through it.
     */
    GoogleMap googleMap;
    private FrameLayout frameLayout;

    /**
     * A Picasso transformation that paints the source through a bitmap shader into a rounded
     * rectangle inset by margin on every side, leaving the corners transparent.
     */
    public static class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // CLAMP repeats edge pixels if the drawn rectangle reaches past the source, so no gaps
            // appear.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // ARGB_8888 keeps an alpha channel, so pixels outside the rounded rectangle stay
            // transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // With imageRadius 50, addUserViews resizes the photo to 100 by 100 and passes margin
            // 4, so the rectangle runs from 4 to 96 on each axis with corner radius 50.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth()-margin, source.getWidth()-margin), radius, radius, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this string to its cache key for the transformed image.
            return "rounded";
        }
    }

    /**
     * param1 is the type ("MONITOR" or "LONE_WORKERS"), param2 the Tab that supplies colours, and
     * param3 the toolbar title; onCreate reads them back under the same keys.
     */
    public static OwnerMapFragment newInstance(String param1, Tab param2, String param3) {
        OwnerMapFragment fragment = new OwnerMapFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param3", param3);
        args.putSerializable("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OwnerMapFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type, title and tab stay null, and onCreateView, handleResponse and
        // search all read them.
        if (getArguments() != null) {
            type = getArguments().getString("param1");
            title = getArguments().getString("param3");
            tab = (Tab) getArguments().getSerializable("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every setup step shares this catch, so a failure part way, such as a colour string that
        // Color.parseColor rejects, is only printed and the partly set up rootView is still
        // returned.
        try {
            rootView = inflater.inflate(council.thanet.android.app.R.layout.fragment_monitor, container, false);
            this.inflater = inflater;

            searchView = (SearchView) rootView.findViewById(council.thanet.android.app.R.id.owner_search_view);
            ownerImgContainer = (LinearLayout) rootView.findViewById(council.thanet.android.app.R.id.owner_img_container);
            frameLayout = (FrameLayout) rootView.findViewById(council.thanet.android.app.R.id.frame_layout);
            final LinearLayout parentLayout = (LinearLayout) rootView.findViewById(council.thanet.android.app.R.id.parent_layout);


            mapView = (MapView) rootView.findViewById(council.thanet.android.app.R.id.map);

            // A MapView needs the host's lifecycle calls forwarded to it; onCreate is passed here,
            // and onResume, onDestroy and onLowMemory are passed below.
            mapView.onCreate(savedInstanceState);
            // The map calls onMapReady when it is ready, and that call starts the data request.
            mapView.getMapAsync(this);
            parentLayout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
            Drawable menuOverflowDrawable = getResources().getDrawable(council.thanet.android.app.R.drawable.menu_material);



            /**
             * Toolbar Configuration
             */
            toolbar = (Toolbar) rootView.findViewById(council.thanet.android.app.R.id.app_bar);

            // The toolbar icon and title are tinted only when the tab defines a header colour;
            // otherwise they keep their defaults.
            if (tab.getHEADER_FONT_IMAGE_COLOR() != null) {
                menuOverflowDrawable.setColorFilter(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()), PorterDuff.Mode.SRC_ATOP);
                toolbar.setTitleTextColor(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()));
            }

            toolbar.setNavigationIcon(menuOverflowDrawable);
            toolbar.setTitle(title);


            // This cast fails unless the host activity is the worker home (MWHomeFragmentActivity).
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((MWHomeFragmentActivity) activity).openNavigationDrawer();


                }
            });


            // Queries longer than two characters filter by prefix, in any case, and an empty query
            // restores the list first shown. One or two characters leave the tiles unchanged.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    // Without a team (a refusal or no reply) there is no one to search.
                    if (owners == null) {
                        return false;
                    }
                    if (text != null && text.length() > 2) {
                        ArrayList<USERS> users = searchUsers(text.toLowerCase());
                        addUserViews(users, ownerImgContainer);
                    } else if (text.isEmpty()) {
                        // Every string starts with the empty string, so searchUsers("") returns
                        // all checked-in users, the same set handleResponse showed for this type.
                        if (type.equalsIgnoreCase("LONE_WORKERS")) {
                            ArrayList<USERS> users = searchUsers("");
                            addUserViews(users, ownerImgContainer);
                        } else if (type.equalsIgnoreCase("MONITOR")) {
                            ArrayList<USERS> users = owners.getUSERS();
                            addUserViews(users, ownerImgContainer);
                        }
                    }
                    return false;
                }
            });

            MapFragment mapFragment = (MapFragment) activity.getFragmentManager()
                    .findFragmentById(council.thanet.android.app.R.id.map);
            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the MapView releases its resources along with the fragment.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the data task, dialogs, Picasso and fragment transactions; the cast requires
        // a FragmentActivity host.
        activity = (FragmentActivity) context;

        // The interface declares no methods, so this check only enforces that the host implements
        // it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setZoomControlsEnabled(true);
        // Showing the device location layer needs the location permission, and the Maps API throws
        // SecurityException without it.
        this.googleMap.setMyLocationEnabled(true);
        // Each call starts a new request and a new progress dialog.
        new MapDataTask().execute();
    }

    /**
     * Tile clicks pass the user id held in the view tag; info-window clicks pass the marker's
     * snippet, the user id.
     */
    private void showDetailFragment(String userId) {
        // Replaces whatever is in content_view, this fragment included, with the detail view; the
        // transaction is not added to the back stack.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        UserDetailFragment fragment = new UserDetailFragment();
        fragment.setUserId(userId);
        transaction.replace(council.thanet.android.app.R.id.content_view, fragment);
        transaction.commit();
    }


    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground runs the network
     * request off it, and onPostExecute hands the reply back to the UI thread; execute() is called
     * with no arguments, so strings is empty.
     */
    class MapDataTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            return requestSync(strings);
        }

        /**
         * Shown in onPreExecute and dismissed at the end of handleResponse, even when parsing or
         * drawing throws.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            handleResponse(jsonObject);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", MCSApplication.textMessages.getCOMMON_PLEASE_WAIT());
        }


        protected void handleResponse(JSONObject response) {

            try {

                OwnerMapFragment.this.response = response;
                // No reply, or a zero result with its message, shows an alert instead of the owner list
                if (response == null || (response.has("P_RESULT") && response.getInt("P_RESULT")==0)){
                    AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity);
                    alertDialogHelper.showDialog(MCSApplication.textMessages.getCOMMON_ALERT(), response == null ? MCSApplication.textMessages.getCOMMON_CHECK_YOUR_INTERNET() : response.getString("P_MESSAGE"), MCSApplication.textMessages.getOK_BUTTON(), new DialogClickListener() {
                        @Override
                        public void onPositiveButtonPressed() {

                        }

                        @Override
                        public void onNegativeButtonPressed() {

                        }
                    });
                } else {

                    // Parses the whole reply, P_RESULT included, into the OWNERS object that the
                    // tiles, markers and search use.
                    owners = (OWNERS) JsonUtils.fromJson(OwnerMapFragment.this.response.toString(), OWNERS.class);
                    ArrayList<LatLng> points = new ArrayList<>();
                    // MONITOR makes tiles for every user, but markers only for users whose
                    // latitude and longitude are both present and non-empty.
                    if (type.equalsIgnoreCase("MONITOR")) {

                        addUserViews(owners.getUSERS(), ownerImgContainer);
                        for (int i = 0; i < owners.getUSERS().size(); i++) {
                            if (owners.getUSERS().get(i).getLATITUDE() != null && owners.getUSERS().get(i).getLONGITUDE() != null && !owners.getUSERS().get(i).getLATITUDE().isEmpty() && !owners.getUSERS().get(i).getLONGITUDE().isEmpty()) {
                                // A coordinate that is not a number makes parseDouble throw; the
                                // outer catch then skips the remaining markers, the camera move
                                // and the info window adapter.
                                LatLng point = new LatLng(Double.parseDouble(owners.getUSERS().get(i).getLATITUDE()), Double.parseDouble(owners.getUSERS().get(i).getLONGITUDE()));
                                points.add(point);
                                // The marker title is the name and last-updated value on two
                                // lines; the snippet carries the user id, which the info window
                                // click passes on.
                                String message = owners.getUSERS().get(i).getNAME() + "\n" + owners.getUSERS().get(i).getLAST_UPDATED();
                                googleMap.addMarker(new MarkerOptions().position(point).title(message).snippet(owners.getUSERS().get(i).getUSER_ID()));
                            }
                        }
                    } else if (type.equalsIgnoreCase("LONE_WORKERS")) {
                        // LONE_WORKERS keeps only users whose CHECK_IN is "1" for the tiles; of
                        // those, only users with both coordinates get markers.
                        ArrayList<USERS> usersCheckIn = new ArrayList<>();
                        for (int i = 0; i < owners.getUSERS().size(); i++) {
                            if (owners.getUSERS().get(i).getCHECK_IN() != null && owners.getUSERS().get(i).getCHECK_IN().equalsIgnoreCase("1")) {
                                usersCheckIn.add(owners.getUSERS().get(i));
                                if (owners.getUSERS().get(i).getLATITUDE() != null && !owners.getUSERS().get(i).getLATITUDE().isEmpty() && owners.getUSERS().get(i).getLONGITUDE() != null && !owners.getUSERS().get(i).getLONGITUDE().isEmpty()) {
                                    LatLng point = new LatLng(Double.parseDouble(owners.getUSERS().get(i).getLATITUDE()), Double.parseDouble(owners.getUSERS().get(i).getLONGITUDE()));
                                    points.add(point);
                                    String message = owners.getUSERS().get(i).getNAME() + "\n" + owners.getUSERS().get(i).getLAST_UPDATED();
                                    googleMap.addMarker(new MarkerOptions().position(point).title(message).snippet(owners.getUSERS().get(i).getUSER_ID()));

                                }

                            }
                        }
                        addUserViews(usersCheckIn, ownerImgContainer);


                    }


                    // The bounds grow to enclose every marker, so, for example, two users in
                    // different places give a box that holds both.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    if (points.size() > 0) {

                        for (LatLng point : points) {
                            builder.include(point);
                        }
                        // This overload takes the bounds, a width and height of 200 pixels each,
                        // and padding of 10, so it can be built without waiting for the map to be
                        // laid out.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 200, 200, 10);
                        if (googleMap != null) {

                            // The camera jumps to the first marker, then animates to fit all the
                            // bounds.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(points.get(0)));
                            googleMap.animateCamera(cameraUpdate);
                        }

                    }else {
                        // The fixed coordinate and zoom 13 are used only when no user has a
                        // position, once, at the next camera change; after it the user moves the map.
                        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {
                                // The listener removes itself first, so the camera changes it
                                // starts below do not call it again.
                                googleMap.setOnCameraChangeListener(null);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.7143528, -74.0059731)));

                                googleMap.animateCamera(CameraUpdateFactory.zoomTo(13));

                            }
                        });
                    }


                    if (googleMap != null) {
                        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                // Returning null keeps the default window frame and lets
                                // getInfoContents supply the inner view.
                                return null;
                            }

                            @Override
                            public View getInfoContents(final Marker marker) {
                                View v = inflater.inflate(council.thanet.android.app.R.layout.overlay_marker, null);
                                TextView textView = (TextView) v.findViewById(council.thanet.android.app.R.id.txt_marker_title);
                                textView.setText(marker.getTitle());

                                // The map holds one info window click listener, and it is replaced
                                // each time contents are built, so it captures the marker whose
                                // window was built last.
                                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(Marker shown) {
                                        showDetailFragment(marker.getSnippet());
                                    }
                                });

                                return v;
                            }
                        });
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            // Runs after the try block, so the dialog closes on success, on an alert and on an
            // exception.
            if(progressDialog!=null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        /**
         * Builds a SYNC_POJO with the stored credentials, the location saved in TabHomeFragment
         * and the service name, serializes it with Gson, encrypts it and sends it. Any exception
         * returns null, which handleResponse shows as the check-internet alert.
         */
        protected JSONObject requestSync(String... strings) {
            JSONObject response = null;
            ContextHelper contextHelper = new ContextHelper(activity);
            try {

                SYNC_POJO pojo = new SYNC_POJO();
                pojo.setP_ACCESS_KEY(AppUtils.getAccessKey(activity));
                pojo.setP_CLIENT_ID(AppUtils.getClientId(activity));
                // A council id that is not an integer throws here; the catch below then returns a
                // null response.
                pojo.setP_COUNCIL_ID(Integer.parseInt(AppUtils.getCouncilId(activity)));
                pojo.setP_CUR_LAT(TabHomeFragment.latitude);
                pojo.setP_CUR_LNG(TabHomeFragment.longitude);
                pojo.setP_DEVICE_DETAIL(AppUtils.getDeviceDetail(activity));
                pojo.setP_USER_ID(AppUtils.getUserId(activity));
                pojo.setP_WS_NAME("iGetMWTeam");
                pojo.setP_LANGUAGE_CODE(AppUtils.getLanguageCode(activity));
                // The app id is set only when it is non-zero; otherwise the field keeps its
                // default.
                if (AppConfig.appId!=0)
                pojo.setP_APP_ID(AppConfig.appId);
                // The TypeToken gives Gson the exact declared type to serialize.
                Type pojoType = new TypeToken<SYNC_POJO>(){}.getType();
               String jsonString = new Gson().toJson(pojo, pojoType);
                // AppUtils is initialized before the request is built, since encrypt runs
                // after this check.
                if (!AppUtils.isInitialized(activity))
                {
                    AppUtils.initialize(activity);

                }
            response = contextHelper.sendRequest(AppUtils.encrypt(activity,jsonString));
            } catch (Exception e) {
                e.printStackTrace();


            }
            return response;
        }
    }

    /**
     * Prefix match on name, user id or email. The fields are lower-cased; the caller lower-cases
     * the query. Types other than the two known ones return an empty list.
     */
    public ArrayList<USERS> searchUsers(String text) {
        ArrayList<USERS> matches = new ArrayList<USERS>();

        Logger.log(getClass(), "Search String:" + text);
        // The loop reads owners directly; the query listener checks it for null before calling.
        for (USERS user : owners.getUSERS()) {
            Logger.log(getClass(), "TYPE:" + type);
            if (type.equalsIgnoreCase("LONE_WORKERS")) {


                // The same check-in filter handleResponse uses, so a search never brings back
                // users hidden from the lone worker tiles.
                if (user.getCHECK_IN() != null && user.getCHECK_IN().equalsIgnoreCase("1")) {

                    if ((user.getNAME() != null && user.getNAME().toLowerCase().startsWith(text))
                            || (user.getUSER_ID() != null && user.getUSER_ID().toLowerCase().startsWith(text))
                            || (user.getEMAIL() != null && user.getEMAIL().toLowerCase().startsWith(text))) {

                        matches.add(user);
                    }
                }
            } else if (type.equalsIgnoreCase("MONITOR")) {
                if ((user.getNAME() != null && user.getNAME().toLowerCase().startsWith(text))
                        || (user.getUSER_ID() != null && user.getUSER_ID().toLowerCase().startsWith(text))
                        || (user.getEMAIL() != null && user.getEMAIL().toLowerCase().startsWith(text))) {

                    matches.add(user);
                }
            }
        }
        Logger.log(getClass(), "search list size:" + matches.size());
        return matches;
    }


    /**
     * Clears the container first, so each call fully replaces the tiles and does not append to
     * them.
     */
    private void addUserViews(ArrayList<USERS> userArrayList, LinearLayout ownerImgContainer) {
        ownerImgContainer.removeAllViews();
        for (int i = 0; i < userArrayList.size(); i++) {
            LinearLayout gridView = (LinearLayout) inflater.inflate(council.thanet.android.app.R.layout.grid_layout, null);
            TextView txt_name = (TextView) gridView.findViewById(council.thanet.android.app.R.id.textTitleHomeListItem);
            TextView txt_distance = (TextView) gridView.findViewById(council.thanet.android.app.R.id.txt_distance);
            TextView txt_last_updated = (TextView) gridView.findViewById(council.thanet.android.app.R.id.txt_last_updated);
            ImageView imageView = (ImageView) gridView.findViewById(council.thanet.android.app.R.id.imageHomeListItem);


            // Without a DISTANCE the tile shows 0; otherwise the value is parsed as a whole number
            // and divided by 1000 in integer division, so "2500" shows 2, and a value such as
            // "12.5" makes parseLong throw.
            long distance = 0;
            txt_distance.setVisibility(View.VISIBLE);
            if (userArrayList.get(i).getDISTANCE() != null) {
                 distance = (Long.parseLong(userArrayList.get(i).getDISTANCE())/1000);
            }

            txt_name.setText(userArrayList.get(i).getNAME());
            txt_distance.setText(distance+"");
            imageView.setVisibility(View.VISIBLE);
            // The tag carries the user id for the click listener below, so the listener does not
            // have to capture the loop index.
            imageView.setTag(userArrayList.get(i).getUSER_ID());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDetailFragment((String) view.getTag());
                }
            });
            // The photo is loaded only from a valid URL, otherwise the layout's own image stays.
            // Picasso shows the loading drawable during the fetch and the launcher icon on
            // failure, and it resizes the photo to a square of twice imageRadius before rounding
            // it.
            if (userArrayList.get(i).getPHOTO() != null && URLUtil.isValidUrl(userArrayList.get(i).getPHOTO())) {
                Picasso.with(activity).load(userArrayList.get(i).getPHOTO())
                        .placeholder(getResources().getDrawable(council.thanet.android.app.R.drawable.loading))
                        .error(getResources().getDrawable(council.thanet.android.app.R.drawable.ic_launcher))
                        .transform(new RoundedTransformation(MCSApplication.imageRadius
                                , 4)).resize(MCSApplication.imageRadius*2,MCSApplication.imageRadius * 2)
                        .into(imageView);
            }
            ownerImgContainer.addView(gridView);
        }

    }

    public interface OnFragmentInteractionListener {

    }
}
