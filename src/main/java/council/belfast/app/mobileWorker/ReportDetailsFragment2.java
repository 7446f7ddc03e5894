/*
 * Builds a read-only details page from local database cursors. Depending on the sub-parameter
 * code, it fills one vertical container with sections for tasks, relationships, owners, asset
 * details or asset notes. Each section is a grey header row followed by one row per record, or by
 * a single no-data row. Arguments carry the report id, tab, asset id and sub-parameter through a
 * Bundle. onCreate reads them and also builds a comma list of final task status codes, which is
 * passed to the task query. onStart and swipe-to-refresh both lead to populateContent, which
 * clears the container and rebuilds every section. Each add method asks a query helper for a
 * cursor and closes that cursor itself, and images are loaded with Picasso.
 */
package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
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
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Shown inside a report details activity, which can ask it to reload through the ActivityCallbacks
 * method onActivityResume.
 */
public class ReportDetailsFragment2 extends Fragment implements ReportDetailsActivity.ActivityCallbacks {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with param1 for the report id, these keys carry the tab (param2), the asset id
     * (param3) and the sub-parameter (param4). newInstance writes them and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";


    /**
     * Vertical layout inside the scroll view that every add method appends its header and rows to.
     * populateContent empties it before each rebuild.
     */
    private LinearLayout container;
    /**
     * Asset id, used for asset details, asset notes and, for the ASSET code, relationships.
     */
    private int assetId;
    /**
     * Report id, used for tasks, owners and, for SERVICE_REQUEST and CASE codes, relationships.
     */
    private int reportId;
    Tab tab;
    private DetailsCallback callback;
    /**
     * Set in onAttach, which the framework runs before onCreate. It is the context for lookup
     * values, inflaters, the database helper, Picasso and new views.
     */
    FragmentActivity activity;
    SUB_PARAM subParam;
    private ReportData reportData;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Comma-separated codes of task statuses flagged as final, with no trailing comma, for example
     * "A,C". It stays empty when no status is final.
     */
    private String finalStatusCodes = "";
    private TEXT_MESSAGES messages;

    /**
     * The framework re-creates fragments through this no-argument constructor, so all inputs must
     * come from the arguments Bundle, not from constructor parameters.
     */
    public ReportDetailsFragment2() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param reportId Parameter 1.
     * @return A new instance of fragment ReportDetailsFragment2.
     */
    public static ReportDetailsFragment2 newInstance(int reportId, Tab tab, int assetId, SUB_PARAM subParam) {
        // Values go into the arguments Bundle rather than fields, so they survive the fragment
        // being re-created by the framework.
        ReportDetailsFragment2 fragment = new ReportDetailsFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, reportId);
        args.putSerializable(ARG_PARAM2, tab);
        args.putInt(ARG_PARAM3, assetId);
        args.putSerializable(ARG_PARAM4, subParam);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both ids stay 0 and tab and subParam stay null.
        if (getArguments() != null) {
            reportId = getArguments().getInt(ARG_PARAM1);
            tab = (Tab) getArguments().getSerializable(ARG_PARAM2);
            assetId = getArguments().getInt(ARG_PARAM3);
            subParam = (SUB_PARAM) getArguments().getSerializable(ARG_PARAM4);
        }

        // Shared app text provides every header and the no-data message used below.
        this.messages = MCSApplication.textMessages;
        reportData = new ReportData();

        LookupValues lookupValues = AppUtils.getLookupValues(activity);
        // Collects the code of each task status whose IS_FINAL is "1", trimmed, each followed by a
        // comma. For example, statuses A (final), B (not final) and C (final) give "A,C,".
        for (int i = 0; i < lookupValues.getLOV_VALUES().getTASK_STATUS().size(); i++) {
            if (lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getIS_FINAL().equals("1") )
            {
                finalStatusCodes += lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().trim() + ",";
            }
        }

