/*
 * Shows one task's planning times, duration and attached files, and lets the worker record actual
 * start, end and travel values that are written back to the local task row. Creation reads the
 * task id, tab and sub-parameter from the arguments, and view creation opens one cursor over the
 * task row and one over its files. Each resume, whether it comes from the system or from the
 * activity's callback, first lays out file thumbnails from the file cursor and then copies the
 * task row into the text fields. Choosing a date in the dialog writes the value to the task row,
 * sets its sync_status to 1 and re-queries the task cursor, which a pull-to-refresh also does
 * before repeating the resume pass.
 */
package council.belfast.app.mobileWorker;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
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
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.CustomDatePickerDialog;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TaskDetailsFragment extends Fragment implements TaskDetailsActivity.ActivityCallbacks {
	private SwipeRefreshLayout swipeRefresh;
    private SUB_PARAM subParam;
    
    Tab tab;
    
/**
 * Rebuilt on every showDatePicker call, so each dialog writes into whichever field opened it.
 */
private DatePickerDialog.OnDateSetListener dateSetListener;
    private LinearLayout incidentImagesLayout;
private HorizontalScrollView incidentImagesScroll;
private HorizontalScrollView documentsScroll;
private LinearLayout incidentDocumentsLayout;

private TEXT_MESSAGES textMessages;
	
	FragmentActivity activity;
	
	private TaskDetailsListener listener;
	/**
	 * Opened in onCreateView and read forward once by loadFileViews; nothing moves it back to the
	 * start.
	 */
	private Cursor fileCursor;
	/**
	 * Replaced whenever a refresh or a saved actual value re-reads the task row, and the old
	 * cursor is closed first; bindTaskDetails reads only its first row.
	 */
	private Cursor taskCursor;
	private ArrayList<String> stringList=new ArrayList<String>();

/**
 * Packs the three values under the keys param1 to param3, which onCreate reads back. The framework
 * keeps fragment arguments when it recreates the fragment, so the values survive that.
 */
public static TaskDetailsFragment newInstance(int taskId, 
Tab tab,SUB_PARAM subParam) {
	TaskDetailsFragment fragment = new TaskDetailsFragment();
    Bundle args = new Bundle();
    args.putInt("param1", taskId);
    args.putSerializable("param2", tab);
    args.putSerializable("param3", subParam);
    fragment.setArguments(args);
    return fragment;
}

public TaskDetailsFragment() {
	
}

private LinearLayout parentView;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, taskId stays 0 and tab and subParam stay null.
    if (getArguments() != null) {
        taskId = getArguments().getInt("param1");
        tab = (Tab) getArguments().getSerializable("param2");
        subParam = (SUB_PARAM) getArguments().getSerializable("param3");
    }
}

/**
 * Kept so that onResume can rebind the text fields without being given a view.
 */
private View rootView;
int taskId;

