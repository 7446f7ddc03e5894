/*
 * Shows the first page of a report's details: status, priority, report id, question and answer
 * rows, and evidence thumbnails split into an images row and a documents row. The report arrives
 * as a JSON string in the arguments and is parsed once in onCreate. onCreateView binds every view
 * and then calls populateReports, which ends by calling populateEvidence, so both fill the layouts
 * of the current view. The host activity captured in onAttach supplies the inflater for the added
 * rows and the Picasso context. For the SERVICE_REQUEST and CASE codes three database cursors are
 * also opened with the view and closed in onDestroyView.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReportDetailsPageOneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReportDetailsPageOneFragment extends Fragment {


    /**
     * Argument keys: param1 holds the report JSON string, param2 the Tab and param3 the SUB_PARAM,
     * written by newInstance and read back under the same keys in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Report id handed to each of the three database queries in onCreateView.
     */
    private int reportId;
    private TextView statusText, priorityText, headerTwoText, headerThreeText, reportIdText;
    /**
     * Host activity, set in onAttach before onCreate runs; the populate methods use it to inflate
     * rows and labels and as the Picasso and ImageView context.
     */
    FragmentActivity activity;
    /**
     * Opened together in onCreateView and only for the two codes, so onDestroyView tests
     * questionsCursor alone before closing all three.
     */
    private Cursor questionsCursor, urlsCursor, detailsCursor;
    private GridView gridView;
    private LinearLayout questionsLayout, addressesLayout, incidentImagesLayout, documentsLayout;
    private HorizontalScrollView incidentImagesScroll, documentsScroll;
    private Tab tab;
    private SUB_PARAM subParam;
    private TEXT_MESSAGES messages;
    JSONObject reportJson;

    private ReportDetailsListener listener;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public ReportDetailsPageOneFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ReportDetailsPageOneFragment.
     */
    public static ReportDetailsPageOneFragment newInstance(String param1, Tab tab, SUB_PARAM param3) {
        // The values go into the fragment arguments rather than fields so they are kept when the
        // framework re-creates the fragment.
        ReportDetailsPageOneFragment fragment = new ReportDetailsPageOneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, tab);
        args.putSerializable(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // subParam must be supplied here, because onCreateView calls getSP_CODE on it
        // unconditionally.
        if (getArguments() != null) {

            try {
              // A malformed string is only printed, and reportJson then stays null. For that case
              // populateReports puts a no-data label in the questions area and populateEvidence
              // one in both evidence rows.
              reportJson = new JSONObject(getArguments().getString(ARG_PARAM1));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            tab=(Tab) getArguments().getSerializable(ARG_PARAM2);
            subParam=(SUB_PARAM) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view=inflater.inflate(
                R.layout.fragment_srdetails_page_fragment_one, container, false);
        // This page has no refresh of its own: the layout's pull is turned off.
        view.findViewById(R.id.activity_main_swipe_refresh_layout).setEnabled(false);

        questionsLayout=(LinearLayout)view.findViewById(R.id.que_ans_container_layout);
        addressesLayout=(LinearLayout)view.findViewById(R.id.addresses_container_layout);
        gridView=(GridView)view.findViewById(R.id.gridview);

        // Shared text table that supplies the NONE and no-data labels used by both populate
        // methods; this class reads it here rather than in onCreate.
        messages= MCSApplication.textMessages;

        statusText =(TextView) view.findViewById(R.id.status);
        priorityText =(TextView) view.findViewById(R.id.priority);
        reportIdText =(TextView) view.findViewById(R.id.disp_report_id);
        incidentImagesScroll =(HorizontalScrollView) view.findViewById(R.id.mw_horizantal_incidentImages);
        documentsScroll =(HorizontalScrollView) view.findViewById(R.id.mw_horizantal_documents);

        headerTwoText =(TextView) view.findViewById(R.id.header_two);
        headerThreeText =(TextView) view.findViewById(R.id.header_three);
        // Both headers and both scroll rows are shown whatever visibility the layout gives them.
        headerThreeText.setVisibility(View.VISIBLE);
        headerTwoText.setVisibility(View.VISIBLE);
        incidentImagesScroll.setVisibility(View.VISIBLE);
        documentsScroll.setVisibility(View.VISIBLE);

        incidentImagesLayout=(LinearLayout)view.findViewById(R.id.mw_incidentImages);
        documentsLayout=(LinearLayout)view.findViewById(R.id.mw_incidentdocuments);

        // The comparison ignores case, so "case" or "Service_Request" also opens the cursors; any
        // other code leaves all three null.
        if(subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST") || subParam.getSP_CODE().equalsIgnoreCase("CASE")){
                    questionsCursor=queryQuestions(reportId);
                    detailsCursor=queryDetails(reportId);
            // The type pattern is passed to getUrls exactly as written.
            urlsCursor=queryUrls(reportId, "%kkk%");
        }

        // Must run after every view above is bound, since both populate methods add children to
        // these layouts.
        populateReports();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cursors opened with the view are closed with it.
        if (questionsCursor != null) {
            questionsCursor.close();
            detailsCursor.close();
            urlsCursor.close();
        }
    }


    /** Populates status, priority, report id and the question/answer list from the report JSON
     */
    private void populateReports() {
        // Only the first element of Reports is read; an empty Reports array throws on index 0, the
        // catch prints it, and the questions area keeps whatever was added before the throw.
        try {

                // If Reports is present but is not an array, getJSONArray throws and control goes
                // to the catch, not to the else branch.
                if (reportJson != null && reportJson.has("Reports") && reportJson.getJSONArray("Reports") != null) {
                    JSONObject jsonLine=reportJson.getJSONArray("Reports").getJSONObject(0);
                    // Both start as "", so a missing key and an empty value both show the NONE
                    // label; for example {"priority":""} with no status_name shows NONE twice.
                    String status = "", priority = "";
                    if (jsonLine.has("status_name"))
                        status = jsonLine.getString("status_name");
                    if (jsonLine.has("priority"))
                        priority = jsonLine.getString("priority");
                    if (status == null || status.isEmpty())
                        statusText.setText(messages.getNONE());
                    else
                        statusText.setText(status);

                    if (priority == null || priority.isEmpty())
                        priorityText.setText(messages.getNONE());
                    else
                        priorityText.setText(priority);
                    // Without report_id the text view keeps whatever text the layout gives it.
                    if (jsonLine.has("report_id"))
                        reportIdText.setText(jsonLine.getString("report_id"));

                    //populating question and answers layout
                    if (jsonLine.has("QueAns")) {
                        // One row per QueAns element; an empty QueAns array adds no rows and no
                        // no-data label.
                        for (int j = 0; j < jsonLine.getJSONArray("QueAns").length(); j++) {
                            JSONArray detailsArray = jsonLine.getJSONArray("QueAns");
                            LinearLayout child = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mw_header_desc_list_layout, null);
                            TextView headerText, desc;
                            LinearLayout detailsParent;
                            headerText = (TextView) child.findViewById(R.id.mw_heading_txt);
                            desc = (TextView) child.findViewById(R.id.mw_desc_txt);
                            detailsParent = (LinearLayout) child.findViewById(R.id.detailsParent);
                            // A missing question or answer leaves that TextView with its layout
                            // text instead of throwing.
                            if (detailsArray.getJSONObject(j).has("question"))
                                headerText.setText(detailsArray.getJSONObject(j).getString("question"));

                            if (detailsArray.getJSONObject(j).has("answer"))
                                desc.setText(detailsArray.getJSONObject(j).getString("answer"));

                            questionsLayout.addView(child);
                        }
                    } else {
                        // A missing QueAns, a missing Reports array and no report at all each end
                        // with a single no-data label in the questions area.
                        TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                        nodata.setText(messages.getMW_NO_DATA());
                        questionsLayout.addView(nodata);
                    }
                }else {
                    TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                    nodata.setText(messages.getMW_NO_DATA());
                    questionsLayout.addView(nodata);
                }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Called outside the try, so the evidence rows are still filled when report parsing threw
        // part way.
        populateEvidence();
    }

    /**populating evidence thumbnails from the report JSON
     */
    private void populateEvidence(){
        // Each Evidence entry must have file_thumb_url, file_url and mime_type, since getString
        // throws on a missing key; that ends the loop, keeps the thumbnails already added and
        // skips the no-data checks after it.
        try {
            // One list shared by every click listener; it keeps growing through the loop, so by
            // the time any thumbnail is tapped it holds the file_url of every image entry, in
            // order.
            final ArrayList<String> imgArrayList = new ArrayList<>();
            if (reportJson!=null && !reportJson.toString().isEmpty()) {

                // A report JSON without Reports adds nothing to either evidence row, not even a
                // no-data label.
                if (reportJson.has("Reports") && reportJson.getJSONArray("Reports") != null) {
                    JSONObject jsonLine=reportJson.getJSONArray("Reports").getJSONObject(0);
                    if (jsonLine.has("Evidence")) {
                        for (int j = 0; j < jsonLine.getJSONArray("Evidence").length(); j++) {
                            JSONArray docArray = jsonLine.getJSONArray("Evidence");

                            String image_url = docArray.getJSONObject(j).getString("file_thumb_url");
                            final String file_url = docArray.getJSONObject(j).getString("file_url");
                            final String mime_type = docArray.getJSONObject(j).getString("mime_type");

                            ImageView thumbnail = new ImageView(activity);
                            // The tag carries the full file URL, while the view itself shows the
                            // thumbnail.
                            thumbnail.setTag(file_url);

                            // For example "image/jpeg" is added to the list, while "video/mp4" is
                            // not, though it still goes to the images row below.
                            if(mime_type.contains("image"))
                                imgArrayList.add(file_url);

                            thumbnail.setOnClickListener(new EvidenceClickListener(this, mime_type, imgArrayList));

                            // Values that pass URLUtil.isValidUrl go through the Picasso chain
                            // at the gallery width and height. Anything else is tried as a local
                            // file path.
                            if (image_url != null && URLUtil.isValidUrl(image_url)) {
                                Picasso.with(activity)
                                        .load(image_url)
                                        .placeholder(getResources().getDrawable(R.drawable.loading))
                                        .error(getResources().getDrawable(R.drawable.ic_launcher))
                                        .resize((int) (getResources().getDimension(R.dimen.gallery_image_width)), (int) getResources().getDimension(R.dimen.gallery_image_height)).centerCrop()
                                        .into(thumbnail);
                            } else {
                                // If the file is missing the ImageView stays empty but is still
                                // added to a row.
                                File imgFile = new File(image_url);
                                if (imgFile.exists()) {

                                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                    // The whole file is decoded first, then extractThumbnail
                                    // scales and centre-crops it to the gallery size; only this
                                    // path sets explicit layout params.
                                    Bitmap thumbImage = ThumbnailUtils.extractThumbnail(myBitmap, (int) (getResources().getDimension(R.dimen.gallery_image_width)), (int) getResources().getDimension(R.dimen.gallery_image_height));
                                    thumbnail.setImageBitmap(thumbImage);
                                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams((int) (getResources().getDimension(R.dimen.gallery_image_width)), (int) (getResources().getDimension(R.dimen.gallery_image_height))));
                                }
                            }
                            // Padding values are in pixels.
                            thumbnail.setPadding(5, 5, 5, 5);
                            // Matching is by substring: "video/mp4" goes to the images row,
                            // "application/pdf" to the documents row.
                            if (mime_type.contains("image") || mime_type.contains("video"))
                                incidentImagesLayout.addView(thumbnail);
                            else
                                documentsLayout.addView(thumbnail);
                        }
                        // Checked after the loop, so a row gets the label only when no entry went
                        // into it; for example three PDF entries leave the images row with the
                        // no-data label and the documents row with three thumbnails.
                        if (incidentImagesLayout.getChildCount()==0){
                            TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                            nodata.setText(messages.getMW_NO_DATA());
                            incidentImagesLayout.addView(nodata);
                        }
                        if (documentsLayout.getChildCount()==0){
                            TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                            nodata.setText(messages.getMW_NO_DATA());
                            documentsLayout.addView(nodata);
                        }

                    }
                    else{
                        TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                        TextView nodata1 = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                        nodata.setText(messages.getMW_NO_DATA());
                        nodata1.setText(messages.getMW_NO_DATA());
                        incidentImagesLayout.addView(nodata);
                        documentsLayout.addView(nodata1);
                    }
                }
            }
            else{
                TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                TextView nodata1 = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                nodata.setText(messages.getMW_NO_DATA());
                nodata1.setText(messages.getMW_NO_DATA());
                incidentImagesLayout.addView(nodata);
                documentsLayout.addView(nodata1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, otherwise this cast throws ClassCastException.
        activity= (FragmentActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Listener interface for interaction events of this fragment.
     */
    public interface ReportDetailsListener {
    }


    /**To query details of report*/
    private Cursor queryDetails(int report_id) {
        Logger.log(getClass(),"SR Details Reporti ID:"+report_id);
        // Gets the shared helper for the activity and runs the details query for the given id.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase mDatabase = databaseHelper.getDatabase();

        Cursor cursor = databaseHelper.getReportDetails(mDatabase, report_id);
        mDatabase.close();
        return cursor;
    }

    /**To query list of questions to display in question and answer layout*/
    private Cursor queryQuestions(int report_id) {
        Logger.log(getClass(),"Reporti ID:"+report_id);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase mDatabase = databaseHelper.getDatabase();

        // The count is only logged; the cursor is returned unread.
        Cursor cursor = databaseHelper.getQuestions(mDatabase, report_id);
        Logger.debug(getClass(), "Questions COUNT===>" + cursor.getCount());
        mDatabase.close();
        return cursor;
    }

    /**query address with type given
     */
    private Cursor queryUrls(int report_id, String type) {
        // type is forwarded unchanged to getUrls as the filter for the query.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        SQLiteDatabase mDatabase = databaseHelper.getDatabase();

        Cursor cursor = databaseHelper.getUrls(mDatabase, report_id, type);
        Logger.log(getClass(), "URLcount " + cursor.getCount());
        mDatabase.close();
        return cursor;
    }
}
