/*
 * Shows read-only detail sections for one mobile worker record, and the SP_CODE of the SUB_PARAM
 * argument decides which sections appear: notes and outcomes for CASE, notes for SERVICE_REQUEST,
 * and tasks plus linked service requests for ASSET. newInstance packs the ids, Tab and SUB_PARAM
 * into the arguments Bundle and onCreate unpacks them; onAttach keeps the activity used for
 * inflation, database access and image loading. onCreateView must run before any loader, because
 * it sets contentLayout, the text messages and the pull-to-refresh handler. onStart,
 * onActivityResume and a refresh gesture all rebuild the page through loadSections, and each
 * loader reads a Cursor through DatabaseHelper and appends a grey header followed by one row per
 * record or a no-data line. Row images come through Picasso when the value is a URL; for tasks, a
 * status code can instead be mapped to a local icon file through the lookup values.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.TASK_STATU;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MobileWorkerCallback lets the hosting page call onActivityResume to make this
 * fragment reload its sections from the database.
 */
public class ReportDetailsFragment extends Fragment implements MobileWorkerPage.MobileWorkerCallback {
    /**
     * These keys pair with newInstance and onCreate: param1 is the report id, param2 the Tab,
     * param3 the asset id and param4 the SUB_PARAM, so both methods must use the same mapping.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    /**
     * reportId selects the notes and outcomes; assetId selects the tasks and the service request
     * JSON.
     */
    private int reportId;
    private int assetId;

    /**
     * tab is passed on to MobileWorkerHelper.openPage when a service request row is tapped, and
     * subParam's SP_CODE chooses the sections in loadSections.
     */
    Tab tab;
    SUB_PARAM subParam;

    private DetailsListener listener;
    /**
     * Every loader appends its views here, and loadSections empties it before each rebuild.
     */
    private LinearLayout contentLayout;
    /**
     * Set from MCSApplication.textMessages in onCreateView; the loaders read their headers and
     * no-data text from it, so they depend on onCreateView having run first.
     */
    private TEXT_MESSAGES messages;
    private String label = "";

    /**
     * Assigned in onAttach; it is the Context for inflating rows, getting the DatabaseHelper,
     * building TextViews and loading images with Picasso.
     */
    FragmentActivity activity;
    private SwipeRefreshLayout refreshLayout;

