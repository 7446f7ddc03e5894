/*
 * Shows the details of one mobile-worker report: a header with its status and priority, a strip of
 * photo thumbnails, and five rows that open the question-and-answer, location, document, task and
 * note screens. onCreateView reads the report and its related rows from the local database into
 * cursors, copies them into a ReportData object, and draws the screen from them and from the
 * lookup lists loaded in onCreate. Tapping the status offers the next statuses that the client's
 * lifecycle allows, sends the chosen one to the server on a background task, and on success
 * updates or deletes the local report. New photos and videos from the camera or gallery are stored
 * as evidence rows and set a sync-required flag. While that flag is set, status changes are
 * refused.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import council.belfast.app.MCSApplication;
import council.belfast.app.config.AppConfig;
import council.belfast.app.config.AppState;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.db.DbTables;
import council.belfast.app.mobileWorker.ReportData;
import council.belfast.app.mobileWorker.pojos.Evidence;
import council.belfast.app.mobileWorker.pojos.Note;
import council.belfast.app.mobileWorker.pojos.QueAns;
import council.belfast.app.mobileWorker.pojos.Task;
import council.belfast.app.pojos.CLIENT;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.STATUS;
import council.belfast.app.pojos.STATUS_LIFECYCLE;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.ContextHelper;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.LogTags;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the back button and the two status views wired in
 * setupHeader. The info rows, the photo strip and the pick dialog use their own anonymous
 * listeners instead.
 */
