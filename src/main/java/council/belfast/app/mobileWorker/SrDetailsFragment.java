/*
 * Shows the details of one record from the app's local SQLite database, in one of two modes chosen
 * by the SP_CODE of the SUB_PARAM argument. "SERVICE_REQUEST" or "CASE" loads the status,
 * priority, question/answer pairs and files keyed by reportId, and "ASSET" loads the status,
 * description, addresses and files keyed by reportPk. bindData runs the DatabaseHelper queries
 * into cursor fields, fills the views from them, then closes them; bindFiles is shared by both
 * modes. onAttach must have stored the host activity before onCreateView first calls bindData,
 * since every inflation and intent goes through it. Each bind clears the containers before
 * refilling, so swipe refresh and onActivityResume can rebind repeatedly without duplicating rows.
 */
package council.belfast.app.mobileWorker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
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
import council.belfast.app.database.AddressType;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.CursorDataHolder;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.Utils;
import council.thanet.android.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Also serves as the host activity's resume callback, so the host can trigger a reload of data
 * that may have changed while another screen was open.
 */
public class SrDetailsFragment extends Fragment implements SrDetailsActivity.ActivityCallbacks {
	private SwipeRefreshLayout swipeRefresh;
	private TEXT_MESSAGES textMessages;
	private LinearLayout queAnsContainer, addressesContainer;
	private GridView gridView;
	/**
	 * reportId keys the service request and case queries; reportPk keys the three asset queries.
	 */
	private int reportId,reportPk;
	/**
	 * The bundle keys do not follow the parameter order: param4 is stored under "param4" and
	 * subParam under "param3". onCreate reads them back by the same keys, so both sides must
	 * change together.
	 */
	public static SrDetailsFragment newInstance(int param1,Tab param2,int param4,SUB_PARAM subParam) {
		SrDetailsFragment fragment = new SrDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("param1", param1);	
		args.putSerializable("param2",param2);
		args.putSerializable("param3",subParam);
		args.putInt("param4", param4);	
		fragment.setArguments(args);
		return fragment;
	}
	Tab tab;
	SUB_PARAM subParam;
	/**
	 * Set in onAttach; all layout inflation, gallery launches and map dialogs use it rather than
	 * getActivity().
	 */
	FragmentActivity activity;
	private OnFragmentInteractionListener listener;
	/**
	 * Each cursor is reassigned by every bindData call and closed at the end of that same call, so
	 * these fields are only valid during a bind.
	 */
	private Cursor questionsCursor;
	Cursor srDetailsCursor;
	Cursor assetCursor;
	private Cursor assetAddressCursor, filesCursor;
	private ArrayList<String> items = new ArrayList<String>();
	private TextView statusText, priorityText, reportIdText,infoHeader,photosHeader,documentsHeader;
	private HorizontalScrollView incidentImagesScroll, documentsScroll;
	private LinearLayout incidentImagesLayout, documentsLayout;
	