@Override
public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_task_details_three, container, false);
    // Both cursors are made once per view creation and reused by every onResume, so a resume shows
    // the rows as they were when the view was built; a pull or a saved actual time re-reads the task
    // row. Both are closed with the view.
    fileCursor =queryFiles(taskId, "%kkk%");
    taskCursor=queryTask(taskId);
    parentView = (LinearLayout)rootView.findViewById(R.id.parent_view);
    
    incidentImagesScroll = (HorizontalScrollView) rootView
			.findViewById(R.id.mw_horizantal_incidentImages);
	documentsScroll = (HorizontalScrollView) rootView
			.findViewById(R.id.mw_horizantal_documents);
	incidentImagesLayout = (LinearLayout) rootView.findViewById(R.id.mw_incidentImages);
	incidentDocumentsLayout = (LinearLayout) rootView
			.findViewById(R.id.mw_incidentdocuments);
    
    // Read from the application once here; bindTaskDetails and loadFileViews use this copy for
    // their labels and fallback texts.
    textMessages = MCSApplication.textMessages;
    ((TextView)rootView.findViewById(R.id.header_one)).setText(textMessages.getMW_TASK_PLANNING());
    ((TextView)rootView.findViewById(R.id.header_two)).setText(textMessages.getMW_PHOTOS_TITLE());
    
    TextView row3HeaderText=(TextView) rootView.findViewById(R.id.header_three);
    TextView titleOne=(TextView) rootView.findViewById(R.id.title_one);
    
    TextView plannedStartTitle=(TextView) rootView.findViewById(R.id.planned_start_title);
    TextView plannedEndTitle=(TextView) rootView.findViewById(R.id.planned_end_title);
    TextView plannedTravelTime=(TextView) rootView.findViewById(R.id.planned_travel_time);
    
    TextView titleTwo=(TextView) rootView.findViewById(R.id.title_two);
    
    TextView scheduledStartTitle=(TextView) rootView.findViewById(R.id.scheduled_start_title);
    TextView scheduledEndTitle=(TextView) rootView.findViewById(R.id.scheduled_end_title);
      
    TextView titleThree=(TextView) rootView.findViewById(R.id.title_three);
    
    TextView actualStartTitle=(TextView) rootView.findViewById(R.id.actual_start_title);
    TextView actualEndTitle=(TextView) rootView.findViewById(R.id.actual_end_title);
    TextView actualTravelTimeTitle=(TextView) rootView.findViewById(R.id.actual_travel_time_lable);
    TextView durationTitle=(TextView) rootView.findViewById(R.id.title_three);
    
    TextView durationLabel=(TextView) rootView.findViewById(R.id.duration_label);
    
   	    durationLabel.setText(textMessages.getDURATION());
   	    durationTitle.setText(textMessages.getDURATION());
   	    actualTravelTimeTitle.setText(textMessages.getACTUAL_TRAVEL_TIME());
   	    actualEndTitle.setText(textMessages.getEND_TIME());
   	    actualStartTitle.setText(textMessages.getSTART_TIME());
   	    titleThree.setText(textMessages.getACTUAL());
   	    scheduledEndTitle.setText(textMessages.getEND_TIME());
   	    scheduledStartTitle.setText(textMessages.getSTART_TIME());
   	    plannedEndTitle.setText(textMessages.getPLANNED_TRAVEL_TIME());
   	    plannedEndTitle.setText(textMessages.getEND_TIME());   	    
   	    plannedStartTitle.setText(textMessages.getSTART_TIME());
   	    titleOne.setText(textMessages.getPLANNED());
	 
	 swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The old cursor is closed before the field is replaced so it is not left open.
                // The file cursor is not re-read, so a pull refreshes the times but not the
                // thumbnails.
                taskCursor.close();
                taskCursor=queryTask(taskId);
                onActivityResume();
            }
        });
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

    return rootView;
}


@Override
public void onActivityResume() {
	Logger.log(this.getClass(), "onresume called from my activity");
	
	
	// onResume is run here again after the system's, so loadFileViews and bindTaskDetails run
	// again on the same views. Each must tolerate being repeated. The refresh spinner is cleared
	// after the pass.
	this.onResume();
	swipeRefresh.setRefreshing(false);
	
	
}

/**
 * Fills the time, travel and duration fields from the first row of taskCursor and wires the three
 * actual fields to the date picker. If the cursor has no rows, only the actual travel time is set,
 * to NULL_LOV, and the other fields keep their current text. setOnClickListener replaces any
 * earlier listener, so repeating this on every resume does not stack handlers.
 */
