/*
 * Shows one task from the local database: its subject, action, status, priority and id, then its
 * locations and its notes, all rebuilt whenever the fragment resumes or the user pulls to refresh.
 * newInstance packs the task id, tab and sub-parameter into arguments, and onCreate reads them
 * back. onAttach stores the host activity, which the queries and inflaters need, and onCreateView
 * finds the views that bindDetails fills. onResume opens the task cursor into the taskCursor
 * field, runs bindDetails and then closes it, so bindDetails relies on that field being set first.
 * Locations and notes are queried and closed inside bindDetails; each location row opens a map
 * dialog on tap, and note photos load through Picasso with a rounded-corner transform.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.database.Cursor;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.AddressType;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.CursorDataHolder;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Utils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.util.ArrayList;

/**
 * Implementing ActivityCallbacks lets the host activity ask for a reload through onActivityResume,
 * the same path the swipe refresh takes.
 */
public class SrDetailsFragment2 extends Fragment implements
		ActivityCallbacks {

	/**
	 * These keys are shared by newInstance and onCreate; renaming one side makes the stored value
	 * unreadable.
	 */
	private static final String ARG_PARAM1 = "param1";

	/**
	 * Holds the Tab, stored as a Serializable.
	 */
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Holds the SUB_PARAM, stored as a Serializable.
	 */
	private static final String ARG_PARAM3 = "param3";

	/**
	 * Set in onCreateView and passed to bindDetails on every resume.
	 */
	View rootView;

	/**
	 * Restored from the arguments in onCreate; null when the fragment was created without
	 * arguments.
	 */
	Tab tab;

	SUB_PARAM subParam;

	/**
	 * Set in onAttach; every query and inflate in bindDetails goes through it, so those run only
	 * after attach.
	 */
	FragmentActivity baseActivity;

	DetailsListener listener;

	/**
	 * Label texts taken from MCSApplication.textMessages in onCreateView; bindDetails uses them
	 * for headers and for the fallbacks shown when a value is blank.
	 */
	private TEXT_MESSAGES messages;

	private GridView gridView;

	/**
	 * Filled from the first row of the task cursor on each bind.
	 */
	private TextView statusText, priorityText, reportIdText;

	/**
	 * addressesContainer holds the locations section and, below it, the notes section.
	 */
	private LinearLayout queAnsContainer, addressesContainer;

	/**
	 * Open only while onResume runs; after that the field still points at the closed cursor.
	 */
	private Cursor taskCursor;

	private SwipeRefreshLayout swipeRefresh;

	/**
	 * Defaults to 0 when no arguments were given.
	 */
	private int taskId;

	private ArrayList<String> items = new ArrayList<String>();

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            id of the task to show.
	 * @param tab
	 * @param subParam
	 * @return A new instance of fragment SrDetailsFragment2.
	 */
	public static SrDetailsFragment2 newInstance(int param1, Tab tab,
			SUB_PARAM subParam) {
		SrDetailsFragment2 fragment = new SrDetailsFragment2();
		Bundle args = new Bundle();
		// The task id goes under ARG_PARAM1 and is read back into taskId, which every query uses
		// as the task id.
		args.putInt(ARG_PARAM1, param1);
		args.putSerializable(ARG_PARAM2, tab);
		args.putSerializable(ARG_PARAM3, subParam);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, and the state then
	 * comes back only through the arguments set in newInstance.
	 */
	public SrDetailsFragment2() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// If getArguments() is null, taskId stays 0 and tab and subParam stay null.
			taskId = getArguments().getInt(ARG_PARAM1);
			tab = (Tab) getArguments().getSerializable(ARG_PARAM2);
			subParam = (SUB_PARAM) getArguments().getSerializable(ARG_PARAM3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the container adds the returned view itself.
		rootView = inflater.inflate(
				R.layout.fragment_srdetails_page_fragment_one, container, false);
		queAnsContainer = (LinearLayout) rootView
				.findViewById(R.id.que_ans_container_layout);
		addressesContainer = (LinearLayout) rootView
				.findViewById(R.id.addresses_container_layout);
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		statusText = (TextView) rootView.findViewById(R.id.status);
		priorityText = (TextView) rootView.findViewById(R.id.priority);
		reportIdText = (TextView) rootView.findViewById(R.id.disp_report_id);
		// Read here, so bindDetails can run only after onCreateView.
		messages = MCSApplication.textMessages;
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.activity_main_swipe_refresh_layout);
		// A pull-to-refresh runs the same query, bind and close sequence as a resume.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onActivityResume();
			}
		});
		// These colors cycle in the refresh spinner.
		swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);
		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
		// The order matters: the cursor must be open while bindDetails reads it, and closing it
		// before binding would make those reads fail.
		taskCursor = queryReportDetails(taskId);
		bindDetails(rootView);
		taskCursor.close();
	}

	/**
	 * Reloads the details and stops the refresh indicator.
	 * */
	@Override
	public void onActivityResume() {
		Logger.log(getClass(), "onresume called from my activity");
		// Reuses the query, bind and close sequence of onResume instead of repeating it here.
		this.onResume();
		// The reload in onResume() runs on this thread, so the indicator stops only after the views are
		// rebuilt.
		this.swipeRefresh.setRefreshing(false);
	}

	/**
	 * Fills the task details, its locations and its notes into the given
	 * view.
	 * 
	 * @param v
	 *            root view of the fragment.
	 */
	private void bindDetails(View v) {

		TextView descriptionHeader = (TextView) v.findViewById(R.id.header_one);
		TextView locationHeader = (TextView) v.findViewById(R.id.header_two);
		LinearLayout queAnsContainerLayout = (LinearLayout) v
				.findViewById(R.id.que_ans_container_layout);

		// Both section headers come from the text messages, so they follow whatever label set
		// MCSApplication holds.
		descriptionHeader.setText(messages.getDESCRIPTION());
		locationHeader.setText(messages.getMW_LOCATION_LABEL());

		// These views are inflated with no parent, so each takes its layout params from the
		// container it is added to.
		TextView subjectText = (TextView) baseActivity.getLayoutInflater().inflate(
				R.layout.textview_layout, null);
		TextView actionHeader = (TextView) baseActivity.getLayoutInflater().inflate(
				R.layout.textview_layout, null);
		actionHeader.setPadding(10, 10, 10, 10);
		actionHeader.setBackgroundColor(Color.LTGRAY);
		actionHeader.setText(messages.getPL_FILE_ACTION());
		actionHeader.setGravity(Gravity.LEFT);
		TextView actionText = (TextView) baseActivity.getLayoutInflater().inflate(
				R.layout.textview_layout, null);
		actionText.setGravity(Gravity.LEFT);

		subjectText.setGravity(Gravity.LEFT);
		// Clearing first keeps repeated resumes from stacking duplicate rows. The subject, action
		// header and action view are added before the cursor is read, so they appear even when the
		// task has no row.
		queAnsContainerLayout.removeAllViews();
		queAnsContainerLayout.addView(subjectText);
		queAnsContainerLayout.addView(actionHeader);
		queAnsContainerLayout.addView(actionText);
		// Only the first row is used. With a null or empty cursor, subject and action stay blank, and the
		// status, priority and id views keep whatever they showed before.
		if (taskCursor != null && taskCursor.getCount() > 0) {
			if (taskCursor.moveToFirst()) {
				String reportDetailsTxt = taskCursor.getString(taskCursor
						.getColumnIndex("subject"));
				subjectText.setText(reportDetailsTxt);
				String actionTxt = taskCursor.getString(taskCursor
						.getColumnIndex("action"));
				// A null or empty value falls back to a text message: for example, an empty
				// status_name shows messages.getNONE() and an empty action shows MW_NO_DATA.
				if (actionTxt != null && !actionTxt.isEmpty()) {
					actionText.setText(actionTxt);
				} else {
					actionText.setText(messages.getMW_NO_DATA());
				}
				String statusTxt = taskCursor.getString(taskCursor
						.getColumnIndex("status_name"));
				if (statusTxt != null && !statusTxt.isEmpty()) {
					statusText.setText(statusTxt);
				} else
					statusText.setText(messages.getNONE());
				String priorityTxt = taskCursor.getString(taskCursor
						.getColumnIndex("priority_name"));
				if (priorityTxt != null && !priorityTxt.isEmpty()) {
					priorityText.setText(priorityTxt);
				} else
					priorityText.setText(messages.getNONE());
				// The id is shown as stored, with no fallback for a blank value.
				reportIdText.setText(taskCursor.getString(taskCursor
						.getColumnIndex("task_id")));
			}
		}

		Cursor addressCursor = queryAddresses(taskId);

		addressesContainer.setVisibility(View.VISIBLE);
		// This clears the notes too, since they are appended to this same container further down.
		addressesContainer.removeAllViews();
		TextView addressDescTxtHeaderTxtView = (TextView) baseActivity
				.getLayoutInflater().inflate(R.layout.textview_layout, null);
		addressDescTxtHeaderTxtView.setPadding(10, 10, 10, 10);
		addressDescTxtHeaderTxtView.setBackgroundColor(Color.LTGRAY);
		addressDescTxtHeaderTxtView.setText(messages.getMW_LOCATION_LABEL());
		addressDescTxtHeaderTxtView.setGravity(Gravity.LEFT);
		addressesContainer.addView(addressDescTxtHeaderTxtView);
		if (addressCursor != null && addressCursor.getCount() > 0) {
			// A fresh cursor starts before the first row, so moveToNext visits every row from the
			// first.
			while (addressCursor.moveToNext()) {

				LinearLayout addressRow = (LinearLayout) baseActivity
						.getLayoutInflater().inflate(
								R.layout.mw_header_desc_list_layout, null);
				TextView headingTxVw = (TextView) addressRow
						.findViewById(R.id.mw_heading_txt);
				TextView addressDescTxtView = (TextView) addressRow
						.findViewById(R.id.mw_desc_txt);
				LinearLayout detailsParent = (LinearLayout) addressRow
						.findViewById(R.id.detailsParent);
				Logger.log(
						getClass(),
						"Address:"
								+ addressCursor
										.getString(addressCursor
												.getColumnIndex("locaiton_address")));

				headingTxVw
						.setText(addressCursor
								.getString(addressCursor
										.getColumnIndex("locaiton_address")));
				headingTxVw.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.place), null, null, null);
				addressDescTxtView.setText(addressCursor
						.getString(addressCursor
								.getColumnIndex("purpose")));

				/**
				 * Need to set holder object.
				 */
				CursorDataHolder holder = new CursorDataHolder();
				// The holder copies this row's values because the cursor is closed after the loop,
				// long before any click handler runs.
				holder.setMw_reportIdTxtVw(addressCursor.getString(addressCursor
						.getColumnIndexOrThrow("type_pk")));
				holder.setMw_reportLat(addressCursor.getString(addressCursor
						.getColumnIndexOrThrow("location_latitude")));
				holder.setMw_reportLong(addressCursor.getString(addressCursor
						.getColumnIndexOrThrow("location_longitude")));
				holder.setMw_reportIncidentLocation(addressCursor.getString(addressCursor
						.getColumnIndexOrThrow("locaiton_address")));

				// The tag carries the holder to the listener, which reads it back from the clicked
				// view.
				addressRow.setTag(holder);
				addressRow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CursorDataHolder holder = (CursorDataHolder) v.getTag();
						/*
						 * Getting the cursor data.
						 */
						String reportId = holder.getMw_reportIdTxtVw();
						String latitude = holder.getMw_reportLat();
						String longitude = holder.getMw_reportLong();
						Logger.log(getClass(), "Report Id:" + reportId);
						Logger.log(getClass(), "Latitue:" + latitude);
						Logger.log(getClass(), "Longitude:" + longitude);
						// The dialog is built from the address text and the latitude and longitude
						// strings held on the tapped row.
						Utils.buildViewOnMapDialog(getActivity(), holder.getMw_reportIncidentLocation(), latitude, longitude).show();
					}
				});

				// add address.
				addressesContainer.addView(addressRow);

			}
		} else {
			// With no locations, a single MW_NO_DATA line stands in for the rows.
			TextView noAddress = (TextView) baseActivity.getLayoutInflater()
					.inflate(R.layout.textview_layout, null);

			noAddress.setText(messages.getMW_NO_DATA());
			// add to container.
			addressesContainer.addView(noAddress);
		}
		// Safe to close at this point because every value the rows need has already been copied
		// into views and holders.
		addressCursor.close();

		/*
		 * Task Notes
		 */

		Cursor taskNotesCusor = queryTaskNotes(AddressType.TASK, taskId);
		// The notes header goes into addressesContainer after the location rows, so both sections
		// share one container in that order.
		TextView notesHeader = (TextView) baseActivity.getLayoutInflater()
				.inflate(R.layout.textview_layout, null);
		notesHeader.setPadding(10, 10, 10, 10);
		notesHeader.setBackgroundColor(Color.LTGRAY);
		notesHeader.setText(messages.getMW_NOTES());
		notesHeader.setGravity(Gravity.LEFT);
		addressesContainer.addView(notesHeader);
		/*
		 * Adding notes
		 */

		if (taskNotesCusor != null && taskNotesCusor.getCount() > 0) {
			while (taskNotesCusor.moveToNext()) {

				LinearLayout taskNoteRow = (LinearLayout) baseActivity
						.getLayoutInflater().inflate(
								R.layout.custom_list_view, null);
				TextView headingTxVw = (TextView) taskNoteRow
						.findViewById(R.id.note_title);
				TextView noteDescTxtView = (TextView) taskNoteRow
						.findViewById(R.id.note_desc);

				TextView createDate = (TextView) taskNoteRow
						.findViewById(R.id.note_date);
				TextView privacy = (TextView) taskNoteRow
						.findViewById(R.id.note_visibility);
				ImageView imageView = (ImageView) taskNoteRow
						.findViewById(R.id.note_image);
				View divider = (View) taskNoteRow
						.findViewById(R.id.note_divider);
				LinearLayout parent = (LinearLayout) taskNoteRow
						.findViewById(R.id.parent);
				ExpandableTextView expandTextView = (ExpandableTextView) taskNoteRow
						.findViewById(R.id.expand_text_view);
				// Both views receive note_matter, but only the expandable one is shown.
				noteDescTxtView.setVisibility(View.GONE);
				expandTextView.setVisibility(View.VISIBLE);

				LayoutUtils.applyStyle(parent);
				headingTxVw.setText(taskNotesCusor
						.getString(taskNotesCusor
								.getColumnIndexOrThrow("note_title")));
				noteDescTxtView.setText(taskNotesCusor
						.getString(taskNotesCusor
								.getColumnIndexOrThrow("note_matter")));

				expandTextView.setText(taskNotesCusor
						.getString(taskNotesCusor
								.getColumnIndexOrThrow("note_matter")));

				String dateAndTime = taskNotesCusor
						.getString(taskNotesCusor
								.getColumnIndexOrThrow("created_on"));
				// A null or empty created_on leaves the date view with whatever the layout gives
				// it; otherwise DateUtils formats it.
				if (dateAndTime != null && !dateAndTime.isEmpty()) {
					createDate.setText(DateUtils.formatDate(dateAndTime));

				}
				privacy.setText(taskNotesCusor.getString(taskNotesCusor
						.getColumnIndexOrThrow("note_visibility")));

				String image = taskNotesCusor
						.getString(taskNotesCusor
								.getColumnIndexOrThrow("photo"));

				// A photo loads only when the value is a valid URL; otherwise the image view keeps
				// the image from its layout. While loading, and on error, ic_launcher is shown.
				// The corner radius is half of MCSApplication.imageSize and the margin is 4, so an
				// imageSize of 100 gives a radius of 50.
				if (image != null && !image.isEmpty()
						&& URLUtil.isValidUrl(image)) {
					Picasso
							.with(baseActivity)
							.load(image)
							.placeholder(getResources().getDrawable(R.drawable.ic_launcher))
							.transform(
									new RoundedTransformation(
											MCSApplication.imageSize / 2, 4))
							.error(getResources().getDrawable(R.drawable.ic_launcher))
							.into(imageView);
				}

				// add task note.
				addressesContainer.addView(taskNoteRow);
			}
		} else {
			TextView noTaskNotes = (TextView) baseActivity.getLayoutInflater()
					.inflate(R.layout.textview_layout, null);

			noTaskNotes.setText(messages.getMW_NO_DATA());
			// add to container.
			addressesContainer.addView(noTaskNotes);
		}
		// Closed once every note row has been built from it.
		taskNotesCusor.close();

		
	}

	/**
	 * Queries the notes of the given task.
	 * 
	 * @param noteType
	 *            type of the notes to query.
	 * @param taskId
	 *            id of the task.
	 */
	private Cursor queryTaskNotes(int noteType, int taskId) {
		// The helper is fetched per call from the activity context; the caller owns the returned
		// cursor and must close it.
		Logger.log(getClass(), "Task ID:" + taskId);

		DatabaseHelper helper = DatabaseHelper.getInstance(baseActivity);

		// getNotes takes the task id before the note type, the reverse of this method's parameter
		// order.
		return helper.getNotes(helper.getDatabase(), taskId, noteType);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host context must be an android.support.v4.app.FragmentActivity; any other type throws
		// ClassCastException here.
		baseActivity = (FragmentActivity) context;
	}

	/**
	 * Returns the task cursor still open; onResume closes it after binding. getCount is called on
	 * it here, so this expects getTaskDetails to return a cursor.
	 */
	private Cursor queryReportDetails(int i) {
		Logger.log(getClass(), "SR Details Reporti ID:" + i);

		DatabaseHelper helper = DatabaseHelper.getInstance(baseActivity);

		Cursor taskCursor = helper.getTaskDetails(helper.getDatabase(), i);
		Logger.log(getClass(), "Task Cursor Size:" + taskCursor.getCount());
		return taskCursor;
	}

	/**
	 * Returns the TASK-type locations for task i, still open; bindDetails closes the cursor after
	 * building the rows.
	 */
	private Cursor queryAddresses(int i) {
		Logger.log(getClass(), "Address size:" + i);

		DatabaseHelper helper = DatabaseHelper.getInstance(baseActivity);

		Cursor addressCursor = helper.getLocations(helper.getDatabase(), i, AddressType.TASK);

		return addressCursor;
	}

	/**
	 * Picasso applies this to each note photo after decoding and before showing it.
	 */
	public class RoundedTransformation implements Transformation {
		private final int radius;
		private final int margin;

		// radius is the corner radius
		// margin is the inset of the rounded rectangle
		public RoundedTransformation(final int radius, final int margin) {
			this.radius = radius;
			this.margin = margin;
		}

		@Override
			public Bitmap transform(final Bitmap source) {
				// With CLAMP tiling, the shader paints the source pixels inside the rounded shape;
				// the output stays transparent outside it.
				final Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP));

				final Bitmap output = Bitmap.createBitmap(source.getWidth(),
						source.getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(output);
				// The rectangle is inset by margin on every side: a 200 by 200 source with margin
				// 4 gives the rect from (4,4) to (196,196), with corners of the given radius.
				canvas.drawRoundRect(new RectF(margin, margin,
						source.getWidth() - margin, source.getHeight() - margin),
						radius, radius, paint);

				// Picasso expects a transformation to recycle its input when it returns a
				// different bitmap; output is always a new bitmap here, so the source is always
				// recycled.
				if (source != output) {
					source.recycle();
				}

				return output;
			}

		@Override
		public String key() {
			// Picasso adds this key to the request's cache key for the transformed image.
			return "rounded";
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the reference on detach keeps the fragment from holding onto the host's
		// listener afterwards.
		listener = null;
	}

	/**
	 * Declares no methods.
	 */
	public interface DetailsListener {
	}
}