	@Override
	public void onCreate(Bundle args) {
		super.onCreate(args);
		// Without arguments, reportId and reportPk stay 0 and subParam stays null, and bindData
		// dereferences subParam. The fragment therefore has to be created through newInstance.
		if (getArguments() != null) {
			reportId = getArguments().getInt("param1");
			tab=(Tab)getArguments().getSerializable("param2");
			subParam=(SUB_PARAM)getArguments().getSerializable("param3");
			reportPk= getArguments().getInt("param4");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_srdetails_page_fragment_one, container, false);
		// Every visible label and every "none" or "no data" text comes from this application-wide
		// message set, not from string resources.
		textMessages=MCSApplication.textMessages;
		queAnsContainer=(LinearLayout)v.findViewById(R.id.que_ans_container_layout);
		addressesContainer=(LinearLayout)v.findViewById(R.id.addresses_container_layout);
		gridView=(GridView)v.findViewById(R.id.gridview);
		statusText=(TextView)v.findViewById(R.id.status);
		priorityText=(TextView)v.findViewById(R.id.priority);
		reportIdText=(TextView)v.findViewById(R.id.disp_report_id);
		incidentImagesScroll = (HorizontalScrollView) v.findViewById(R.id.mw_horizantal_incidentImages);
		documentsScroll = (HorizontalScrollView) v.findViewById(R.id.mw_horizantal_documents);
		infoHeader=(TextView)v.findViewById(R.id.header_one);
		photosHeader=(TextView)v.findViewById(R.id.header_two);
		documentsHeader=(TextView)v.findViewById(R.id.header_three);
		infoHeader.setText(textMessages.getMW_INFORMATION_LABEL());
		photosHeader.setText(textMessages.getMW_PHOTOS_TITLE());
		documentsHeader.setText(textMessages.getDOCUMENTS());
		// The photo and document headers and their scroll rows are shown in both modes, because
		// bindFiles fills them for service requests, cases and assets alike.
		documentsHeader.setVisibility(View.VISIBLE);
    	photosHeader.setVisibility(View.VISIBLE);
    	incidentImagesScroll.setVisibility(View.VISIBLE);
    	documentsScroll.setVisibility(View.VISIBLE);
		incidentImagesLayout = (LinearLayout) v.findViewById(R.id.mw_incidentImages);
		documentsLayout = (LinearLayout) v.findViewById(R.id.mw_incidentdocuments);
		swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
		// bindData runs synchronously on the main thread, so the spinner is switched on and back
		// off within this one callback.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh.setRefreshing(true);
				// Refresh items
				bindData();
				swipeRefresh.setRefreshing(false);
				
			}
		});
		swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
		// The first bind happens while the view is being built. By then onAttach has set activity
		// and all view fields above have been looked up.
		bindData();
		return v;
	}
	/**
	 * Nothing is reloaded here; reloading on return is driven by the host activity through
	 * onActivityResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onActivityResume() {
		Logger.log(getClass(), "onresume called from my activity");
		bindData();
		swipeRefresh.setRefreshing(false);
	}
	/**
	 * Queries first, then binds, using the same SP_CODE test twice. Any other code, compared
	 * case-insensitively, leaves the cursors untouched and changes no view.
	 */
	private void bindData(){
		if(subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST") || subParam.getSP_CODE().equalsIgnoreCase("CASE")){
			questionsCursor=queryQuestions(reportId);
			srDetailsCursor=querySrDetails(reportId);
			// Both modes pass the same pattern string unchanged to the DatabaseHelper file queries
			// as their fileType.
			filesCursor=queryFiles(reportId,"%kkk%");
		}
		else if(subParam.getSP_CODE().equalsIgnoreCase("ASSET")){
			assetCursor=queryAssetDetails(reportPk);
			assetAddressCursor = queryAssetAddresses(reportPk);
			filesCursor=queryAssetFiles(reportPk,"%kkk%");
		}
		if(subParam.getSP_CODE().equalsIgnoreCase("SERVICE_REQUEST") || subParam.getSP_CODE().equalsIgnoreCase("CASE")){
			// Only the first details row is used. An empty or null status or priority shows the
			// NONE label instead, so a status of "" displays that label.
			if(srDetailsCursor!=null && srDetailsCursor.getCount()>0){
				if(srDetailsCursor.moveToFirst()){
					String status=srDetailsCursor.getString(srDetailsCursor.getColumnIndex("status_name"));
					String priority=srDetailsCursor.getString(srDetailsCursor.getColumnIndex("priority_name"));
					if(status!=null && !status.isEmpty()){
						statusText.setText(status);
					}else{
						statusText.setText(textMessages.getNONE());
					}
					if(priority!=null && !priority.isEmpty()){
						priorityText.setText(priority);
					}else{
						priorityText.setText(textMessages.getNONE());
					}
					reportIdText.setText(srDetailsCursor.getString(srDetailsCursor.getColumnIndex("disp_report_id")));
				}
			}
			// Each question row becomes one heading/description pair, with the question as heading
			// and the answer beneath. The container is cleared first so that a rebind replaces the
			// rows rather than appending to them.
			if(questionsCursor!=null && questionsCursor.getCount()>0){
				queAnsContainer.removeAllViews();
				// A freshly returned cursor sits before its first row, so moveToNext visits every
				// row starting with the first.
				while(questionsCursor.moveToNext()){
					LinearLayout layout=(LinearLayout)activity.getLayoutInflater().inflate(
							R.layout.mw_header_desc_list_layout, null);
	                TextView headerTxtVw = (TextView) layout
	                        .findViewById(R.id.mw_heading_txt);
	                TextView descTxtVw = (TextView) layout
	                        .findViewById(R.id.mw_desc_txt);
	                LinearLayout detailsParent = (LinearLayout) layout
	        				.findViewById(R.id.detailsParent);
	                String header=questionsCursor.getString(questionsCursor.getColumnIndex("question"));
	                String desc=questionsCursor.getString(questionsCursor.getColumnIndex("answer"));
	                headerTxtVw.setText(header);
	                descTxtVw.setText(desc);
					queAnsContainer.addView(layout);
				}
			}
			else{
				queAnsContainer.removeAllViews();
				TextView noData=(TextView)activity.getLayoutInflater().inflate(
						R.layout.textview_layout, null);
				noData.setText(textMessages.getMW_NO_DATA());
				queAnsContainer.addView(noData);
			}
			// bindFiles reads the filesCursor assigned above and closes it itself.
			bindFiles();
			// The cursors are closed once their values are in views; the next bind runs the
			// queries again.
			questionsCursor.close();
			srDetailsCursor.close();
		}else if(subParam.getSP_CODE().equalsIgnoreCase("ASSET")){
			// Asset mode hides the priority and shows asset_id where the report id would go. The
			// asset_description becomes the only entry in the question container.
			if(assetCursor!=null && assetCursor.getCount()>0 && assetCursor.moveToFirst()){
					priorityText.setVisibility(View.GONE);
					queAnsContainer.removeAllViews();
					String status=assetCursor.getString(assetCursor.getColumnIndex("status_name"));
					if(status!=null && !status.isEmpty()){
						statusText.setText(status);
					}else{
						statusText.setText(textMessages.getNONE());
					}
					
					reportIdText.setText(assetCursor.getString(assetCursor.getColumnIndex("asset_id")));
					TextView descTxtVw1= (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
	                descTxtVw1.setText(assetCursor.getString(assetCursor.getColumnIndex("asset_description")));
	              queAnsContainer.addView(descTxtVw1);
			}else{
				queAnsContainer.removeAllViews();
				TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);

				tv.setText(textMessages.getMW_NO_DATA());
				queAnsContainer.addView(tv);
			}
			bindFiles();
			// The address section is filled only in asset mode. It is cleared and then given a
			// light-grey heading before any rows are added.
			addressesContainer.setVisibility(View.VISIBLE);
			addressesContainer.removeAllViews();
			TextView headingTxt=(TextView)activity.getLayoutInflater().inflate(
					R.layout.textview_layout, null);
			headingTxt.setText(textMessages.getMW_TASK_ADDRESS());
			headingTxt.setBackgroundColor(Color.LTGRAY);
			headingTxt.setGravity(Gravity.LEFT);
			addressesContainer.addView(headingTxt);
			// Each address row shows locaiton_address with a place icon. The purpose is
			// right-aligned below it, or the NONE label when it is empty.
			if (assetAddressCursor != null && assetAddressCursor.getCount() > 0) {
                while (assetAddressCursor.moveToNext()) {
                    LinearLayout layout = (LinearLayout) activity
                            .getLayoutInflater().inflate(
                                    R.layout.mw_header_desc_list_layout, null);
                    TextView headerTxtVw = (TextView) layout
                            .findViewById(R.id.mw_heading_txt);
                    TextView descTxtVw = (TextView) layout
                            .findViewById(R.id.mw_desc_txt);
                    LinearLayout detailsParent = (LinearLayout) layout
            				.findViewById(R.id.detailsParent);
                    String assetAddress = assetAddressCursor
                            .getString(assetAddressCursor
                                    .getColumnIndex("locaiton_address"));
                    headerTxtVw.setText(assetAddress);
                    String purpose = assetAddressCursor
                            .getString(assetAddressCursor
                                    .getColumnIndex("purpose"));
                    descTxtVw.setGravity(Gravity.RIGHT);
                    if(purpose!=null && !purpose.isEmpty()){
                    	descTxtVw.setText(purpose);
                    }else{
                    	descTxtVw.setText(textMessages.getNONE());
                    }

                    headerTxtVw.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.place), null,
                            null, null);

                    // The row's values are copied into a holder stored as the view's tag because
                    // the cursor is closed later in this call, long before any click. The
                    // getColumnIndexOrThrow calls throw IllegalArgumentException if a column is
                    // absent, whereas getColumnIndex returns -1.
                    CursorDataHolder cursorDataHolder = new CursorDataHolder();

                    cursorDataHolder
                            .setMw_reportIdTxtVw(assetAddressCursor
                                    .getString(assetAddressCursor
                                            .getColumnIndexOrThrow("type_pk")));
                    cursorDataHolder
                            .setMw_reportLat(assetAddressCursor
                                    .getString(assetAddressCursor
                                            .getColumnIndexOrThrow("location_latitude")));
                    cursorDataHolder
                            .setMw_reportLong(assetAddressCursor
                                    .getString(assetAddressCursor
                                            .getColumnIndexOrThrow("location_longitude")));
                    cursorDataHolder
                            .setMw_reportIncidentLocation(assetAddressCursor
                                    .getString(assetAddressCursor
                                            .getColumnIndexOrThrow("locaiton_address")));
                    // Logs the address, latitude, longitude, type and type_pk of every row.
                    Logger.log(getClass(),">>>"
                                    + assetAddressCursor.getString(assetAddressCursor
                                    .getColumnIndex("locaiton_address")));
                    Logger.log(getClass(),">>>"
                                    + assetAddressCursor.getString(assetAddressCursor
                                    .getColumnIndex("location_latitude")));
                    Logger.log(getClass(),">>>"
                                    + assetAddressCursor.getString(assetAddressCursor
                                    .getColumnIndex("location_longitude")));
                    Logger.log(getClass(),">>>"
                                    + assetAddressCursor.getString(assetAddressCursor
                                    .getColumnIndex("type")));
                    Logger.log(getClass(),">>>"
                                    + assetAddressCursor.getString(assetAddressCursor
                                    .getColumnIndex("type_pk")));

                    layout.setTag(cursorDataHolder);
                    addressesContainer.addView(layout);
                   layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the holder from the clicked view's tag, so each row opens a
                            // map dialog for its own location and coordinates.
                            final CursorDataHolder holder = (CursorDataHolder) v.getTag();
                            Dialog dialog = Utils.buildViewOnMapDialog(activity,
                                    holder.getMw_reportIncidentLocation(),
                                    holder.getMw_reportLat(),
                                    holder.getMw_reportLong());
                            dialog.show();
                        }
                    });
                }
            }else {
            	TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
	        	tv.setText(textMessages.getMW_NO_DATA());
	        	addressesContainer.addView(tv);
			}
			assetCursor.close();
			assetAddressCursor.close();
		}
	}
	/**
	 * Splits the current filesCursor rows into two horizontal rows of thumbnails. Image and video
	 * files go to the photos row and everything else to the documents row, and each thumbnail
	 * opens its file when clicked. It closes filesCursor when done.
	 */
	private void bindFiles(){
		if (filesCursor != null && filesCursor.getCount() > 0) {
			incidentImagesLayout.removeAllViews();
			documentsLayout.removeAllViews();
			// A single list is shared by every click listener made in this loop. It is complete by
			// the time any click happens, so the gallery receives every image URL, including those
			// of later rows.
			final ArrayList<String> imgList=new ArrayList<String>();
			while (filesCursor.moveToNext()) {
				String thumb_file_url = filesCursor
						.getString(filesCursor
								.getColumnIndex("file_thumb_url"));
				String file_url = filesCursor.getString(filesCursor
						.getColumnIndexOrThrow("file_url"));
				final String mime_type = filesCursor.getString(filesCursor
						.getColumnIndexOrThrow("mime_type"));
				ImageView imgVw = new ImageView(activity);
				// The full file URL travels in the tag, and the click listener reads it back from
				// there.
				imgVw.setTag(file_url);
				// The MIME type is tested by substring, so "image/jpeg" joins the gallery list,
				// while "video/mp4" does not join it even though it is placed in the photos row.
				if(mime_type.contains("image")){
					imgList.add(file_url);
				}
				
				imgVw.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The file URL is carried in the view's tag
						String url = (String) view.getTag();
						// Images open in EventImageGallery with the whole image list plus the
						// clicked URL. Any other type, videos included, is handed to whichever app
						// handles ACTION_VIEW for that URL.
						if(mime_type.contains("image")){
							Intent intent=new Intent(activity,EventImageGallery.class);
							
							intent.putExtra("act_urls", imgList);
							intent.putExtra("url", url);
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							
							activity.startActivity(intent);
						}
						
					}
				});
				// A thumbnail that is a valid URL is passed, with the loading and launcher
				// drawables and the gallery dimensions, to the call chain below. Any other non-null
				// value is treated as a local file path and scaled to the same dimensions. If that
				// file does not exist, or there is no thumbnail, the view gets no image.
				if (thumb_file_url != null
						&& URLUtil.isValidUrl(thumb_file_url)) {
					Picasso.with(activity)
							.load(thumb_file_url)
							.placeholder(getResources().getDrawable(R.drawable.loading))
							.error(getResources().getDrawable(R.drawable.ic_launcher))
							.resize(
									(int) getResources().getDimension(
											R.dimen.gallery_image_width),
									(int) getResources().getDimension(
											R.dimen.gallery_image_height))
							.centerCrop().into(imgVw);
				} else if (thumb_file_url != null) {
					File thumpImg = new File(thumb_file_url);
					if (thumpImg.exists()) {
						Bitmap imgbitMap = ThumbnailUtils.extractThumbnail(
								BitmapFactory.decodeFile(thumpImg
										.getAbsolutePath()),
								(int) getResources().getDimension(
										R.dimen.gallery_image_width),
								(int) getResources().getDimension(
										R.dimen.gallery_image_height));
						imgVw.setImageBitmap(imgbitMap);
						// Only this local-file branch fixes the view's layout size to the gallery
						// dimensions.
						imgVw.setLayoutParams(new LinearLayout.LayoutParams(
								(int) getResources().getDimension(
										R.dimen.gallery_image_width),
								(int) getResources().getDimension(
										R.dimen.gallery_image_height)));
					}
				}

				// Padding of 5 is in raw pixels on each side.
				imgVw.setPadding(5, 5, 5, 5);
				// A MIME type such as "application/pdf" contains neither word, so it goes to the
				// documents row.
				if(mime_type.contains("image") || mime_type.contains("video")){
					incidentImagesLayout.addView(imgVw);
				}else{
					documentsLayout.addView(imgVw);
				}
			}
			// Whichever row received no file shows "no data". For example, if every file is a PDF,
			// the photos row shows only that text.
			if(incidentImagesLayout.getChildCount()==0){
				TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
				tv.setText(textMessages.getMW_NO_DATA());
				incidentImagesLayout.addView(tv);
			}
			if(documentsLayout.getChildCount()==0){
				TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
				tv.setText(textMessages.getMW_NO_DATA());
				documentsLayout.addView(tv);
			}
		} else {
			incidentImagesLayout.removeAllViews();
			documentsLayout.removeAllViews();
			TextView noPhotos = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
			TextView noDocuments = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
			noPhotos.setText(textMessages.getMW_NO_DATA());
			noDocuments.setText(textMessages.getMW_NO_DATA());
			incidentImagesLayout.addView(noPhotos);
			documentsLayout.addView(noDocuments);
			
		}
		filesCursor.close();
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is cast to FragmentActivity, which throws ClassCastException for any other
		// context. The host must also implement the listener interface, or attaching fails with a
		// RuntimeException.
		activity=(FragmentActivity)context;
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * Runs the questions query for the report, logs the row count, and closes the database handle
	 * before returning the cursor.
	 */
	private Cursor queryQuestions(int reportId) {
		Logger.log(getClass(), "Reporti ID:" + reportId);
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = databaseHelper.getQuestions(db, reportId);
		Logger.debug(getClass(),"Questions COUNT===>"+cursor.getCount());
		db.close();
		return cursor;
	}
	/**
	 * Returns the details cursor for the report without closing the database handle.
	 */
	private Cursor querySrDetails(int reportId) {
		Logger.log(getClass(), "SR Details Reporti ID:" + reportId);
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = databaseHelper.getSrDetails(db, reportId);
		return cursor;
	}
	/**
	 * The parameter receives reportPk from bindData, not reportId.
	 */
	private Cursor queryAssetDetails(int reportId) {
		Logger.log(getClass(), "SR Details Reporti ID:" + reportId);
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = databaseHelper.getAssetDetails(db, reportId);
		return cursor;
	}
	/**
	 * Restricts the address query to AddressType.ASSET for the given key, which bindData supplies
	 * as reportPk.
	 */
	private Cursor queryAssetAddresses(int reportId) {
		Cursor taskAddressCursor = null;
        SQLiteDatabase db = null;
        // Fetch the asset's address list from the database
        Logger.log(getClass(), "SR Details Reporti ID:" + reportId);
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
        db = databaseHelper.getDatabase();
        taskAddressCursor = databaseHelper.getAddresses(db, reportId, AddressType.ASSET);
        return taskAddressCursor;
	}

	/**
	 * Like queryQuestions, it logs the count and closes the database handle before returning the
	 * cursor, using getFiles with the given file-type pattern.
	 */
	private Cursor queryFiles(int reportId, String fileType) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = databaseHelper
				.getFiles(db, reportId, fileType);
		Logger.log(getClass(), "URLcount " + cursor.getCount());
		db.close();
		return cursor;
	}
	/**
	 * The same as queryFiles except that it goes through getAssetFiles, keyed by the asset's
	 * primary key.
	 */
	private Cursor queryAssetFiles(int reportId, String fileType) {
		DatabaseHelper databaseHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = databaseHelper.getDatabase();
		Cursor cursor = databaseHelper
				.getAssetFiles(db, reportId, fileType);
		Logger.log(getClass(), "URLcount " + cursor.getCount());
		db.close();
		return cursor;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Declares no methods, so onAttach's check only requires the host class to name this
	 * interface.
	 */
	public interface OnFragmentInteractionListener {
		
	}

}