private void bindTaskDetails(View view){
	final TextView plannedStartDate = (TextView) view.findViewById(R.id.planned_start_date);
	final TextView plannedEndDate = (TextView) view.findViewById(R.id.planned_end_date);
	
	final TextView scheduledStartDate = (TextView) view.findViewById(R.id.scheduled_start_date);
	final TextView scheduledEndDate = (TextView) view.findViewById(R.id.scheduled_end_date);
	
	final TextView actualStartDate = (TextView) view.findViewById(R.id.actual_start_date);
	final TextView actualEndDate = (TextView) view.findViewById(R.id.actual_end_date);
	
	final TextView plannedTravelTime = (TextView) view.findViewById(R.id.planned_travel_time);
	final TextView actualTravelTime=(TextView) view.findViewById(R.id.actual_travel_time);
	
	// Set before the row check, so an empty cursor still shows the placeholder here.
	actualTravelTime.setText(textMessages.getNULL_LOV());
	
	
	TextView duration=(TextView) view.findViewById(R.id.duration);
	
	
	actualStartDate.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            showDatePicker(actualStartDate);
		}
	});
	
	actualEndDate.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			showDatePicker(actualEndDate);
			
		}
	});
	
	
	// The travel time field opens the same date picker, so its saved value is a d-M-yyyy date
	// string like the other two actual fields.
	actualTravelTime.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			showDatePicker(actualTravelTime);
			
		}
	});
	
	
	
	if (taskCursor.getCount()!=0) {
		taskCursor.moveToFirst();
		
		// Planned start is read as a long and formatted by DateUtils with the given pattern. A
		// null or zero value leaves the field's previous text in place.
		if(taskCursor.getString(taskCursor
		  	.getColumnIndex("planned_start"))!=null && 
		  	taskCursor.getInt(taskCursor
					  	.getColumnIndex("planned_start"))!=0){
			        String newDate = DateUtils.format(taskCursor.getLong(taskCursor
				  	.getColumnIndex("planned_start")),"dd-MM-yyyy HH:mm:ss ZZZZZ");
					plannedStartDate.setText(newDate);
		}
		// The end values are shown exactly as stored, without formatting.
		plannedEndDate.setText(taskCursor.getString(taskCursor
			  	.getColumnIndex("planned_end")));
		if(taskCursor.getString(taskCursor
			  .getColumnIndex("scheduled_start"))!=null &&
			  taskCursor.getInt(taskCursor
					  .getColumnIndex("scheduled_start"))!=0){
			   String newDate = DateUtils.format(taskCursor.getLong(taskCursor
			  .getColumnIndex("scheduled_start")),"dd-MM-yyyy HH:mm:ss ZZZZZ");
			  scheduledStartDate.setText(newDate);
					
		
		}
		
		scheduledEndDate.setText(taskCursor.getString(taskCursor
			  	.getColumnIndex("scheduled_end")));
		
		
		
		
		// The actual fields show the stored text, which is the d-M-yyyy string that
		// saveActualValue writes, or NULL_LOV when the column is null.
		if(taskCursor.getString(taskCursor
			  	.getColumnIndex("actual_start"))!=null){
			actualStartDate.setText(taskCursor.getString(taskCursor
				  	.getColumnIndex("actual_start")));
		}else{
			actualStartDate.setText(textMessages.getNULL_LOV());
		}
	
		
		if(taskCursor.getString(taskCursor
			  	.getColumnIndex("actual_end"))!=null){
			actualEndDate.setText(taskCursor.getString(taskCursor
				  	.getColumnIndex("actual_end")));
		}else{
			actualEndDate.setText(textMessages.getNULL_LOV());
		}
		
		
		
		if(taskCursor.getString(taskCursor
			  	.getColumnIndex("actual_travel_time"))!=null){
			actualTravelTime.setText(taskCursor.getString(taskCursor
					.getColumnIndex("actual_travel_time")));
		    }else{
		    	actualTravelTime.setText(textMessages.getNULL_LOV());
		    }
		
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing,
		// whereas getColumnIndex above returns -1.
		plannedTravelTime.setText(taskCursor.getString(taskCursor
		.getColumnIndexOrThrow("planned_travel_time")));
		
		String durationNumeric=taskCursor.getString(taskCursor
				.getColumnIndexOrThrow("duration"));
		
		String durationUOM=taskCursor.getString(taskCursor
				.getColumnIndexOrThrow("duration_uom"));
		
		
		// Both parts must be non-null and non-empty: a duration of 3 with the unit hours shows 3
		// hours, while a null or empty unit shows the NONE text.
		if (durationNumeric!=null && durationUOM!=null &&
				!durationNumeric.isEmpty() && !durationUOM.isEmpty()) {
			duration.setText(durationNumeric+" "+durationUOM);
		}else{
		    duration.setText(textMessages.getNONE());	
		}
	}
    

}

@Override
public void onAttach(Context context) {
    super.onAttach(context);
    // Stored before onCreateView runs, since the queries there, and the date picker and inflaters
    // elsewhere, use this activity as their Context.
    activity = (FragmentActivity) context;
}

@Override
public void onDetach() {
    super.onDetach();
    listener = null;
}

public interface TaskDetailsListener {
	
}

@Override
public void onResume(){
	super.onResume();
	
	loadFileViews();
	bindTaskDetails(rootView);
	
	Logger.log(this.getClass(), "===onresume===");

}

@Override
public void onDestroyView() {
    // A new view opens fresh cursors in onCreateView, so both are closed here together with the
    // old view.
    super.onDestroyView();
    fileCursor.close();
    taskCursor.close();
}

/**
 * Returns an open cursor that the caller owns; the fragment closes it in onDestroyView. The row
 * count is read and logged before the database handle taken from the helper is closed.
 */