    /**
     * On recreation the framework calls this constructor and then restores getArguments, which is
     * why all state travels in the Bundle built by newInstance.
     */
    public ReportDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReportDetailsFragment.
     */
    public static ReportDetailsFragment newInstance(int param1, Tab param2, int assetId, SUB_PARAM subParam) {
        ReportDetailsFragment fragment = new ReportDetailsFragment();
        Bundle args = new Bundle();
        // The first int argument is stored under param1 and onCreate reads it back into reportId.
        args.putInt(ARG_PARAM1, param1);
        // putSerializable only accepts Serializable values, so Tab and SUB_PARAM have to implement
        // Serializable to travel in the arguments.
        args.putSerializable(ARG_PARAM2, param2);
        args.putSerializable(ARG_PARAM4, subParam);
        args.putInt(ARG_PARAM3, assetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, reportId and assetId keep their default of 0 and tab and
        // subParam stay null.
        if (getArguments() != null) {
            reportId = getArguments().getInt(ARG_PARAM1);
            tab = (Tab) getArguments().getSerializable(ARG_PARAM2);
            assetId = getArguments().getInt(ARG_PARAM3);
            subParam = (SUB_PARAM) getArguments().getSerializable(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false so the container only supplies layout parameters; the fragment
        // manager attaches the returned view itself.
        View structureFragmentView = inflater.inflate(
                R.layout.fragment_srdetails_page_fragment_two, container, false);
        messages = MCSApplication.textMessages;
        contentLayout = (LinearLayout) structureFragmentView.findViewById(R.id.parent_layout);
        ScrollView scrollView = (ScrollView) structureFragmentView.findViewById(R.id.scroll_view);
        scrollView.setVisibility(View.VISIBLE);

        // SwipeRefreshLayout
        refreshLayout = (SwipeRefreshLayout) structureFragmentView.findViewById(R.id.activity_main_swipe_refresh_layout);

        // A pull-to-refresh goes through the same path as a host-triggered reload, and that path
        // also stops the spinner when it finishes.
        refreshLayout.setOnRefreshListener
                (
                        new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                onActivityResume();
                            }
                        }
                );

        // While refreshing, the spinner cycles through these four colours in this order.
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        Logger.log(getClass(), "Report ID:" + reportId);
        Logger.log(getClass(), "Asset ID:" + assetId);
        return structureFragmentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, so the sections are read fresh
        // from the database each time the user returns to this page.
        loadSections();
    }

    @Override
    public void onActivityResume() {
        Logger.log(getClass(), "onresume called from my activity");
        super.onStart();
        loadSections();
        // The loaders run synchronously on this thread, so by the time the spinner is turned off
        // here all rows have already been added.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Adds the Notes header and then one custom_list_view row per note of reportId, or a single
     * no-data line when the cursor is null or empty.
     */
    private void loadNotes() {
        Cursor cursor = queryNotes(reportId);

        TextView mTitle = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        mTitle.setText(messages.getMW_NOTES());
        mTitle.setGravity(Gravity.LEFT);
        mTitle.setBackgroundColor(Color.LTGRAY);
        contentLayout.addView(mTitle);

        if (cursor != null && cursor.getCount() > 0) {
            // A newly returned cursor sits before its first row, so moveToNext visits every row
            // starting with the first.
            while (cursor.moveToNext()) {
                LinearLayout noteLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_list_view, null);

                TextView mTitleAccountTextView = (TextView) noteLayout.findViewById(R.id.note_title);
                TextView mContentTextView = (TextView) noteLayout.findViewById(R.id.note_desc);
                TextView mDateTextView = (TextView) noteLayout.findViewById(R.id.note_date);
                TextView noteVisibility = (TextView) noteLayout.findViewById(R.id.note_visibility);
                ImageView noteImageView = (ImageView) noteLayout.findViewById(R.id.note_image);
                View divider = noteLayout.findViewById(R.id.note_divider);
                LinearLayout parent = (LinearLayout) noteLayout.findViewById(R.id.parent);
                ExpandableTextView expandableText = (ExpandableTextView) noteLayout.findViewById(R.id.expand_text_view);

                // note_matter is set on both text views, but only the ExpandableTextView is shown,
                // so long note bodies can be collapsed and expanded.
                mContentTextView.setVisibility(View.GONE);
                expandableText.setVisibility(View.VISIBLE);
                LayoutUtils.applyStyle(parent);

                mTitleAccountTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_title")));
                mContentTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_matter")));
                expandableText.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_matter")));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("created_on"));
                // created_on is formatted only when it is present; otherwise the date view keeps
                // whatever text the layout gives it.
                if (date != null && !date.isEmpty()) {
                    date = DateUtils.formatDate(date);
                    mDateTextView.setText(date);
                }
                noteVisibility.setText(cursor.getString(cursor.getColumnIndexOrThrow("note_visibility")));
                String photoPath = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
                // Only a valid URL is loaded. The rounded-corner radius is half of
                // MCSApplication.imageSize, with a 4-pixel inset, so an imageSize of 100 gives a
                // radius of 50. Any other value leaves the layout's default image in place.
                if (photoPath != null && !photoPath.isEmpty() && URLUtil.isValidUrl(photoPath)) {
                    Picasso.with(activity).load(photoPath).placeholder(getResources().getDrawable(R.drawable.ic_launcher)).transform(new RoundedCornersTransform(MCSApplication.imageSize / 2, 4)).error(getResources().getDrawable(R.drawable.ic_launcher)).into(noteImageView);
                }
                contentLayout.addView(noteLayout);
            }
        } else {
            TextView noDataTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
            noDataTextView.setText(messages.getMW_NO_DATA());
            contentLayout.addView(noDataTextView);
        }
        cursor.close();
    }

    /**
     * Adds the Outcome header and then one row per outcome of reportId. Each row is built in code,
     * not inflated, as a vertical stack of activity, outcome, result and date text with a divider
     * below.
     */
    private void loadCaseOutcomes() {
        Cursor cursor = queryOutcomes(reportId);
        TextView mTitle = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        mTitle.setText(messages.getOUTCOME());
        mTitle.setGravity(Gravity.LEFT);
        mTitle.setBackgroundColor(Color.LTGRAY);
        contentLayout.addView(mTitle);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LinearLayout hLayout = new LinearLayout(activity);
                hLayout.setOrientation(LinearLayout.VERTICAL);
                TextView actName = new TextView(activity);
                TextView outComeName = new TextView(activity);
                TextView result = new TextView(activity);
                TextView dtTextView = new TextView(activity);
                // setTextSize with a single float uses sp units, so all four lines are 18sp;
                // padding is 2 pixels on each side.
                actName.setTextSize(18);
                outComeName.setTextSize(18);
                result.setTextSize(18);
                dtTextView.setTextSize(18);
                actName.setPadding(2, 2, 2, 2);
                outComeName.setPadding(2, 2, 2, 2);
                result.setPadding(2, 2, 2, 2);
                dtTextView.setPadding(2, 2, 2, 2);
                LinearLayout reportView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mw_report_details_list_item_layout, null);
                TextView mTextViewHeading = (TextView) reportView.findViewById(R.id.mw_heading_txt);
                TextView mTextViewDesc = (TextView) reportView.findViewById(R.id.mw_desc_txt);
                ImageView mTaskStatusImage = (ImageView) reportView.findViewById(R.id.taskStatusIndicator);
                ImageView rowArrow = (ImageView) reportView.findViewById(R.id.arrow_select);

                String actNameTxt = cursor.getString(cursor.getColumnIndexOrThrow("activity_name"));
                String outComeNameTxt = cursor.getString(cursor.getColumnIndexOrThrow("outcome_name"));
                String resultTxt = cursor.getString(cursor.getColumnIndexOrThrow("result_name"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("created_on"));
                if (date != null && !date.isEmpty()) {
                    date = DateUtils.formatDate(date);
                    dtTextView.setText(date);
                }
                actName.setText(actNameTxt);
                outComeName.setText(outComeNameTxt);
                result.setText(resultTxt);
                hLayout.addView(actName);
                hLayout.addView(outComeName);
                hLayout.addView(result);
                hLayout.addView(dtTextView);
                View view = new View(activity);
                // A full-width view 1 pixel tall with a black background serves as the separator
                // under each outcome.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setBackgroundColor(Color.BLACK);
                view.setLayoutParams(lp);
                hLayout.addView(view);
                contentLayout.addView(hLayout);
            }
        } else {
            TextView noDataTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
            noDataTextView.setText(messages.getMW_NO_DATA());
            contentLayout.addView(noDataTextView);
        }
        cursor.close();
    }

    /**
     * Adds the tasks header and then one row per task of assetId, showing subject as the heading
     * and address as the description.
     */
    private void loadTasks() {
        Cursor cursor = queryTasks(assetId);

        TextView mTitle = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        mTitle.setText(messages.getMW_TASKS_TITLE());
        mTitle.setGravity(Gravity.LEFT);
        mTitle.setBackgroundColor(Color.LTGRAY);
        contentLayout.addView(mTitle);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                LinearLayout reportView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mw_report_details_list_item_layout, null);
                TextView mTextViewHeading = (TextView) reportView.findViewById(R.id.mw_heading_txt);
                TextView mTextViewDesc = (TextView) reportView.findViewById(R.id.mw_desc_txt);
                ImageView mTaskStatusImage = (ImageView) reportView.findViewById(R.id.taskStatusIndicator);
                ImageView rowArrow = (ImageView) reportView.findViewById(R.id.arrow_select);
                // The arrow is hidden and no click listener is set, so task rows are display-only.
                rowArrow.setVisibility(View.GONE);

                mTextViewHeading.setText(cursor.getString(cursor.getColumnIndex("subject")));
                mTextViewDesc.setText(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                String taskStatus = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                // The status column can hold an image URL; such a URL is loaded with Picasso and
                // centre-cropped to the list item image width and height.
                if (taskStatus != null && URLUtil.isValidUrl(taskStatus)) {
                    Picasso.with(activity)
                            .load(taskStatus)
                            .placeholder(getResources().getDrawable(R.drawable.loading))
                            .error(getResources().getDrawable(R.drawable.ic_launcher))
                            .centerCrop()
                            .resize((int) getResources().getDimension(R.dimen.list_item_image_width),
                                    (int) getResources().getDimension(R.dimen.list_item_image_height))
                            .into(mTaskStatusImage);
                } else {
                    // Any other status value is taken as a task status code and mapped to a local
                    // icon path through findTaskIcon. If that file does not exist, the row keeps
                    // the layout's default image. Exceptions are printed and the loop goes on to
                    // the next task.
                    try {
                        String localImagePath = findTaskIcon(taskStatus);
                        File imageFile = new File(localImagePath);
                        if (imageFile.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                            // Shrinks and centre-crops the decoded bitmap to the list item
                            // dimensions, then sizes the ImageView to match so the thumbnail is
                            // not stretched.
                            Bitmap thumbImage = ThumbnailUtils.
                                    extractThumbnail(myBitmap,
                                            (int) getResources().getDimension(R.dimen.list_item_image_height),
                                            (int) getResources().getDimension(R.dimen.list_item_image_width));
                            mTaskStatusImage.setImageBitmap(thumbImage);
                            mTaskStatusImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            mTaskStatusImage.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                contentLayout.addView(reportView);
            }
        } else {
            TextView noDataTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
            noDataTextView.setText(messages.getMW_NO_DATA());
            contentLayout.addView(noDataTextView);
        }
        cursor.close();
    }

    /**
     * Unlike the other loaders, this one reads a single database row whose "reports" column holds
     * a JSON object with a "report" array, and it adds one tappable row per array element.
     */
    private void loadServiceRequests() {
        TextView mTitle = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        mTitle.setText(messages.getMW_SERVICE_REQUESTS_TITLE());
        mTitle.setGravity(Gravity.LEFT);
        mTitle.setBackgroundColor(Color.LTGRAY);
        contentLayout.addView(mTitle);

        Cursor cursor = querySrReports(assetId);
        // Only the first row of the cursor is read; the whole list of reports is inside that row's
        // JSON text.
        cursor.moveToFirst();
        try {
            String reports = cursor.getString(cursor.getColumnIndexOrThrow("reports"));
            Logger.log(getClass(), "json: " + reports);
            JSONObject json = new JSONObject(reports);
            // getJSONArray throws JSONException when the "report" key is absent or not an array,
            // and the catch below then leaves only the header on screen.
            JSONArray reportsArray = json.getJSONArray("report");
            Logger.log(getClass(), "Array:" + reportsArray);
            if (reportsArray != null && reportsArray.length() > 0) {
                for (int i = 0; i < reportsArray.length(); i++) {
                    LinearLayout reportView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mw_report_details_list_item_layout, null);
                    String reportId = reportsArray.getJSONObject(i).getString("report_id");
                    String categoryName = reportsArray.getJSONObject(i).getString("category_name");
                    String userName = reportsArray.getJSONObject(i).getString("user_name");
                    String statusName = reportsArray.getJSONObject(i).getString("status_name");
                    String icon = reportsArray.getJSONObject(i).getString("evidence_thumb_url");
                    // The report id is kept as the view's tag so the shared-looking click handler
                    // can read back which row was tapped.
                    reportView.setTag(reportId);

                    TextView mTextViewHeading = (TextView) reportView.findViewById(R.id.mw_heading_txt);
                    TextView mTextViewDesc = (TextView) reportView.findViewById(R.id.mw_desc_txt);
                    ImageView mTaskStatusImage = (ImageView) reportView.findViewById(R.id.taskStatusIndicator);
                    ImageView rowArrow = (ImageView) reportView.findViewById(R.id.arrow_select);
                    rowArrow.setVisibility(View.GONE);

                    // For example, report_id "42" with category_name "Bins" gives the heading "42
                    // - Bins", and the description shows user_name and status_name on two lines.
                    String reportIdCat = reportId + " - " + categoryName;
                    mTextViewHeading.setText(reportIdCat);
                    String desc = userName + "\n" + statusName;
                    mTextViewDesc.setText(desc);
                    // Thumbnails are centre-cropped to a square of MCSApplication.imageSize, and
                    // the rounded-corner transform is applied to the loaded bitmap.
                    if (icon != null && URLUtil.isValidUrl(icon)) {
                        Picasso.with(activity)
                                .load(icon)
                                .placeholder(getResources().getDrawable(R.drawable.loading))
                                .transform(new RoundedCornersTransform(MCSApplication.imageSize / 2, 4))
                                .error(getResources().getDrawable(R.drawable.ic_launcher))
                                .centerCrop()
                                .resize(MCSApplication.imageSize, MCSApplication.imageSize)
                                .into(mTaskStatusImage);
                    }
                    reportView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String serviceRequestId = (String) view.getTag();
                            // The tag string is parsed to an int and passed with the tab and
                            // assetId to MobileWorkerHelper.openPage with page code 6. A tag that
                            // is not numeric throws NumberFormatException here.
                            MobileWorkerHelper.openPage(tab, 6, Integer.parseInt(serviceRequestId), null, assetId);
                        }
                    });
                    contentLayout.addView(reportView);
                }
            } else {
                TextView noDataTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                noDataTextView.setText(messages.getMW_NO_DATA());
                contentLayout.addView(noDataTextView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cursor.close();
    }

    /**
     * Rebuilds the whole page from scratch. This runs from both onStart and onActivityResume, and every
     * loader only appends to contentLayout, so removing all views first is what stops the sections
     * from appearing twice.
     */
    private void loadSections() {
        contentLayout.removeAllViews();
        // SP_CODE is compared without regard to case, and the call order sets the section order:
        // CASE shows notes then outcomes, SERVICE_REQUEST shows notes only, ASSET shows tasks then
        // service requests. Any other code leaves the page empty.
        if (subParam.getSP_CODE().equalsIgnoreCase("CASE")
                || subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST")) {
            loadNotes();
        }
        if (subParam.getSP_CODE().equalsIgnoreCase("CASE")) {
            loadCaseOutcomes();
        }
        if (subParam.getSP_CODE().equalsIgnoreCase("ASSET")) {
            loadTasks();
            loadServiceRequests();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Gets the database through the DatabaseHelper singleton and asks it for the notes of the
     * given id, logging the row count at debug level.
     */
    private Cursor queryNotes(int modelId) {
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        Cursor notesList = helper.getNotes(db, modelId);
        Logger.debug(getClass(), "Notes COUNT===>" + notesList.getCount());
        db.close();
        return notesList;
    }

    /**
     * Service requests are looked up by the asset id; the helper's cursor is expected to carry the
     * "reports" JSON column read by loadServiceRequests.
     */
    private Cursor querySrReports(int modelId) {
        Logger.log(getClass(), "SR Details Reporti ID:" + modelId);
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        Cursor srList = helper.getServiceRequests(db, modelId);
        db.close();
        return srList;
    }

    /**
     * Tasks are fetched by asset id through the helper, and the count is logged at debug level.
     */
    private Cursor queryTasks(int modelId) {
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        Cursor tasks = helper.getTasks(db, modelId);
        Logger.debug(getClass(), "Notes COUNT===>" + tasks.getCount());
        db.close();
        return tasks;
    }

    /**
     * Outcomes are fetched by report id; the cursor must provide activity_name, outcome_name,
     * result_name and created_on, or getColumnIndexOrThrow fails in loadCaseOutcomes.
     */
    private Cursor queryOutcomes(int reportId) {
        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        Cursor outcomes = helper.getOutcomes(db, reportId);
        Logger.debug(getClass(), "Notes COUNT===>" + outcomes.getCount());
        db.close();
        return outcomes;
    }

    /**
     * Scans every TASK_STATUS lookup entry and compares CODE with the status, ignoring case. The
     * icon of the last matching entry wins: with entries OPEN→a and CLOSED→b, status "closed"
     * returns b. A null status matches nothing, because equalsIgnoreCase(null) is false.
     */
    private String findTaskIcon(String status) {
        LookupValues lookupValues = AppUtils.getLookupValues(activity);
        String iconPath = "";
        for (int i = 0; i < lookupValues.getLOV_VALUES().getTASK_STATUS().size(); i++) {
            iconPath = lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().equalsIgnoreCase(status) ? lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getINDICATOR_ICON() : iconPath;
        }
        return iconPath;
    }

    /**
     * Declares no methods; it only gives the listener field a type.
     */
    public interface DetailsListener {
    }

    /**
     * Picasso Transformation that redraws a loaded bitmap as a rounded rectangle. It is an inner,
     * non-static class, so creating one needs a fragment instance.
     */
    public class RoundedCornersTransform implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedCornersTransform(int radius, int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // With a CLAMP BitmapShader, drawing the rounded rectangle paints the source pixels in
            // place, so the image shows through the rounded shape.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // The output has the same size as the source and uses ARGB_8888, so the pixels outside
            // the rounded shape stay transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The rectangle is inset by margin on every side: a 200×200 source with margin 4 is
            // drawn into 4..196 on both axes, with corners of the given radius.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself; the check keeps it from recycling the bitmap it returns.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso builds its cache key for the transformed image from this string.
            return "rounded";
        }
    }
}