public class ReportDetailsFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Holds the last thumbnail decoded, either by loadImages for local files or by
	 * onActivityResult for new evidence, which puts it on the view it appends. A cancelled gallery
	 * pick sets it to null.
	 */
	private Bitmap thumbnail;
	/**
	 * Set in onAttach, which runs before onCreate in the fragment lifecycle, so onCreate and every
	 * later method can use it.
	 */
	android.support.v4.app.FragmentActivity activity;
	/**
	 * Opened in onCreateView. The first five are closed in closeCursors during onStop.
	 * reportCursor is closed in onDestroy and before each time it is reopened.
	 */
	private Cursor mNoteCurson,qaCursor,taskCursor,locationCursor,imagesCursor,reportCursor;
	/**
	 * Read from the "report_id" argument in onCreateView. Before that it holds the int default, 0,
	 * on a new instance.
	 */
	private int reportId;
	/**
	 * Filled by collectReportData, which returns this same object, so after onCreateView
	 * reportData and captureData refer to one instance.
	 */
	private ReportData captureData = new ReportData();

	ReportData reportData;
	/**
	 * The bundle given to setArguments. onCreateView, showTaskFragment and saveEvidence read
	 * "report_id" from it.
	 */
	private Bundle arguments;
	private Tab tab;
	/**
	 * Sends the encrypted status-change request built by StatusUpdateTask.
	 */
	private ContextHelper serverClient;
	TEXT_MESSAGES textMessages;
	LookupValues lookupValues;
    /**
     * Supplies the STATUS_LIFECYCLES walked by showStatusDialog. When it is null the dialog lists
     * no statuses.
     */
    private CLIENT client;
	private RelativeLayout headerLayout;
	private TextView priorityText,statusText,noPhotosText;
	private LinearLayout imagesLayout,infoBody;
	private HorizontalScrollView imagesScroll;
	/**
	 * Filled in onCreateView. queryTasks is its only reader.
	 */
	private String finalStatusCodes="";
	/**
	 * Inflated in onCreateView. setupHeader looks up every header, photo and info view inside it.
	 */
	private View rootView;

	/**
	 * Loads the localized text messages, the lookup lists and the client settings that later
	 * methods read. When AppUtils returns no lookup values, LookupReader reads them from a folder
	 * built from the storage path, AppState.dataFolder and the lowercased language code. For
	 * example, language "EN" gives "<storage>/<dataFolder>/en/".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.textMessages = AppUtils.getTextMessages(activity);
		this.lookupValues = AppUtils.getLookupValues(activity);
		this.serverClient = new ContextHelper(activity);
		if (lookupValues == null) {
			LookupReader lookup = new LookupReader(activity);
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			String filepath = AppUtils
					.getStoragePath(activity)
					+ "/"
					+ AppState.dataFolder
					+ "/" + AppUtils
					.getLanguageCode(activity).toLowerCase()
					+ "/";
			Logger.debug(LogTags.class, "-----filepath-----" + filepath);
			lookupValues = lookup.readLookupValues(filepath);
		}
		this.tab = (Tab) activity.getIntent().getSerializableExtra("TAB");
		this.client = AppUtils.getClient(activity);

	};

	/**
	 * Builds the screen in a fixed order: lock the drawer, inflate the layout, set up the header
	 * views, add the info rows, then query the report's data, show the thumbnails, and colour the
	 * status and priority. The activity's search field and top bar header are hidden only when
	 * both exist. The elapsed time is logged at the end.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		long _start = System.currentTimeMillis();
		
		AppUtils.prepareView(activity, rootView);
		
		// The drawer is locked closed here and again in onResume, so it stays closed whenever either one
		// runs.
		if(activity.findViewById(R.id.drawer_layout)!=null){
			((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		
		rootView = inflater.inflate(R.layout.mw_report_details_layout, container, false);
		
		LayoutUtils.applyStyle((LinearLayout) rootView.findViewById(R.id.parent_layout));
		
		int i;
		// Builds the comma-separated list of final task status codes, the ones whose IS_FINAL is
		// "1". For example, if codes "3" and "5" are final, the loop yields "3,5," and the trim
		// below leaves "3,5". If no status is final, the list stays empty. This must happen before
		// queryTasks runs, because queryTasks passes the list on. It starts empty each time the view
		// is created.
		finalStatusCodes="";
		for (i = 0; i < lookupValues.getLOV_VALUES().getTASK_STATUS().size(); i++) {
			 if(lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getIS_FINAL().equals("1")){
						
				 	finalStatusCodes+=lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().trim()+",";
		        }
		 }
				
				if(finalStatusCodes.endsWith(",")){
					finalStatusCodes=finalStatusCodes.substring(0, finalStatusCodes.length()-1);		
				}
		
		// setupHeader must run first. It finds infoBody, imagesLayout, statusText and the other
		// views that inflateInfoItems, loadImages and the colour methods write to.
		setupHeader();
		inflateInfoItems(inflater, container);
	
		// Without arguments no data cursors are queried, so on a first creation imagesCursor stays
		// null and loadImages shows the no-photos text.
		if (arguments != null) {
			reportId = arguments.getInt("report_id");
			int taskId = arguments.getInt("task_id");

			// The question, task, note and location cursors must be open before collectReportData
			// runs, because it reads all four from their start.
			qaCursor = queryQuestions(reportId);
			taskCursor = queryTasks(reportId,taskId);
			mNoteCurson = queryNotes(reportId);
			locationCursor = queryLocation(reportId);
			reportData = collectReportData();
			imagesCursor = queryEvidence(reportId, "image%");
			// inflateInfoItems opened this cursor before reportId was read from the arguments, so
			// it is closed and reopened with the real id.
			reportCursor.close();
			reportCursor = queryReport(reportId);
		}
		loadImages();
		// The first report row gives the status and priority codes. These are looked up in the
		// lists to get a label and a colour.
		if(reportCursor!=null&&reportCursor.getCount()>0){
			Logger.debug(getClass(), "mReportCursor count:"+reportCursor.getCount());
			reportCursor.moveToFirst();
			String statusCode = reportCursor.getString(reportCursor.getColumnIndex("status"));
			String priorityCode = reportCursor.getString(reportCursor.getColumnIndex("priority"));
			showStatusColor(statusCode, lookupValues);
			showPriorityColor(priorityCode, lookupValues);
		}
		if(activity.findViewById(R.id.searchField)!=null&&
			activity.findViewById(R.id.topbar_headerLayout)!=null){
		activity.findViewById(R.id.searchField).setVisibility(View.GONE);
		activity.findViewById(R.id.topbar_headerLayout).setVisibility(View.GONE);
		}
		Logger.debug(getClass(), "====Total Time===="+(System.currentTimeMillis()-_start));
		return rootView;
	}
	
	/**
	 * Adds five rows, all inflated from information_list_layout, each with an icon, a title and a
	 * description from the text messages, tinted in the theme colour. They appear in the order
	 * questions, location, documents, tasks, notes. A tap on a row's parent layout opens the
	 * matching screen. It also opens reportCursor, and it needs infoBody, so it must run after
	 * setupHeader.
	 */
	private void inflateInfoItems(LayoutInflater inflater, ViewGroup container) {
		
		View qaView = inflater.inflate(R.layout.information_list_layout, container, false);
		View notesView = inflater.inflate(R.layout.information_list_layout, container, false);
		View locatinView = inflater.inflate(R.layout.information_list_layout, container, false);
		View docsView = inflater.inflate(R.layout.information_list_layout, container, false);
		View tasksView = inflater.inflate(R.layout.information_list_layout, container, false);
		
		ImageView iconView = (ImageView) qaView.findViewById(R.id.list_item_icon);
		TextView titleView = (TextView) qaView.findViewById(R.id.list_item_title);
		TextView descView = (TextView) qaView.findViewById(R.id.list_item_desc);
		RelativeLayout parentView = (RelativeLayout) qaView.findViewById(R.id.list_item_parent);
		// Icons are square, 8% of the screen height. For 1920 pixels that is 153.6, which the int
		// cast cuts to 153. The same LayoutParams object is set on all five icons.
		int imageHeight = (int) (getResources().getDisplayMetrics().heightPixels* 0.08);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageHeight,imageHeight);
		iconView.setImageDrawable(getResources().getDrawable(R.drawable.queans_view));
		titleView.setText(textMessages.getMW_QUE_AND_ANS_TITLE());
		descView.setText(textMessages.getMW_VIEW_INFO());
		
		ImageView notesIcon = (ImageView) notesView.findViewById(R.id.list_item_icon);
		TextView notesTitle = (TextView) notesView.findViewById(R.id.list_item_title);
		TextView notesDesc = (TextView) notesView.findViewById(R.id.list_item_desc);
		RelativeLayout notesparentView = (RelativeLayout) notesView.findViewById(R.id.list_item_parent);
		notesIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.notes_view));
		notesTitle.setText(textMessages.getMW_NOTES());
		notesDesc.setText(textMessages.getMW_NOTES_DESC());

		ImageView locationIcon = (ImageView) locatinView.findViewById(R.id.list_item_icon);
		TextView locationTitle = (TextView) locatinView.findViewById(R.id.list_item_title);
		TextView locationDesc = (TextView) locatinView.findViewById(R.id.list_item_desc);
		RelativeLayout LocparentView = (RelativeLayout) locatinView.findViewById(R.id.list_item_parent);
		locationIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.map_view));
		locationTitle.setText(textMessages.getLOC_DETAILS());
		locationDesc.setText(textMessages.getMW_LOCATION_DESC());
		
		ImageView docsIcon = (ImageView) docsView.findViewById(R.id.list_item_icon);
		TextView docsTitle = (TextView) docsView.findViewById(R.id.list_item_title);
		TextView docsDesc = (TextView) docsView.findViewById(R.id.list_item_desc);
		RelativeLayout DocsparentView = (RelativeLayout) docsView.findViewById(R.id.list_item_parent);
		
		docsIcon.setImageDrawable(getResources().getDrawable(R.drawable.documents_view));
		docsTitle.setText(textMessages.getMW_DOCS_VIDEOS_TITLE());
		docsDesc.setText(textMessages.getMW_DOCS_VIDEOS_DESC());
		
		ImageView tasksIcon = (ImageView) tasksView.findViewById(R.id.list_item_icon);
		TextView tasksTitle = (TextView) tasksView.findViewById(R.id.list_item_title);
		TextView tasksDesc = (TextView) tasksView.findViewById(R.id.list_item_desc);
		RelativeLayout taskparentView = (RelativeLayout) tasksView.findViewById(R.id.list_item_parent);
		tasksIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.task_icon));
		tasksTitle.setText(textMessages.getMW_TASKS_TITLE());
		tasksDesc.setText(textMessages.getMW_TASKS_DESC());
		

		infoBody.addView(qaView);
		infoBody.addView(locatinView);
		infoBody.addView(docsView);
		infoBody.addView(tasksView);
		infoBody.addView(notesView);

		// reportId here is still the field value from before onCreateView reads the arguments,
		// which is 0 on a new fragment. onCreateView replaces this cursor afterwards.
		if (reportCursor != null) {
			reportCursor.close();
		}
		reportCursor = queryReport(reportId);
		reportCursor.moveToFirst();
		
		// Color.parseColor throws IllegalArgumentException when MCSApplication.themeColor is not a
		// colour string such as "#RRGGBB".
		iconView.setColorFilter(Color.parseColor(MCSApplication.themeColor));
		notesIcon.setColorFilter(Color.parseColor(MCSApplication.themeColor));
		locationIcon.setColorFilter(Color.parseColor(MCSApplication.themeColor));
		docsIcon.setColorFilter(Color.parseColor(MCSApplication.themeColor));
        tasksIcon.setColorFilter(Color.parseColor(MCSApplication.themeColor));
        titleView.setTextColor(Color.parseColor(MCSApplication.themeColor));
        notesTitle.setTextColor(Color.parseColor(MCSApplication.themeColor));
        locationTitle.setTextColor(Color.parseColor(MCSApplication.themeColor));
        docsTitle.setTextColor(Color.parseColor(MCSApplication.themeColor));
        tasksTitle.setTextColor(Color.parseColor(MCSApplication.themeColor));
		

		
		qaView.findViewById(R.id.list_item_icon).setLayoutParams(params);
		locatinView.findViewById(R.id.list_item_icon).setLayoutParams(params);
		notesView.findViewById(R.id.list_item_icon).setLayoutParams(params);
		docsView.findViewById(R.id.list_item_icon).setLayoutParams(params);
		tasksView.findViewById(R.id.list_item_icon).setLayoutParams(params);
		 
		parentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showQuestionsFragment();
			}
		});
 		notesparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showNotesFragment();
			}
		});
 		LocparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showLocationFragment();
			}
		});
 		DocsparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDocuments();
			}
		});
 		taskparentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                showTaskFragment();
			}
		});

	}
	
	/**
	 * Shows the report's image evidence as thumbnails in the horizontal strip, or shows the
	 * no-photos text when imagesCursor is null or empty. A file_url that is a valid URL is loaded
	 * with Picasso; any other value is decoded as a local file. Each thumbnail keeps its path as a
	 * tag, and a tap opens MWDisplayImage with that path and the report id.
	 */
	private void loadImages(){
		
		if (imagesCursor == null|| imagesCursor.getCount() == 0) {
 			noPhotosText.setVisibility(View.VISIBLE);
			imagesScroll.setVisibility(View.GONE);
		} else {
			noPhotosText.setVisibility(View.GONE);
			imagesScroll.setVisibility(View.VISIBLE);
			int imagesCount = imagesCursor.getCount();
			Logger.debug(getClass(), "ImagesCount " + imagesCount);
			for (int i = 0; i < imagesCount; i++) {
 				ImageView thumbView = new ImageView(activity);
				// View ids run from 1 up to the image count, one for each row position.
				thumbView.setId(i + 1);
				thumbView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						String path = (String) view.getTag();
						Intent intent = new Intent(activity,
								MWDisplayImage.class);
						intent.putExtra("path", path);
						intent.putExtra("REPORT_ID", reportId);
 						activity.startActivity(intent);
					}
				});
				imagesCursor.moveToPosition(i);
 				String filePath = imagesCursor.getString(imagesCursor
						.getColumnIndex("file_url"));
				// Remote images load a thumbnail variant by putting "_THUMB" before the extension.
				// For example, "a/b.jpg" becomes "a/b_THUMB.jpg" and "b.jpeg" becomes
				// "b_THUMB.jpeg". String.replace changes every occurrence of the extension text.
				// Picasso shows the loading drawable meanwhile, the launcher icon on error, and
				// centre-crops the image to the gallery size.
				if (filePath != null && URLUtil.isValidUrl(filePath)) {
					String Thumb_path=filePath;
					if(Thumb_path.contains(".png")){
						Thumb_path=Thumb_path.replace(".png", "_THUMB.png");
					}
					if(Thumb_path.contains(".jpeg")){
						Thumb_path=Thumb_path.replace(".jpeg", "_THUMB.jpeg");
					}
					if(Thumb_path.contains(".jpg")){
						Thumb_path=Thumb_path.replace(".jpg", "_THUMB.jpg");
					}
 					com.squareup.picasso.Picasso.with(activity)
					.load(Thumb_path)
					.placeholder(getResources().getDrawable(
								R.drawable.loading))
					.error(getResources()
							.getDrawable(R.drawable.ic_launcher))
						.resize((int) getResources().getDimension(R.dimen.gallery_image_width),
								(int) getResources().getDimension(R.dimen.gallery_image_height)).centerCrop()
							.into(thumbView);
				} else {
					// A local file is decoded in full and then cropped to the gallery size by
					// ThumbnailUtils.extractThumbnail. When the file does not exist, the view is
					// still added but has no image.
					File imgFile = new File(filePath);
					if (imgFile.exists()) {
						thumbnail = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());
						thumbnail = ThumbnailUtils
								.extractThumbnail(
										thumbnail,
										(int) getResources()
												.getDimension(
														R.dimen.gallery_image_width),
										(int) getResources()
												.getDimension(
														R.dimen.gallery_image_height));
						thumbView.setImageBitmap(thumbnail);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								(int) getResources()
										.getDimension(
												R.dimen.gallery_image_width),
								(int) getResources()
										.getDimension(
												R.dimen.gallery_image_height));
						thumbView.setLayoutParams(layoutParams);
					}
				}
				thumbView.setTag(filePath);
				thumbView.setPadding(5, 5, 5, 5);
				// Inserting at index i places the stored images in cursor order. Views added later
				// by onActivityResult go after them.
				imagesLayout.addView(thumbView, i);

				noPhotosText.setVisibility(View.GONE);
				imagesScroll.setVisibility(View.VISIBLE);

			}
		}
		
	}
	
	
	/**
	 * Finds the first status whose code equals statusCode, ignoring case, and shows its label in
	 * its colour, or in black when it has no colour. With no match or no lookup, the label is
	 * empty and the colour is black. For example, code "2" mapped to label "Open" with colour
	 * "#00AA00" shows "Open" in that green.
	 */
	private void showStatusColor(String statusCode,	LookupValues lookup) {
		String status = "", color = "#000000";
        if(lookup!=null) {
            if (lookup.getLOV_VALUES().getSTATUS() != null) {
                for (int i = 0; i < lookup.getLOV_VALUES().getSTATUS().size(); i++) {
                    if (lookup.getLOV_VALUES().getSTATUS().get(i).getCODE()
                            .equalsIgnoreCase(statusCode)) {
                        status = lookup.getLOV_VALUES().getSTATUS().get(i).getVALUE();
                        if (lookup.getLOV_VALUES().getSTATUS().get(i)
                                .getCOLOR_CODE() != null) {
                            color = lookup.getLOV_VALUES().getSTATUS().get(i)
                                    .getCOLOR_CODE();
                        }
                        break;
                    }
                }
            }
        }
		// status is null only when a matching entry has a null VALUE.
		if (status != null) {
			statusText.setText(status);
			statusText.setTextColor(Color.parseColor(color));
		} else {
			statusText.setText("");
		}

	}
	
	/**
	 * Lists the statuses the report may move to. It checks each lifecycle of TYPE "1" whose id
	 * equals lifecycleId. Every transition in it whose FROM_STATUS equals statusCode adds each of
	 * its TO_STATUS codes, mapped through the lookup STATUS list to full entries. For example,
	 * current code "2" with a transition to ["3","5"] lists the labels of 3 and 5 in that order. A
	 * code reached through two transitions appears twice. The dialog is shown even when nothing
	 * matches, with an empty list.
	 */
	public void showStatusDialog(final String statusCode,final TextView statusValueText,String lifecycleId,final String reportId) {
		final Dialog dialogs = new Dialog(activity);
		dialogs.setContentView(R.layout.list_search_layout);
		dialogs.setTitle("Select Status");
		ListView lv = (ListView) dialogs.findViewById(R.id.listview);
		
		ArrayList<STATUS> nextStatuses =new ArrayList<STATUS>();
		nextStatuses.clear();
		if (client != null) {
			
			List<STATUS_LIFECYCLE> slifecycles = client.getSTATUS_LIFECYCLES();
			for (int i = 0; i < slifecycles.size(); i++) {
				
				Logger.debug(getClass(), "status type:"+slifecycles.get(i).getTYPE());
				Logger.debug(getClass(), "lifecycle id:"+slifecycles.get(i).getLIFECYCLE_ID());
				
				if(slifecycles.get(i).getTYPE().equalsIgnoreCase("1")){
					if(slifecycles.get(i).getLIFECYCLE_ID().equalsIgnoreCase(lifecycleId)){
						for (int j = 0; j < slifecycles.get(i).getLIFECYCLES().size(); j++) {
							Logger.debug(getClass(), ""+slifecycles.get(i).getLIFECYCLES().get(j).getFROM_STATUS() );
								if (slifecycles.get(i).getLIFECYCLES().get(j).getFROM_STATUS().equalsIgnoreCase(statusCode)) {
								
								for(int k = 0; k<slifecycles.get(i).getLIFECYCLES().get(j).getTO_STATUS().size();k++)
								{
									for (int l = 0; l < lookupValues.getLOV_VALUES().getSTATUS().size(); l++) {
										if(slifecycles.get(i).getLIFECYCLES().get(j).getTO_STATUS().get(k).equalsIgnoreCase(lookupValues.getLOV_VALUES().getSTATUS().get(l).getCODE())){
											nextStatuses.add(lookupValues.getLOV_VALUES().getSTATUS().get(l));
										}
										
									}
								}
							}
						}
					}
				}
			}
		}
		// Labels follow the order of nextStatuses. confirmStatusChange still maps a choice back by
		// its label text, not by its position.
		String[] statusLabels = new String[nextStatuses.size()];
		for (int i = 0; i < statusLabels.length; i++) {
			statusLabels[i] = nextStatuses.get(i).getVALUE();
			Logger.debug(getClass(), ""+statusLabels[i]);
		} 
		
		
		
        if(statusLabels.length > 0) {
            ArrayAdapter<CharSequence> listAdapter = new ArrayAdapter<CharSequence>(
                    activity, R.layout.customtextview_layout,
                    R.id.textview_list_item, statusLabels);
            listAdapter.setDropDownViewResource(R.layout.spinner_textview);
            lv.setAdapter(listAdapter);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View row, int position,
                                        long id) {
                    // The tapped row view is passed on because confirmStatusChange reads the
                    // chosen label from it.
                    dialogs.dismiss();
                    confirmStatusChange(row, reportId, statusCode);
                }
            });
        }

               dialogs.show();
		}

	/**
	 * Asks for confirmation, then maps the chosen label back to the first STATUS whose VALUE
	 * matches it, ignoring case, and starts StatusUpdateTask with that status. If two statuses
	 * share a label, the first one in the lookup list is sent. Cancel only closes the dialog.
	 */
	private void confirmStatusChange(final View selectedView,final String reportId,final String statusCode) {
		
		showConfirmDialog(textMessages.getCOMMON_ALERT(), "Do you want to change Report Status.", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The selected list row shows the label of the new status
				TextView selectedText = (TextView) selectedView.findViewById(R.id.textview_list_item);
				String selectedLabel = selectedText.getText().toString();
				for (STATUS status : lookupValues.getLOV_VALUES().getSTATUS()) {
					if (status.getVALUE().equalsIgnoreCase(selectedLabel)) {
						// Argument order: new code, old code, report id, label, colour, whether
						// the new status is final ("1").
						StatusUpdateTask task = new StatusUpdateTask();
						task.execute(status.getCODE(), statusCode, reportId, status.getVALUE(),
								status.getCOLOR_CODE(), status.getIS_FINAL());
						break;
					}
				}
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}
			
	
	/**
	 * Sends the status change off the UI thread. A progress dialog is shown from onPreExecute
	 * until handleResult runs back on the UI thread. The fields keep the new status's details, set
	 * in performUpdate, so that handleResult can update the header and the database.
	 */
	class StatusUpdateTask extends AsyncTask<String, Object, JSONObject> {

		ProgressDialog pdialog;
		String reportId = "";
		String statusLabel = "";
		String colorCode = "#000000";
		String newStatusCode = "";
		String isFinal="";

		@Override
		protected JSONObject doInBackground(String... params) {
			return performUpdate(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			pdialog = ProgressDialog.show(activity, "", "Updating...");
		}

		/**
		 * Builds the request JSON from the new, old and report ids as integers, the user, client,
		 * council and device details, and the service name, then encrypts it and sends it through
		 * serverClient. Any exception, such as non-numeric text in Integer.parseInt, is caught and
		 * leaves the result null. handleResult then shows the check-your-internet message.
		 */
		protected JSONObject performUpdate(String... params) {
			JSONObject result = null;
			reportId = params[2];
			newStatusCode = params[0];
			statusLabel = params[3];
			colorCode = params[4];
			isFinal=params[5];
			try {

				JSONObject jObject = new JSONObject();
				jObject.put("P_STATUS_CHANGE_NOTE", "");
				jObject.put("P_NEW_STATUS", Integer.parseInt(params[0]));
				jObject.put("P_OLD_STATUS", Integer.parseInt(params[1]));
				jObject.put("P_REPORT_ID", Integer.parseInt(params[2]));
				jObject.put("P_UPDATED_BY", UserPrefs.getUserEmail(activity));
				jObject.put("P_CLIENT_ID", AppUtils.getClientId(activity));
 				jObject.put("P_USER_ID", AppUtils.getUserId(activity));
				jObject.put("P_LANGUAGE_CODE", AppUtils.getLanguageCode(activity));
				jObject.put("P_COUNCIL_ID", Integer.parseInt(AppUtils.getCouncilId(activity)));
				jObject.put("P_ACCESS_KEY", AppUtils.getAccessKey(activity));
				jObject.put("P_WS_NAME", "iUpdateSRStatus");
				jObject.put("P_DEVICE_DETAIL", AppUtils.getDeviceDetail(activity));
                // P_APP_ID is sent only when AppConfig.appId is non-zero.
                if (AppConfig.appId!=0){
                    jObject.put("P_APP_ID", AppConfig.appId);
                }
				// Initialization is checked just before encryption, on the background thread.
				if (!AppUtils.isInitialized(activity)) {
                    AppUtils.initialize(activity);
 				}
				String encryptedString = AppUtils
						.encrypt(activity, jObject.toString());
				result = serverClient.sendRequest(encryptedString);
			} catch (Exception e) {

			}
			return result;

		}

		protected void handleResult(JSONObject jobject) {
			// The progress dialog is dismissed before anything else, so it closes even if reading
			// the answer throws.
			if (pdialog != null && pdialog.isShowing()) {
				pdialog.dismiss();
				pdialog = null;
			}

			try {
				// The change counts as accepted only when P_RESULT is present and equals 1. The
				// header label changes only then. Any other answer shows the server's P_MESSAGE, and
				// no answer (null) the check-your-internet text. Its empty isFinal keeps this screen
				// open.
				if (jobject != null && jobject.has("P_RESULT") && jobject.getInt("P_RESULT") == 1) {
 					statusText.setText(statusLabel);
					statusText.setTextColor(Color.parseColor(colorCode));
					// The local report row is updated to match the accepted status.
					// updateReportStatus shows the server's P_MESSAGE afterwards.
					updateReportStatus(reportId, newStatusCode,jobject.getString("P_MESSAGE"),isFinal);
				} else {
					showAlert(jobject == null ? textMessages.getCOMMON_CHECK_YOUR_INTERNET()
							: jobject.getString("P_MESSAGE"), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Copies an accepted change to the local database. A final status ("1") deletes the report;
	 * any other status updates its status column and sets is_final to "false". reportCursor is
	 * then reopened so later status taps read the new code, and the server message is shown. For a
	 * final status, the message's OK button leaves this screen. The string reportId comes from the
	 * report row, while the requery uses the int field.
	 */
	private void updateReportStatus(String reportId, final String statusCode,String message,String isFinal) {
		
		DatabaseHelper dbhelper;
		SQLiteDatabase sqDb;

		dbhelper =  DatabaseHelper.getInstance(activity);
		sqDb = dbhelper.getDatabase();
		Logger.debug(getClass(), "isFinal:"+isFinal);
		if(isFinal.equals("1")){
			Logger.debug(getClass(), "isFinal:"+isFinal);
			dbhelper.deleteReport(sqDb, reportId, null);
		}
		else
		{
 			ContentValues contentValues = new ContentValues();
			contentValues.put("status", statusCode);
			contentValues.put("is_final","false");
			dbhelper.updateReport(sqDb, contentValues, reportId);
		}
		sqDb.close();
		
		reportCursor.close();
		reportCursor = queryReport(this.reportId);

		showAlert(message ,isFinal );
	}

	/**
	 * Does the same lookup as showStatusColor, over the PRIORITY list, and writes to the priority
	 * label.
	 */
	private void showPriorityColor(String priorityCode,	LookupValues lookup) {
		String priority = "", color = "#000000";
        if(lookup!=null) {
            if (lookup.getLOV_VALUES().getPRIORITY() != null) {
                for (int i = 0; i < lookup.getLOV_VALUES().getPRIORITY().size(); i++) {
                    Logger.debug(getClass(), "");
                    if (lookup.getLOV_VALUES().getPRIORITY().get(i).getCODE()
                            .equalsIgnoreCase(priorityCode)) {
                        priority = lookup.getLOV_VALUES().getPRIORITY().get(i).getVALUE();
                        if (lookup.getLOV_VALUES().getPRIORITY().get(i)
                                .getCOLOR_CODE() != null) {
                            color = lookup.getLOV_VALUES().getPRIORITY().get(i)
                                    .getCOLOR_CODE();
                        }
                        break;
                    }
                }
            }
        }
		if (priority != null) {
			priorityText.setText(priority);
			priorityText.setTextColor(Color.parseColor(color));
		} else {
			priorityText.setText("");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(activity.findViewById(R.id.drawer_layout)!=null){
			((DrawerLayout)activity.findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	/**
	 * Holds the title, description and icon views of one task row.
	 */
	static class TaskViewHolder {
		TextView titleView, descView;
		ImageView iconView;
	}

	/**
	 * Finds the header, photo strip and info body views in rootView and fills in their texts and
	 * theme colours, so rootView must be inflated first. The back button, the status text and its
	 * arrow all route to onClick. The locationMenuButton image opens the photo and video choice
	 * dialog. The header bar height comes from MCSApplication.titleBarHeight.
	 */
	private void setupHeader() {
        rootView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
		headerLayout = (RelativeLayout) rootView.findViewById(R.id.header_layout);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MCSApplication.titleBarHeight);
        headerLayout.setLayoutParams(param);
        statusText = (TextView) rootView.findViewById(R.id.StatusText);
        priorityText = (TextView) rootView.findViewById(R.id.PriorityText);

		imagesLayout = (LinearLayout) rootView.findViewById(R.id.mw_incidentImages);
		noPhotosText = (TextView) rootView.findViewById(R.id.no_photos);
		noPhotosText.setText(textMessages.getMW_NO_PHOTOS());
		imagesScroll = (HorizontalScrollView) rootView.findViewById(R.id.mw_horizantal_incidentImages);

		rootView.findViewById(R.id.arrow_select_status).setOnClickListener(this);

        Button backButton = (Button) rootView.findViewById(R.id.details_back_btn);
		TextView header = (TextView) rootView.findViewById(R.id.headerTxt);
		header.setText(textMessages.getMW_REPORT_DETAILS_TITLE());

        // Resource 0 removes the button's background, leaving only the themed text.
        backButton.setBackgroundResource(0);
        backButton.setTextColor(Color.parseColor(MCSApplication.themeColor));
        backButton.setText(textMessages.getBACK_BUTTON());
        backButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
		
		infoBody = (LinearLayout) rootView.findViewById(R.id.infobody);
		
		ImageView locationMenu = (ImageView) rootView.findViewById(R.id.locationMenuButton);
		locationMenu.setColorFilter(Color.parseColor(MCSApplication.themeColor));
		
		locationMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				showImagePickOptions();
			}
		});

        TextView photosHeader = (TextView) rootView.findViewById(R.id.PhotosTitle);
        TextView overviewHeader = (TextView) rootView.findViewById(R.id.OverViewTitle);
        TextView infoHeader = (TextView) rootView.findViewById(R.id.InformationTitle);
		TextView status_label = (TextView) rootView.findViewById(R.id.StatusLabel);
		TextView priority_label = (TextView) rootView.findViewById(R.id.PriorityLabel);

		status_label.setText(textMessages.getMW_STATUS_LABEL());
		priority_label.setText(textMessages.getPRIORITY());
        photosHeader.setText(textMessages.getMW_PHOTOS());
        overviewHeader.setText(textMessages.getMW_OVERVIEW());
        infoHeader.setText(textMessages.getMW_INFORMATION_LABEL());
        photosHeader.setTextColor(Color.parseColor(MCSApplication.titleColor));
        overviewHeader.setTextColor(Color.parseColor(MCSApplication.titleColor));
        infoHeader.setTextColor(Color.parseColor(MCSApplication.titleColor));

	}

	/**
	 * The back button pops this fragment at once. A tap on the status or its arrow opens the
	 * status dialog only when the network is available and no sync is pending. saveEvidence sets
	 * pref_is_sync_required after it stores new evidence.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.details_back_btn:
			activity.getSupportFragmentManager().popBackStackImmediate();
			break;
			
		case R.id.arrow_select_status:
		case R.id.StatusText :
            boolean isSyncRequired= PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("pref_is_sync_required", false);
            if ((AppUtils.isNetworkAvailable(activity)) && (!isSyncRequired)){
                Logger.debug(getClass(), "====Status is clicked====");
                // With no report row these three values stay null. equalsIgnoreCase(null) is
                // false, so the dialog then lists no statuses.
                String statusCode = null;
                String lifeCycleId = null;
                String reportId = null;
                if (reportCursor != null && reportCursor.getCount() > 0) {
                    reportCursor.moveToFirst();
                    statusCode = reportCursor.getString(reportCursor.getColumnIndex("status"));
                    lifeCycleId = reportCursor.getString(reportCursor.getColumnIndex("lifecycle_id"));
                    reportId = reportCursor.getString(reportCursor.getColumnIndex("report_id"));

                    Logger.debug(getClass(), "====Status is clicked=statusCode===" + statusCode);
                    Logger.debug(getClass(), "====Status is clicked=lifeCycleID===" + lifeCycleId);
                }

                showStatusDialog(statusCode,statusText,lifeCycleId,reportId);
            }else{
                if(!AppUtils.isNetworkAvailable(activity)){
                    showInternetAlert();
                }else{
                    showAlert(textMessages.getMW_SYNC_ON_SR_STATUS_CHANGE(),"1");
                }

            }
			break;

		default:
			break;
		}
	}
	
	/**
	 * The OK listener does nothing, because AlertDialog buttons close the dialog on their own.
	 */
	private void showInternetAlert() {
		showConfirmDialog(textMessages.getCOMMON_ALERT(),
				textMessages.getCOMMON_CHECK_YOUR_INTERNET(), 
					new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
 					}
				}, 	
					new  DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
					}
				});
	}
	
	/**
	 * Shows a two-button dialog with the localized OK and Cancel labels. The caller decides what
	 * each button does.
	 */
	public void showConfirmDialog(String title,String message,
			DialogInterface.OnClickListener yesButtonListener,
			DialogInterface.OnClickListener noButtonListener
			){
		new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(textMessages.getOK_BUTTON(),yesButtonListener)
        .setNegativeButton(textMessages.getCANCEL_BUTTON(),noButtonListener)
        .show();
	}

	/**
	 * Shows a single-button alert. isFinal must not be null; only "1" makes OK pop this fragment
	 * off the back stack, and callers pass "" to stay on this screen.
	 */
	private void showAlert(String message,final String isFinal) {
		new AlertDialog.Builder(activity)
                .setTitle(textMessages.getCOMMON_ALERT())
                .setMessage(message)
                .setPositiveButton(textMessages.getOK_BUTTON(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
 							dialog.dismiss();
                        if(isFinal.equals("1")){
                           activity.getSupportFragmentManager().popBackStackImmediate();
                        }

                    }
                })
                .show();
	}

	/**
	 * Closes the five data cursors but not reportCursor, which onDestroy closes.
	 */
	private void closeCursors() {

		if (qaCursor != null) {
			qaCursor.close();
		}
		if (taskCursor != null) {
			taskCursor.close();
		}
		if (mNoteCurson != null) {
			mNoteCurson.close();
		}
		if (locationCursor != null) {
			locationCursor.close();
		}
		if (imagesCursor != null) {
			imagesCursor.close();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The hosting activity must be a FragmentActivity, or the cast throws ClassCastException.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (android.support.v4.app.FragmentActivity) activity;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (reportCursor != null) {
			reportCursor.close();
		}
 	}

	@Override
	public void onStop() {
		super.onStop();
		closeCursors();
	}

	/**
	 * Keeps its own reference to the bundle as well as passing it to Fragment.
	 */
	public void setArguments(Bundle args) {
		super.setArguments(args);
		arguments = args;
	}

	/**
	 * Each query helper takes the shared DatabaseHelper, asks it for one cursor, logs the row
	 * count, closes the SQLiteDatabase handle and returns the cursor. The caller must close the
	 * cursor.
	 */
	private Cursor queryQuestions(int reportId) {

		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getQuestions(sqlDb, reportId);
		Logger.info(getClass(), "Questions COUNT===>" + cursor.getCount());
		sqlDb.close();
		return cursor;

	}
	
	/**
	 * Passes finalStatusCodes and "false" to getTasks along with the report and task ids, so
	 * finalStatusCodes must be built before this runs.
	 */
	private Cursor queryTasks(int reportId,int taskId) {

		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getTasks(sqlDb, null, null,finalStatusCodes, "false", reportId,taskId);
		Logger.info(getClass(), "Task COUNT===>" + cursor.getCount());
		sqlDb.close();
		return cursor;
        	}
	
	private Cursor queryNotes(int reportId) {
		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getNotes(sqlDb, reportId);
		Logger.info(getClass(), "Notes COUNT===>" + cursor.getCount());
		sqlDb.close();
		return cursor;
	}

	private Cursor queryLocation(int reportId) {
		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getLocation(sqlDb, reportId);
		Logger.info(getClass(), "Location COUNT===>" + cursor.getCount());
		sqlDb.close();
		return cursor;
	}
	
	/**
	 * Called with the mime filter "image%" to fill the photo strip.
	 */
	private Cursor queryEvidence(int reportId,String mimeType) {
		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getEvidence(sqlDb, reportId,mimeType);
		Logger.debug(getClass(), "URLcount "+cursor.getCount());
		sqlDb.close();
		return cursor;
	}
	
	/**
	 * Used only by showDocuments, which closes the returned cursor itself.
	 */
	private Cursor queryDocuments(int reportId,String mimeType) {
		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getDocuments(sqlDb, reportId,mimeType);
		Logger.debug(getClass(), "URLcount "+cursor.getCount());
		sqlDb.close();
		return cursor;
	}
	
	/**
	 * Called again after every local status change. Callers close the previous cursor before they
	 * reassign reportCursor.
	 */
	private Cursor queryReport(int reportId) {
		Cursor cursor = null;
		DatabaseHelper dbHelper;
		SQLiteDatabase sqlDb;
		dbHelper = DatabaseHelper.getInstance(activity);
		sqlDb = dbHelper.getDatabase();
		cursor = dbHelper.getReport(sqlDb, reportId);
		Logger.debug(getClass(), "URLcount "+cursor.getCount());
		sqlDb.close();
		return cursor;
	}

	
	/**
	 * Copies rows from the open cursors into captureData and returns it. Each cursor is walked
	 * with moveToNext from its current position, so a fresh cursor gives all its rows. Only the
	 * first location row is used. A null cursor leaves its part of captureData unset.
	 */
	private ReportData collectReportData() {
		Logger.debug(getClass(), "---Capture---");
		if (qaCursor != null) {
			List<QueAns> list = new ArrayList<QueAns>();
			while (qaCursor.moveToNext()) {
				QueAns item = new QueAns();
				item.setQa_id(qaCursor.getString(qaCursor
						.getColumnIndex("_id")));
				item.setAnswer(qaCursor.getString(qaCursor
						.getColumnIndex("answer")));
				item.setQuestion(qaCursor.getString(qaCursor
						.getColumnIndex("question")));
				list.add(item);
			}
			captureData.setQuestions(list);
			
		}

		if (locationCursor != null && locationCursor.moveToNext()) {
			captureData.setLocation(locationCursor.getString(locationCursor
					.getColumnIndex("incident_location")));
			captureData.setLatitude(locationCursor.getString(locationCursor
					.getColumnIndex("incident_latitude")));
			captureData.setLongitude(locationCursor.getString(locationCursor
					.getColumnIndex("incident_longitude")));
		}

		if (mNoteCurson != null) {
			List<Note> list = new ArrayList<Note>();
			Logger.debug(getClass(), "mNoteCurson size======>"
					+ mNoteCurson.getCount());
			while (mNoteCurson.moveToNext()) {
				Note item = new Note();
				item.setReport_id(mNoteCurson.getInt(mNoteCurson
						.getColumnIndex("report_id")));
				item.setNote_id(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("note_id")));
				item.setNote_matter(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("note_matter")));
				item.setNote_title(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("note_title")));
				item.setNote_type(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("note_type")));
				item.setNote_visibility(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("note_visibility")));
				item.setCreated_on(mNoteCurson.getString(mNoteCurson
						.getColumnIndex("created_on")));
				list.add(item);
			}
			captureData.setNotes(list);
		}
		if(taskCursor!=null){
			List<Task> taskList = new ArrayList<Task>();
			while (taskCursor.moveToNext()) {
				Task task = new Task();
				task.setSubject(taskCursor.getString(taskCursor.getColumnIndex("subject")));
				task.setTask_id(taskCursor.getInt(taskCursor.getColumnIndex("task_id")));
				task.setTask_description(taskCursor.getString(taskCursor.getColumnIndex("task_description")));
				task.setTask_type(taskCursor.getInt(taskCursor.getColumnIndex("task_type")));
				task.setActual_end(taskCursor.getString(taskCursor.getColumnIndex("actual_end")));
				task.setStatus(taskCursor.getInt(taskCursor.getColumnIndex("status")));
				task.setAddress(taskCursor.getString(taskCursor.getColumnIndex("address")));
				task.setForm_id(taskCursor.getString(taskCursor.getColumnIndex("form_id")));
				task.setCategory_id(taskCursor.getString(taskCursor.getColumnIndex("category_id")));
				task.setLifecycle_id(taskCursor.getString(taskCursor.getColumnIndex("lifecycle_id")));
				taskList.add(task);
			}
			captureData.setTasks(taskList);
		}
		return captureData;
	}

	/**
	 * Replaces content_frame with a DetailListFragment that shows the notes under the type "Note".
	 * The transaction is added to the back stack, so the back button returns here. reportData must
	 * already be set, because the log line reads it.
	 */
	final void showNotesFragment() {
		Logger.debug(getClass(), "-----------Display notes fragment------------------------"+reportData.getNotes());
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		Fragment frag = Fragment.instantiate(
				activity,
				DetailListFragment.class.getName());
		((DetailListFragment) frag).setData(reportId,
        		captureData.getNotes(), "Note");
        ((DetailListFragment) frag).setAppearance(MCSApplication.themeColor,MCSApplication.titleColor,
				"MOBILE_WORKER");
		transaction.replace(R.id.content_frame,
				frag);
	    transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * Opens a map, tagged "MAPS", at the report's latitude and longitude, labelled with the
	 * location text. Double.parseDouble throws on text that is not a number. When either
	 * coordinate is null, an alert says that no location is available.
	 */
	final void showLocationFragment() {
		Logger.debug(getClass(), "-----------Display Location fragment------------------------");
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		activity.getSupportFragmentManager().findFragmentByTag("MAPS");
		
		Double lat, lng;
		lat = (double) 0;
		lng = (double) 0;
		if(reportData.getLatitude()!=null&&reportData.getLongitude()!=null){
			if(!reportData.getLatitude().equals("")&&!reportData.getLongitude().equals(""))
			{
				lat = Double.parseDouble(reportData.getLatitude());
				lng = Double.parseDouble(reportData.getLongitude());
				transaction.replace(R.id.content_frame, 
						LocationMapFragment.newInstance(
							new LatLng(lat, lng),activity, reportData.getLocation()), "MAPS");
				
			    transaction.addToBackStack(null);
			    // fragment close transition
			    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
				transaction.commit();
			}
		}else{
			showAlert(textMessages.getNO_LOCATION_AVAILABLE(),"");
		}
	}
	
	/**
	 * Opens the same list fragment as the notes screen, with the questions under the type
	 * "Questionnaries".
	 */
	final void showQuestionsFragment() {
		Logger.debug(getClass(), "-----------Display Que and Ans fragment------------------------"+reportData.getQuestions());
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		Fragment frag = Fragment.instantiate(
				activity,
				DetailListFragment.class.getName());
		((DetailListFragment) frag).setData(reportId,
        		reportData.getQuestions(), "Questionnaries");
        ((DetailListFragment) frag).setAppearance(MCSApplication.themeColor,MCSApplication.titleColor,
				"MOBILE_WORKER");
		transaction.replace(R.id.content_frame,frag);	    
        transaction.addToBackStack(null);
		transaction.commit();
	}

    /**
     * Reads the report id from arguments rather than from the reportId field, so arguments must be
     * set.
     */
    final void showTaskFragment() {
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        Fragment frag = Fragment.instantiate(
                activity,
                TaskListFragment.class.getName());
        ((TaskListFragment) frag).setReportId(arguments.getInt("report_id"));
        transaction.replace(R.id.content_frame,frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }
	
	 /**
	  * Offers camera, gallery, video and cancel. Each button dismisses the dialog first. The three
	  * capture actions start activities whose results come back to onActivityResult.
	  */
	 final void showImagePickOptions() {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.image_pick_options);
            dialog.show();
			
			Button takePhotoBtn = (Button) dialog.findViewById(R.id.alertTakePhoto);
			Button gallaryBtn = (Button) dialog.findViewById(R.id.alertPickFromGallery);
			Button recordVideoBtn = (Button) dialog.findViewById(R.id.alertRecordVideo);
			Button cancelBtn = (Button) dialog.findViewById(R.id.alertCancelBtn);
			
			takePhotoBtn.setText(textMessages.getEVIDENCE_CAMERA());
			gallaryBtn.setText(textMessages.getEVIDENCE_LIBRARY());
			recordVideoBtn.setText(textMessages.getEVIDENCE_VIDEO());
			cancelBtn.setText(textMessages.getCANCEL_BUTTON());
			
			
			takePhotoBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					captureImage();
				}
			});
			gallaryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					pickImageFromGallery();
				}
			});
			recordVideoBtn.setOnClickListener(new View.OnClickListener() {
 				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					recordVideo();
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
		}
	 
	 /**
	  * Request code 1 selects the camera branch of onActivityResult. No output file is given, so
	  * that branch reads the newest image from the media store.
	  */
	 final void captureImage() {
			Intent takePictureIntent = new Intent();
			takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(takePictureIntent,
					1);
		}
	 
	 /**
	  * Picks from the external media store, the user's photos, with request code 3.
	  */
	 public void pickImageFromGallery() {
			// Pick an image from media store
			startActivityForResult(
					new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					3);
		}

		/**
		 * Request code 19 selects the video branch of onActivityResult. The duration limit is 10
		 * seconds, and quality 0 is the low-quality setting.
		 */
		public void recordVideo() {
			Intent takeVideoIntent = new Intent(
					MediaStore.ACTION_VIDEO_CAPTURE);
			takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
			takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			startActivityForResult(takeVideoIntent,
					19);
		}
		
		/**
		 * Each accepted result finds the file path through the media store, saves it with
		 * saveEvidence, and appends a thumbnail to the strip, hiding the no-photos text. Camera
		 * results (1) take the newest image whose date taken is not after now. Gallery results (3)
		 * query the returned URI. Video results (19) read the path from the returned URI and make
		 * a MINI_KIND thumbnail. Only image thumbnails get a tag and a tap handler that opens
		 * MWDisplayImage, and unlike loadImages they send no REPORT_ID.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode,
				Intent imageReturnedIntent) 
		{
			Logger.debug(getClass(), "===onActivityResult===");
			if (requestCode == 1
					&& resultCode == Activity.RESULT_OK) {
				Cursor cursor = null;
				ContentResolver cr = activity.getContentResolver();
				ContentValues values = new ContentValues();

				String path = null;
				// Setting some columns to be retrieved
				String[] imgcols = new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATE_TAKEN,
						MediaStore.Images.Media.DATA };
				// retrieve the latest image from Gallery
				cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						imgcols, MediaStore.Images.Media.DATE_TAKEN + " <= ?",
						new String[] { "" + System.currentTimeMillis() },
						imgcols[1] + " DESC");
				// Newest-first ordering makes the first row the most recent image. Column index 2
				// is DATA, the file path.
				if (cursor.moveToFirst()) {
					Logger.debug(getClass(), "Path==="
							+ cursor.getString(2));
					path = cursor.getString(2);
					File imgFile = new File(path);
					if (imgFile.exists()) {
						// Turn the path into a bitmap
						Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());
						thumbnail = ThumbnailUtils
								.extractThumbnail(
										myBitmap,
										(int) getResources()
												.getDimension(
														R.dimen.gallery_image_width),
										(int) getResources()
												.getDimension(
														R.dimen.gallery_image_height));

					}
				}
				cursor.close();

				saveEvidence(values, path, "image/*");

				ImageView thumbView = new ImageView(activity);
				thumbView.setImageBitmap(thumbnail);
				thumbView.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) getResources()
								.getDimension(R.dimen.gallery_image_width),
						(int) getResources()
								.getDimension(R.dimen.gallery_image_height));
				thumbView.setLayoutParams(layoutParams);
				thumbView.setTag(path);
				thumbView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						String filePath = (String) view
								.getTag();
						Intent intent = new Intent(
								activity,
								MWDisplayImage.class);
						intent.putExtra("path", filePath);
						activity.startActivity(intent);
					}
				});
				imagesLayout.addView(thumbView);

				noPhotosText.setVisibility(View.GONE);
				imagesScroll.setVisibility(View.VISIBLE);
				
				
			}
			// Only RESULT_OK is handled. The returned intent and its data URI are needed to find
			// the recorded file.
			if (requestCode == 19) {

				switch (resultCode) {
				case Activity.RESULT_OK:
					Uri videoUri = imageReturnedIntent.getData();

					if (videoUri != null) {
						ContentResolver cr = activity.getContentResolver();
						String path = null;
						ContentValues values = new ContentValues();
						// Setting some columns to be retrieved
						String[] imgcols = new String[] {
								MediaStore.Images.Media._ID,
								MediaStore.Images.Media.DATE_TAKEN,
								MediaStore.Images.Media.DATA };
						Cursor cursor = cr.query(videoUri, imgcols, null,
								null, imgcols[1] + " DESC");
						if (cursor.moveToFirst()) {
							path = cursor.getString(2);
							thumbnail = ThumbnailUtils.createVideoThumbnail(
									path,
									MediaStore.Images.Thumbnails.MINI_KIND);

						}
						cursor.close();

						saveEvidence(values, path, "video/*");

						ImageView thumbView = new ImageView(activity);
						thumbView.setImageBitmap(thumbnail);
						thumbView.setPadding(5, 5, 5, 5);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								(int) getResources()
										.getDimension(
												R.dimen.gallery_image_width),
								(int) getResources()
										.getDimension(
												R.dimen.gallery_image_height));
						thumbView.setLayoutParams(layoutParams);
						imagesLayout.addView(thumbView);
						noPhotosText.setVisibility(View.GONE);
						imagesScroll.setVisibility(View.VISIBLE);

					}
					break;

				default:
					break;
				}
			}
			if (requestCode == 3) {
				switch (resultCode) {
				case Activity.RESULT_OK:
					Uri selectedImage = imageReturnedIntent.getData();
					ContentResolver cr = activity.getContentResolver();
					// With no returned URI, nothing is saved or shown.
					if (selectedImage == null)
						return;
					Cursor cursor = null;
					String path = null;
					ContentValues values = new ContentValues();
					// Setting some columns to be retrieved
					String[] imgcols = new String[] {
							MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media.DATA };

					cursor = cr.query(selectedImage, imgcols, null, null,
							imgcols[1] + " DESC");
					if (cursor.moveToFirst()) {
						Logger.debug(getClass(), "Path==="
								+ cursor.getString(2));
						path = cursor.getString(2);
						File imgFile = new File(path);
						if (imgFile.exists()) {
							// Turn the path into a bitmap
							Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
									.getAbsolutePath());
							thumbnail = ThumbnailUtils
									.extractThumbnail(
											myBitmap,
											(int) getResources()
													.getDimension(
															R.dimen.gallery_image_width),
											(int) getResources()
													.getDimension(
															R.dimen.gallery_image_height));

						}
					}
					cursor.close();

					saveEvidence(values, path, "image/*");

					ImageView thumbView = new ImageView(activity);
					thumbView.setImageBitmap(thumbnail);
					thumbView.setPadding(5, 5, 5, 5);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							(int) getResources()
									.getDimension(R.dimen.gallery_image_width),
							(int) getResources()
									.getDimension(R.dimen.gallery_image_height));
					thumbView.setLayoutParams(layoutParams);
					thumbView.setTag(path);
					thumbView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							String filePath = (String) view
									.getTag();
							Intent intent = new Intent(
									activity,
									MWDisplayImage.class);
							intent.putExtra("path", filePath);
							activity.startActivity(intent);
						}
					});
					imagesLayout.addView(thumbView);
					noPhotosText.setVisibility(View.GONE);
					imagesScroll.setVisibility(View.VISIBLE);

					break;
				// A cancelled pick clears the shared thumbnail.
				case Activity.RESULT_CANCELED:
					thumbnail = null;
					break;
				default:
					break;
				}
			}
		}
		
		/**
		 * Inserts an EVIDENCE row for the new file with its path, file name, the report id from
		 * arguments, sync_status "1", evidence type "REPORT_EVI" and the given mime type. When the
		 * insert returns a positive row id, pref_is_sync_required is set and committed
		 * synchronously. onClick then refuses status changes while the flag stays true.
		 */
		private void saveEvidence(ContentValues values,String path,String type) {
			DatabaseHelper dbhelper ;
			SQLiteDatabase sqDb;
			dbhelper = DatabaseHelper.getInstance(activity);
			sqDb = dbhelper.getDatabase();
			File mfile = new File(path);

			values.put("file_url", path);
			values.put("file_name", mfile.getName());
			values.put("report_id", arguments.getInt("report_id"));
			values.put("sync_status", "1");
			values.put("evidence_type", "REPORT_EVI");
			values.put("mime_type", type);
			long rowId = dbhelper.insert(sqDb,DbTables.EVIDENCE,
					values);
			if(rowId>0){
				SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor edit=prefs.edit();
				edit.putBoolean("pref_is_sync_required", true);
				edit.commit();
			}
			
			
			Logger.info(getClass(),"Evidence inserted row Id==>" + rowId);
			sqDb.close();
			
		}
	/**
	 * Lists the image evidence rows from queryDocuments in a DetailListFragment of type
	 * "evidence_docs_type", or alerts that no documents are available. moveToFirst reaches the
	 * first row and the do-while reads the rest, which is why the count is checked before the
	 * loop. The cursor is closed in both cases.
	 */
	final void showDocuments() {
		
		Cursor localCursor = queryDocuments(reportId,"image%");
		List<Evidence> data = new ArrayList<Evidence>();
		Logger.debug(getClass(), "Documents cursor size:"+localCursor.getCount());
		localCursor.moveToFirst();
		if(localCursor.getCount()>0)
		{
			do{
				Evidence item=new Evidence();
				item.setFile_name(localCursor
				.getString(localCursor.getColumnIndex("file_name")));
				item.setFile_url(localCursor
				.getString(localCursor.getColumnIndex("file_url")));
				item.setMime_type(localCursor
				.getString(localCursor.getColumnIndex("mime_type")));
			data.add(item);
			}while(localCursor.moveToNext());
			FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
			Fragment frag = Fragment.instantiate(
					activity,
					DetailListFragment.class.getName());
			((DetailListFragment) frag).setData(reportId,
	        		data, "evidence_docs_type");
	        ((DetailListFragment) frag).setAppearance(MCSApplication.themeColor,MCSApplication.titleColor,
					"MOBILE_WORKER");
			
			transaction.replace(R.id.content_frame, frag);
		 
			transaction
			    .addToBackStack(null);	
			transaction.commit();
		}else
			showAlert(textMessages.getMW_NO_DOCS_AVAILABLE(), "");
		localCursor.close();

	}
	
}