private Cursor queryFiles(int taskId,String objectCode){
    DatabaseHelper databaseHelper=DatabaseHelper.getInstance(activity);
    SQLiteDatabase sqliteDatabase=databaseHelper.getDatabase();
    Cursor  cursor= databaseHelper.getTaskFiles(sqliteDatabase,taskId,objectCode);
    Logger.log(this.getClass(), "FIles Count for task id: "+taskId+":"+cursor.getCount());
    sqliteDatabase.close();
    return cursor;
}
									
/**
 * Unlike queryFiles, this leaves the database handle open. The returned cursor is closed by
 * whichever code replaces it, or by onDestroyView.
 */
private Cursor queryTask(int taskId){
Logger.log(this.getClass(), "SR Details Reporti ID:"+taskId);
	DatabaseHelper databaseHelper=DatabaseHelper.getInstance(activity); 
    SQLiteDatabase sqliteDatabase=databaseHelper.getDatabase();
    Cursor  cursor= databaseHelper.getTask(sqliteDatabase,taskId);
    Logger.log(this.getClass(), "Task Cursor Size:"+cursor.getCount());
    return cursor;
}

/**
 * Opens a date dialog at today's date. When a date is chosen, it writes the text into the given
 * field and saves it under the column that field maps to.
 */
public void showDatePicker(final TextView actualDate){
	Logger.log(this.getClass(), "Date picker:");
	dateSetListener = new DatePickerDialog.OnDateSetListener() {
	    @Override
	     public void onDateSet(android.widget.DatePicker view,
	         int year, int monthOfYear, int dayOfMonth) {                    
		
		 // DatePicker months count from 0, so one is added. Nothing is zero-padded, so day 5 with
		 // month index 2 gives text that starts 5-3-.
		 monthOfYear=monthOfYear+1;   
		 
		String dateString=dayOfMonth+"-"+monthOfYear+"-"+year;
		
		Logger.log(this.getClass(), "date string is::"+dateString);
		 actualDate.setText(dateString);
		 saveActualValue(dateString, actualDate);
		return;
	         
	     }
	 };
	
	 Calendar now = Calendar.getInstance();

      int year = now.get(Calendar.YEAR);
      int month = now.get(Calendar.MONTH);
      int day = now.get(Calendar.DAY_OF_MONTH);

      CustomDatePickerDialog myDatePicker = new CustomDatePickerDialog(activity,dateSetListener, year, month
              , day);
      myDatePicker.show();
}

/**
 * The column is chosen from the view id: actual_start_date, actual_end_date or actual_travel_time.
 * Any other view adds no values, so nothing is written.
 */
private void saveActualValue(String actualValue,TextView calledView){
	DatabaseHelper dbHelper=DatabaseHelper.getInstance(activity);
	SQLiteDatabase sqliteDatabase=dbHelper.getDatabase();
	
	ContentValues contentValues=new ContentValues();
	
	if (calledView.getId()==R.id.actual_start_date) {
		contentValues.put
		("actual_start", actualValue);
		
	}else if (calledView.getId()==R.id.actual_end_date) {
		contentValues.put
		("actual_end", actualValue);
	}else if(calledView.getId()==R.id.actual_travel_time){
		contentValues.put
		("actual_travel_time", actualValue);
	}
	
	PreferenceManager
    	    .getDefaultSharedPreferences(activity);
	// Timestamp for updated_on, formatted by AppUtils.formatDate.
	Date date = Calendar.getInstance().getTime();
	

	if(contentValues.size()>0){
		
		  // update only if there are values for update
		contentValues.put("sync_status", "1");
		contentValues.put("updated_by", UserPrefs.getUserName(activity));
		contentValues.put("updated_on",AppUtils.formatDate(date));
		// The row is matched by taskId passed as a string. The task row is then re-queried so that
		// the next bind shows the saved value; the caller has already put the text in the field.
		dbHelper.updateTask(sqliteDatabase, contentValues,taskId+"");  	
		taskCursor.close();
		taskCursor=queryTask(taskId);
	}
	
}

/**
 * Adds one ImageView per file row. Images and videos go to the photo strip, every other type goes
 * to the documents strip, and any strip left empty gets a no-data text.
 */