        // Drops the trailing comma, so "A,C," becomes "A,C". An empty string skips this step.
        if (finalStatusCodes.endsWith(",")) {
            finalStatusCodes = finalStatusCodes.substring(0, finalStatusCodes.length() - 1);
        }
    }


    /**
     * Only finds views and wires refresh here. Rows are built later in onStart, once the view
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_srdetails_page_fragment_two, container, false);

        ScrollView mScrollView;
        this.container = (LinearLayout) view.findViewById(R.id.parent_layout);
        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mScrollView.setVisibility(View.VISIBLE);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // A pull-to-refresh gesture reuses the activity reload path, so both rebuild the page and
        // then stop the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onActivityResume();
            }
        });

        // Scheme colors for animation
        swipeRefresh.setColorSchemeColors(
                Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        Logger.log(getClass(), "Report ID:" + reportId);
        Logger.log(getClass(), "Asset ID:" + assetId);

        return view;
    }

    /**
     * Called by the hosting activity and by the swipe listener. It calls onStart directly, which
     * runs super.onStart again and repopulates, then clears the refresh indicator.
     */
    @Override
    public void onActivityResume() {
        Logger.log(getClass(), "onresume called from my activity");
        onStart();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Rebuilds the content each time the fragment starts, so changes made elsewhere, such as in
     * task details, show on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        populateContent();
    }

    /**
     * Section order depends on the code, compared case-insensitively. SERVICE_REQUEST gives tasks,
     * relationships by report id, then asset details. CASE gives tasks, relationships by report
     * id, then owners. ASSET gives notes, then relationships by asset id. Any other code leaves
     * the page empty.
     */
    private void populateContent() {

        // Without this clear, every refresh or restart would append a second copy of all sections.
        container.removeAllViews();

        if (subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST") ||
                subParam.getSP_CODE().equalsIgnoreCase("CASE")) {
            addTasks();
            addRelationships(reportId);
        }


        if (subParam.getSP_CODE().equalsIgnoreCase("CASE")) {
            addOwners();
        }
        if (subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST")) {
            addAssetDetails();
        }


        if (subParam.getSP_CODE().equalsIgnoreCase("ASSET")) {
            addAssetNotes();
            addRelationships(assetId);
        }
    }

    /**
     * Adds a Notes header, then one note row per cursor row, each with title, expandable body,
     * formatted date, visibility text and an optional photo.
     */
    private void addAssetNotes() {
        Cursor cursor = queryAssetNotes(assetId);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;

        // Add textview header for Asset Notes
        TextView mTextView;
        mTextView = (TextView) inflater.inflate(R.layout.textview_layout, null);
        mTextView.setText(messages.getMW_NOTES());
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setBackgroundColor(Color.LTGRAY);
        container.addView(mTextView);

        // A null or empty cursor produces a single no-data row under the header.
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                view = inflater.inflate(R.layout.custom_list_view, null);
                TextView txtTitle = (TextView) view.findViewById(R.id.note_title);
                TextView txtAction = (TextView) view.findViewById(R.id.note_desc);
                TextView noteDate = (TextView) view.findViewById(R.id.note_date);
                TextView noteVisibility = (TextView) view.findViewById(R.id.note_visibility);
                ImageView imageView = (ImageView) view.findViewById(R.id.note_image);
                View divider = view.findViewById(R.id.note_divider);
                LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);

                ExpandableTextView expandText = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
                // The body goes into the expandable text view instead of the plain description, so
                // long notes can be collapsed.
                txtAction.setVisibility(View.GONE);
                expandText.setVisibility(View.VISIBLE);

                LayoutUtils.applyStyle(parent);


                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the query result.
                String title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
                String action = cursor.getString(cursor.getColumnIndexOrThrow("note_matter"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("created_on"));
                String noteVisible = cursor.getString(cursor.getColumnIndexOrThrow("note_visibility"));
                String note_img = cursor.getString(cursor.getColumnIndexOrThrow("photo"));


                txtTitle.setText(title);
                expandText.setText(action);
                try {
                    // Parses the stored text as day-month-year with time and zone offset. It
                    // reformats it as abbreviated month, day, year, hour and minute in English. On
                    // a ParseException the trace is printed and the date view keeps its layout
                    // text.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss ZZZZZ", Locale.ENGLISH);
                    Date myDate = simpleDateFormat.parse(date);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd,yyyy  HH:mm ", Locale.ENGLISH);
                    String finalDate = timeFormat.format(myDate);
                    noteDate.setText(finalDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                noteVisibility.setText(noteVisible);
                // Loads the photo only for a non-empty, valid URL. Otherwise the image view keeps
                // whatever the layout sets.
                if (note_img != null && !note_img.isEmpty() && URLUtil.isValidUrl(note_img)) {
                    // The launcher icon serves as both placeholder and error image. Corners are
                    // rounded with half the app image size as radius and a 4-pixel inset.
                    Picasso.with(activity).load(note_img)
                            .placeholder(getResources().getDrawable(R.drawable.ic_launcher))
                            .transform(new RoundedTransform(MCSApplication.imageSize / 2, 4))
                            .error(getResources().getDrawable(R.drawable.ic_launcher))
                            .into(imageView);
                }

                container.addView(view);
            }
        } else {
            view = inflater.inflate(R.layout.textview_layout, null);
            mTextView = (TextView) view;
            mTextView.setText(messages.getMW_NO_DATA());
            container.addView(mTextView);
        }
        // The cursor is closed here after all its rows have been turned into views.
        cursor.close();
    }

    /**
     * Adds a Relationship header, then one row per relationship whose from or to id equals id.
     */
    private void addRelationships(int id) {
        Cursor cursor = queryRelationships(id);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view;

        // Add textview header for Relationships
        TextView mTextView;
        mTextView = (TextView) inflater.inflate(R.layout.textview_layout, null);
        mTextView.setText(messages.getRELATIONSHIP());
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setBackgroundColor(Color.LTGRAY);
        container.addView(mTextView);

        boolean showRel = false;

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                try {
                    String jsonData = "";
                    String relType = "";
                    JSONObject jsonObject = null;
                    // The row is shown from the other end of the link. If the record is the from
                    // side, to_data is displayed with the from_relationship label; if it is the to
                    // side, from_data is shown with the to_relationship label. For example, with
                    // id 7, a row linking 7 to 12 shows 12's JSON. Rows matching neither side are
                    // skipped.
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("from_type_id")) == id) {
                        jsonData = cursor.getString(cursor.getColumnIndexOrThrow("to_data"));
                        jsonObject = new JSONObject(jsonData);
                        // Set only after the JSON parsed, so a row whose data fails to parse does
                        // not count as shown.
                        showRel = true;
                        relType = cursor.getString(cursor.getColumnIndexOrThrow("from_relationship"));
                    } else if (cursor.getInt(cursor.getColumnIndexOrThrow("to_type_id")) == id) {
                        jsonData = cursor.getString(cursor.getColumnIndexOrThrow("from_data"));
                        jsonObject = new JSONObject(jsonData);
                        showRel = true;
                        relType = cursor.getString(cursor.getColumnIndexOrThrow("to_relationship"));
                    }

                    // jsonData is empty only when neither side matched, so unmatched rows add
                    // nothing.
                    if (!jsonData.isEmpty() && jsonObject != null) {
                        view = inflater.inflate(R.layout.relationship_layout, null);
                        TextView relTitle = (TextView) view.findViewById(R.id.title);
                        TextView relDesc = (TextView) view.findViewById(R.id.desc);
                        TextView relAddress = (TextView) view.findViewById(R.id.address);
                        TextView relAssetId = (TextView) view.findViewById(R.id.asset_id);
                        TextView relStatus = (TextView) view.findViewById(R.id.status);
                        TextView relationship = (TextView) view.findViewById(R.id.relation);
                        View divider = view.findViewById(R.id.note_divider);
                        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);

                        LayoutUtils.applyStyle(parent);


                        // Each JSON field is optional. A missing key leaves that text view as the
                        // layout defines it.
                        if (jsonObject.has("title"))
                            relTitle.setText(jsonObject.getString("title"));
                        if (jsonObject.has("id"))
                            relAssetId.setText(jsonObject.getString("id"));
                        if (jsonObject.has("description"))
                            relDesc.setText(jsonObject.getString("description"));
                        if (jsonObject.has("status"))
                            relStatus.setText(jsonObject.getString("status"));
                        // An empty location shows the shared no-location message. An absent
                        // location key leaves the address untouched.
                        if (jsonObject.has("location")) {
                            String location = jsonObject.getString("location");
                            if (!location.isEmpty()) {
                                relAddress.setText(jsonObject.getString("location"));
                            } else {
                                relAddress.setText(MCSApplication.textMessages.getNO_LOCATION_AVAILABLE());
                            }
                        }

                        relationship.setText(relType);

                        // After each row, a new 1-pixel black View is appended as a separator. The
                        // row's own note_divider view is left as inflated.
                        container.addView(view);
                        // Add horizontal line below the relationship
                        divider = new View(activity);
                        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                        divider.setBackgroundColor(Color.BLACK);
                        container.addView(divider);
                    }

                } catch (Exception e) {
                    // Any exception in one row, such as bad JSON or a missing column, is printed
                    // and only that row is skipped. The loop continues with the next row.
                    e.printStackTrace();
                }
            }

            // Rows existed but none matched the id or parsed, so a no-data row is shown instead.
            if (!showRel) {
                view = inflater.inflate(R.layout.textview_layout, null);
                mTextView = (TextView) view;
                mTextView.setText(messages.getMW_NO_DATA());
                container.addView(mTextView);
            }
        } else {
            view = inflater.inflate(R.layout.textview_layout, null);
            mTextView = (TextView) view;
            mTextView.setText(messages.getMW_NO_DATA());
            container.addView(mTextView);
        }
        cursor.close();
    }


    /**
     * Adds an Owners header and one row per owner of the report, showing the owner's display name
     * as heading and the owner type as description.
     */
    private void addOwners() {
        Cursor cursor = queryOwners(reportId);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view;
        TextView mTextView;
        // Add textview header for Owners
        mTextView = (TextView) inflater.inflate(R.layout.textview_layout, null);
        mTextView.setText(messages.getOWNER());
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setBackgroundColor(Color.LTGRAY);
        container.addView(mTextView);

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                view = inflater.inflate(R.layout.mw_report_details_list_item_layout, null);
                TextView headingTxt = (TextView) view.findViewById(R.id.mw_heading_txt);
                TextView descTxt = (TextView) view.findViewById(R.id.mw_desc_txt);
                ImageView imageView = (ImageView) view.findViewById(R.id.taskStatusIndicator);
                ImageView arrowImg = (ImageView) view.findViewById(R.id.arrow_select);


                // The status image and the arrow are hidden, because owner rows are not clickable.
                imageView.setVisibility(View.GONE);
                arrowImg.setVisibility(View.GONE);
                String name = cursor.getString(cursor.getColumnIndexOrThrow("owner_disp"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("owner_type_disp"));


                headingTxt.setText(name);
                descTxt.setText(type);
                container.addView(view);
            }
        } else {
            view = inflater.inflate(R.layout.textview_layout, null);
            mTextView = (TextView) view;
            mTextView.setText(messages.getMW_NO_DATA());
            container.addView(mTextView);
        }
        cursor.close();
    }

    /**
     * Adds a Tasks header and one clickable row per task of the report. The finished-status list
     * from onCreate goes into the query.
     */
    private void addTasks() {

        Cursor cursor = queryTasks(reportId);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view;
        TextView mTextView;


        mTextView = (TextView) inflater.inflate(R.layout.textview_layout, null);
        mTextView.setText(messages.getMW_TASKS_TITLE());
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setBackgroundColor(Color.LTGRAY);
        container.addView(mTextView);
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                view = inflater.inflate(R.layout.mw_report_details_list_item_layout, null);
                TextView headingTxt = (TextView) view.findViewById(R.id.mw_heading_txt);
                TextView descTxt = (TextView) view.findViewById(R.id.mw_desc_txt);
                ImageView imageView = (ImageView) view.findViewById(R.id.taskStatusIndicator);
                ImageView arrowImg = (ImageView) view.findViewById(R.id.arrow_select);
                LinearLayout rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
                // A separate text view for the task action is created per row and appended to the
                // row layout only when the action is non-empty.
                TextView actionTxt = (TextView) inflater.inflate(R.layout.textview_layout, null);
                String taskId = cursor.getString(cursor.getColumnIndexOrThrow("task_id"));
                // The task id is kept in the view tag, so the click listener reads the id of the
                // row that was tapped. Integer.parseInt throws if the stored id is not numeric.
                view.setTag(taskId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens task details with the same tab and sub-parameter plus the tapped
                        // task id.
                        startActivity(new Intent(activity, TaskDetailsActivity.class).putExtra("TAB", tab)
                                .putExtra("SUB_PARAM", subParam).putExtra("TASK_ID", Integer.parseInt((String) v.getTag())));
                    }
                });
                // Only the arrow is hidden. The status image stays visible to hold the evidence
                // thumbnail.
                arrowImg.setVisibility(View.GONE);
                // Unlike the other columns, this uses getColumnIndex, which returns -1 instead of
                // throwing when the column is absent.
                String type = cursor.getString(cursor.getColumnIndex("task_type_name"));
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

                headingTxt.setText(type);
                descTxt.setText(address);

                String imgUrl = cursor.getString(cursor.getColumnIndexOrThrow("evidence_thumb_url"));
                String action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
                if (action != null && !action.isEmpty()) {
                    actionTxt.setText(action);
                    rowLayout.addView(actionTxt);
                }
                // A valid thumbnail URL is center-cropped and resized to the list item image
                // dimensions. Otherwise the indicator keeps its layout image.
                if (imgUrl != null && URLUtil.isValidUrl(imgUrl)) {

                    Picasso.with(activity).load(imgUrl)
                            .placeholder(getResources().getDrawable(R.drawable.loading))
                            .error(getResources().getDrawable(R.drawable.ic_launcher))
                            .centerCrop()
                            .resize((int) getResources().getDimension(R.dimen.list_item_image_width),
                                    (int) getResources().getDimension(R.dimen.list_item_image_height))
                            .into(imageView);
                }

                container.addView(view);
            }
        } else {
            view = inflater.inflate(R.layout.textview_layout, null);
            mTextView = (TextView) view;
            mTextView.setText(messages.getMW_NO_DATA());
            container.addView(mTextView);
        }
        cursor.close();
    }


    /**
     * Adds an asset header and one row per asset returned for the asset id, showing its name and
     * description with the image and arrow hidden.
     */
    private void addAssetDetails() {
        Cursor cursor = queryAssets(assetId);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view;
        TextView mTextView;
        // Add textview header for Assets
        mTextView = (TextView) inflater.inflate(R.layout.textview_layout, null);
        mTextView.setText(messages.getASSET_NAME());
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setBackgroundColor(Color.LTGRAY);
        container.addView(mTextView);

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                view = inflater.inflate(R.layout.mw_report_details_list_item_layout, null);
                TextView headingTxt = (TextView) view.findViewById(R.id.mw_heading_txt);
                TextView descTxt = (TextView) view.findViewById(R.id.mw_desc_txt);
                ImageView imageView = (ImageView) view.findViewById(R.id.taskStatusIndicator);
                ImageView arrowImg = (ImageView) view.findViewById(R.id.arrow_select);

                imageView.setVisibility(View.GONE);
                arrowImg.setVisibility(View.GONE);
                String name = cursor.getString(cursor.getColumnIndexOrThrow("asset_name"));
                String description = cursor.getString(cursor.getColumnIndexOrThrow("asset_description"));


                headingTxt.setText(name);
                descTxt.setText(description);
                container.addView(view);
            }
        } else {
            view = inflater.inflate(R.layout.textview_layout, null);
            mTextView = (TextView) view;
            mTextView.setText(messages.getMW_NO_DATA());
            container.addView(mTextView);
        }
        cursor.close();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other context throws
        // ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the callback reference when the view is torn down.
        callback = null;
    }


    /**
     * Each query opens the database through the shared helper and logs the row count. It closes
     * the database before handing the cursor back for the caller to iterate. The caller closes the
     * cursor when it has shown its rows.
     */
    private Cursor queryTasks(int reportId) {
        Cursor cursor;

        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();

        // Passes the final status codes built in onCreate together with the report id.
        cursor = helper.getTasks(db, null, null, finalStatusCodes, "false", reportId, 0);

        Logger.debug(getClass(), "Task COUNT===>" + cursor.getCount());
        db.close();
        return cursor;
    }

    private Cursor queryAssets(int assetId) {
        Cursor cursor;

        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        cursor = helper.getAssets(db, assetId);
        Logger.debug(getClass(), "Asset COUNT===>" + cursor.getCount());
        db.close();
        return cursor;
    }


    private Cursor queryOwners(int reportId) {
        Cursor cursor;

        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        cursor = helper.getOwners(db, reportId);
        Logger.debug(getClass(), "Asset COUNT===>" + cursor.getCount());
        db.close();
        return cursor;
    }

    private Cursor queryAssetNotes(int assetId) {
        Cursor cursor;

        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        cursor = helper.getAssetNotes(db, assetId);
        Logger.debug(getClass(), "Notes COUNT===>" + cursor.getCount());
        db.close();
        return cursor;
    }
    private Cursor queryRelationships(int id) {
        Cursor cursor;

        DatabaseHelper helper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase db = helper.getDatabase();
        // The id here may be a report id or an asset id, depending on which section calls it.
        cursor = helper.getRelationships(db, id);
        Logger.debug(getClass(), "Notes COUNT===>" + cursor.getCount());
        db.close();
        return cursor;
    }


    /**
     * Empty interface that only types the callback field.
     */
    public interface DetailsCallback {
    }

    /**
     * Picasso transformation that draws the image through a clamping bitmap shader into a new
     * ARGB_8888 bitmap of the same size. Only a rounded rectangle inset by margin on every side is
     * drawn, and the area outside stays transparent. For example, a 100×100 source with margin 4
     * fills the rectangle from 4 to 96 on both axes.
     */
    public class RoundedTransform implements Transformation {
        private final int radius;
        private final int margin;

        // radius is the corner radius
        // margin is the border around the image
        public RoundedTransform(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects the transformation to recycle the source when it returns a different
            // bitmap. Here output is always new, so the source is always recycled.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso folds this key into the cache key of the transformed image. It does not
            // include radius or margin.
            return "rounded";
        }
    }

}