private void loadFileViews(){
	// fileCursor starts before its first row, so moveToNext visits every row once. It is then left
	// after the last row, so a later call adds no views and only runs the empty-strip checks.
	if (fileCursor != null && fileCursor.getCount()>0) {
			// Collects the urls of image rows only, in cursor order. Every image's click handler
			// shares this list, so tapping any image opens the popup with all the images found in
			// the pass.
			ArrayList<String> fileUrlArray=new ArrayList<>();
	        while (fileCursor.moveToNext()) {
					String thumbUrl = fileCursor.getString(fileCursor
							.getColumnIndex("file_thumb_url"));
					
					String fileUrlWebRelPath = fileCursor.getString(fileCursor
							.getColumnIndexOrThrow("file_url"));
					
					final String mimeType = fileCursor.getString(fileCursor
							.getColumnIndexOrThrow("mime_type"));
					
					ImageView imageView=new ImageView(activity);
					// The file url is kept as the tag so that a tap on a non-image can read it
					// back for openDocument.
					imageView.setTag(fileUrlWebRelPath);
					
					if (mimeType.contains("image")) {
						fileUrlArray.add(fileUrlWebRelPath);
					}
					
					imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Videos go into the photo strip, but their mime type lacks image, so
                            // a tap opens them as a document.
                            if (mimeType.contains("image")) {
                                ASFUtil.popupImageViewFromTagList(fileUrlArray,MCSApplication.textMessages.getDOCUMENT_TITLE(),MCSApplication.textMessages.getCLOSE(),activity);
                            }else{
                                ASFUtil.openDocument((String)view.getTag(),activity);
                            }
                        }

                    });
					
					// A thumb that is a valid url is loaded by Picasso with a loading placeholder
					// and an error icon, then resized and centre-cropped to the gallery size. Any
					// other non-null value is treated as a local file path.
					if (thumbUrl != null && URLUtil.isValidUrl(thumbUrl)) { // FROM WEB
						Picasso.with(activity).load(thumbUrl)
								.placeholder(getResources()
										.getDrawable(R.drawable.loading))
								.error(getResources()
										.getDrawable(R.drawable.ic_launcher))
								.resize((int)getResources().getDimension(R.dimen.gallery_image_width),(int)getResources().getDimension(R.dimen.gallery_image_height)).centerCrop()
								.into(imageView);
					} else if (thumbUrl != null) {
						File file = new File(thumbUrl);
						// A missing file or a null thumb leaves the view without an image, but it
						// is still added and can still be tapped.
						if (file.exists()) {
							Bitmap myBitmap = BitmapFactory.decodeFile(file
									.getAbsolutePath());
							myBitmap = ThumbnailUtils.extractThumbnail(myBitmap,(int)getResources().getDimension(R.dimen.gallery_image_width),(int)getResources().getDimension(R.dimen.gallery_image_height));
							
							imageView.setImageBitmap(myBitmap);
							
							LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.gallery_image_width),(int)getResources().getDimension(R.dimen.gallery_image_height));
							imageView.setLayoutParams(params);
						}
					}

					imageView.setPadding(5, 5, 5, 5);	
                   if(mimeType.contains("image") || mimeType.contains("video"))
                    incidentImagesLayout.addView(imageView);
				 else
					incidentDocumentsLayout.addView(imageView);
					

			}
	        
	        // For example, two rows that both have a pdf mime type fill only the documents strip,
	        // so the photo strip gets the no-data text.
	        if(incidentImagesLayout.getChildCount()==0){
	        	TextView NODATAIncidentImages=(TextView)activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
	        	NODATAIncidentImages.setText(textMessages.getMW_NO_DATA());
	        	incidentImagesLayout.addView(NODATAIncidentImages);
	        }
	        if(incidentDocumentsLayout.getChildCount()==0){
	        	TextView NODATAIncidentdocuments=(TextView)activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
	        	NODATAIncidentdocuments.setText(textMessages.getMW_NO_DATA());
	        	incidentDocumentsLayout.addView(NODATAIncidentdocuments);
	        	
	        }

	}else{
		// Reached when fileCursor was never opened or has no rows. Both texts are inflated on each
		// pass, but each is added only to a strip that is still empty.
		TextView NODATAIncidentImages=(TextView)activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        TextView NODATAIncidentdocuments=(TextView)activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        NODATAIncidentImages.setText(textMessages.getMW_NO_DATA());
    	NODATAIncidentdocuments.setText(textMessages.getMW_NO_DATA());
    	// onResume runs more than once, so add the placeholders only once
    	if(incidentImagesLayout.getChildCount()==0){
    		incidentImagesLayout.addView(NODATAIncidentImages);
    	}
    	if(incidentDocumentsLayout.getChildCount()==0){
    		incidentDocumentsLayout.addView(NODATAIncidentdocuments);
    	}
        
    	
	}

}

}
