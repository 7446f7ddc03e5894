/*
 * Builds a read-only detail page for one task from the local SQLite database. The page has three
 * sections, owners as contacts, task forms and relationships, each rebuilt in its own vertical
 * layout and appended to the scrolling parent in that order. The task id, tab and sub-parameter
 * arrive as fragment arguments through newInstance and onCreate. Pull-to-refresh and the host's
 * onActivityResume callback both call loadData, which clears the parent and repopulates all three
 * sections. Tapping a form that has a task form id but no report id opens TaskCreateActivity for
 * that form.
 */
package council.belfast.app.mobileWorker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import org.json.JSONObject;

public class SrDetailsFragment3 extends Fragment implements SrDetailsHost.ActivityCallbacks {

	/**
	 * Bundle keys for the task id, tab and sub-parameter, written by newInstance and read back in
	 * onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";


	/**
	 * Id of the task being shown; it selects the owners, forms and relationships, is matched
	 * against relationship rows, and is passed on to TaskCreateActivity.
	 */
	private int taskId;
	private Tab tab;
	private SUB_PARAM subParam;
	/**
	 * Set in onAttach, so every section builder needs the fragment to be attached before it
	 * inflates views.
	 */
	android.support.v4.app.FragmentActivity activity;
	TEXT_MESSAGES textMessages;
	private DetailsListener listener;
	/**
	 * Section containers are created once in onCreateView, then emptied and refilled on each load
	 * rather than recreated.
	 */
	private LinearLayout ownersLayout,formsLayout,relationshipsLayout;
	private SwipeRefreshLayout swipeRefresh;
	private LinearLayout parentLayout;

	public SrDetailsFragment3() {}

	/**
	 * Packs the values into the argument bundle so they survive the system recreating the
	 * fragment; a fragment built with the empty constructor keeps taskId 0 and a null tab and
	 * sub-parameter.
	 */
	public static SrDetailsFragment3 newInstance( int param1, Tab param2, SUB_PARAM param3) {
		SrDetailsFragment3 fragment = new SrDetailsFragment3();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, param1);
		args.putSerializable(ARG_PARAM2, param2);
		args.putSerializable(ARG_PARAM3, param3);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fields keep their defaults.
		if (getArguments() != null) {
			taskId = getArguments().getInt(ARG_PARAM1);
			tab = (Tab) getArguments().getSerializable(ARG_PARAM2);
			subParam = (SUB_PARAM) getArguments().getSerializable(ARG_PARAM3);
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.fragment_srdetails_page_fragment_two, container, false);

		textMessages = MCSApplication.textMessages;
		parentLayout = (LinearLayout) view.findViewById(R.id.parent_layout);

		ScrollView scrollView  = (ScrollView) view.findViewById(R.id.scroll_view);
		scrollView.setVisibility(View.VISIBLE);


		// Dynamically creating all views
		ownersLayout = new LinearLayout(activity);
		formsLayout  = new LinearLayout(activity);
		relationshipsLayout = new LinearLayout(activity);

		ownersLayout.setOrientation(LinearLayout.VERTICAL);
		formsLayout.setOrientation(LinearLayout.VERTICAL);
		relationshipsLayout.setOrientation(LinearLayout.VERTICAL);


		// One params object is shared by all three containers, each filling the parent's width and
		// height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ownersLayout.setLayoutParams(params);
		formsLayout.setLayoutParams(params);
		relationshipsLayout.setLayoutParams(params);

		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);

		// A swipe reuses the reload path of the host's resume callback, which also stops the
		// spinner.
		swipeRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				onActivityResume();
			}
		});

		// Colours of the refresh indicator
		swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE,
				Color.CYAN);

		// The first load runs while the view is created, so all three sections exist before the
		// fragment is shown.
		loadData();

		return view;
	}

	/**
	 * Removing the parent's views first stops repeated loads from stacking duplicate sections; the
	 * call order fixes the on-screen order of contacts, forms and relationships.
	 */
	private void loadData() {
		parentLayout.removeAllViews();
		populateOwners();
		populateForms();
		populateRelationships(taskId);
	}

	/**
	 * Called by the host through SrDetailsHost.ActivityCallbacks and by pull-to-refresh; it
	 * reloads synchronously on the calling thread, then clears the refresh indicator.
	 */
	@Override
	public void onActivityResume() {
		Logger.log(getClass(), "onresume called from my activity");
		loadData();
		swipeRefresh.setRefreshing(false);

	}

	/**
	 * Adds a grey contact heading, then one row per owner with name, email and a call icon, plus
	 * the owner's photo when a URL is present; with no rows, a no-data line follows the heading
	 * instead.
	 */
	private void populateOwners(){

		Cursor c = queryOwners(taskId);
		TextView headingTxt;

		// Clearing the views before populating them
		ownersLayout.removeAllViews();
		headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
		// Heading TextView
		headingTxt.setText(textMessages.getCONTACT());
		headingTxt.setGravity(Gravity.LEFT);
		headingTxt.setBackgroundColor(Color.LTGRAY);
		ownersLayout.addView(headingTxt);

		// A null cursor and an empty cursor both go to the no-data branch.
		if (c != null && c.getCount() > 0) {
			String name, email, photo;
			while (c.moveToNext()) {
				LinearLayout reportItem = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.mw_report_details_list_item_layout, null);
				TextView headingTxt1 = (TextView) reportItem.findViewById(R.id.mw_heading_txt);
				TextView descTxt = (TextView) reportItem.findViewById(R.id.mw_desc_txt);
				ImageView imageView = (ImageView) reportItem.findViewById(R.id.taskStatusIndicator);
				ImageView call = (ImageView) reportItem.findViewById(R.id.arrow_select);

				name = c.getString(c.getColumnIndexOrThrow("owner_name"));
				email = c.getString(c.getColumnIndexOrThrow("email"));

				headingTxt1.setText(name);
				descTxt.setText(email);

				photo = c.getString(c.getColumnIndexOrThrow("photo"));
				// Set the image
				if (photo != null && !photo.isEmpty()) {
				// Picasso loads the image asynchronously; the corner radius is half of
				// MCSApplication.imageSize with a 4 pixel margin, so an image size of 80 gives a
				// radius of 40. Rows without a photo keep the layout's default image.
				Picasso.with(activity)
						.load(photo)
						.placeholder(getResources().getDrawable(R.drawable.ic_launcher))
						.transform(new RoundedBitmapTransform(MCSApplication.imageSize / 2, 4))
						.error(getResources().getDrawable(R.drawable.ic_launcher)).
						into(imageView);
				}
				// Set the call image
				call.setImageDrawable(getResources().getDrawable(R.drawable.call_btn));

				ownersLayout.addView(reportItem);
			}
		}
		else{
			headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
			headingTxt.setText(textMessages.getMW_NO_DATA());
			ownersLayout.addView(headingTxt);

		}

		// Closing is safe only after every row has been read, since the values have already been
		// copied into views.
		c.close();
		parentLayout.addView(ownersLayout);

	}


	/**
	 * Shows a simple titled message whose single neutral button closes it.
	 */
	public void showDialog(String message,String title ){

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setNeutralButton(textMessages.getOK_BUTTON(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		builder.show();
	}

	/**
	 * Adds a grey forms heading and one text row per task form, or a no-data line when the task
	 * has no forms.
	 */
	private void populateForms(){

		Cursor c = queryForms(taskId);

		// Clearing the views before populating
		formsLayout.removeAllViews();

		TextView headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
		// Header TextView
		headingTxt.setText(textMessages.getFORM());
		headingTxt.setGravity(Gravity.LEFT);
		headingTxt.setBackgroundColor(Color.LTGRAY);
		formsLayout.addView(headingTxt);

		if (c != null && c.getCount() > 0) {
			String description;

			while (c.moveToNext()) {
				headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
				headingTxt.setGravity(Gravity.LEFT);
				description = c.getString(c.getColumnIndexOrThrow("category_name"));
				String reportId = c.getString(c.getColumnIndexOrThrow("report_id"));
				String taskFormId = c.getString(c.getColumnIndexOrThrow("task_form_id"));
				Logger.log(getClass(),"reportID:"+reportId);
				Logger.log(getClass(),"taskFormID:"+taskFormId);

				// A form that already has a report id is labelled with that id, so category
				// "Litter" with report 42 reads "Litter - 42".
				if(reportId!=null && !reportId.isEmpty()) {
					headingTxt.setText(description + " - " + reportId);
					headingTxt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
				}
				else{
					// Forms without a report id show only the category name.
					headingTxt.setText(description);
					// Using tags to store task form ids to be passed later
					headingTxt.setTag(c.getString(c.getColumnIndexOrThrow("task_form_id")));
					// Only when form id is available the screen should open
					if(!c.getString(c.getColumnIndexOrThrow("task_form_id")).isEmpty()) {
						headingTxt.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Reads back the task form id that was stored in the tag when the
								// row was built.
								TextView tv = (TextView) view;
								String formId = tv.getTag().toString();
								Logger.log(getClass(),"Form Id :"+formId);
								// The second and third arguments are fixed values passed as the
								// form id and the category id.
								openTaskCreate(formId,"EUMEBAA","EUMEBAB");
							}
						});
					}

				}
				formsLayout.addView(headingTxt);
			}
		}
		else {
			headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
			headingTxt.setText(textMessages.getMW_NO_DATA());
			formsLayout.addView(headingTxt);

		}

		c.close();
		parentLayout.addView(formsLayout);

	}

	/**
	 * Starts TaskCreateActivity with the tab, the tapped task form id, the given form and category
	 * ids, this fragment's task id and the task-form type marker.
	 */
	private void openTaskCreate(String taskFormId,String formId,String catId){

		Intent intent = new Intent(activity, TaskCreateActivity.class);
		intent.putExtra("TAB",tab);

		intent.putExtra("TASK_FORM_ID",taskFormId);
		intent.putExtra("FORM_ID",formId);
		intent.putExtra("CAT_ID",catId);

		intent.putExtra("TASK_ID",taskId);

		// Passing the type of form
		intent.putExtra("TYPE_OF_FORM",TaskCreateActivity.TYPE_TASK_FORM);

		startActivity(intent);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Casts the context, so the fragment must be attached to a support FragmentActivity; any
		// other host throws ClassCastException.
		activity = (android.support.v4.app.FragmentActivity)context;

	}


	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	public interface DetailsListener {
	}


	/**
	 * Each query helper takes the database from the shared helper, asks it for a cursor, logs the
	 * row count, and closes the database handle before returning the cursor to the caller, who
	 * must close it.
	 */
	private Cursor queryForms(int type_id)
	{
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		SQLiteDatabase dbh = db.getDatabase();

		Cursor c = db.getTaskForms(dbh,type_id);
		Logger.debug(getClass(), "Task forms count===>"+c.getCount());
		dbh.close();
		return c;
	}

	private Cursor queryTasks(int type_id){
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		SQLiteDatabase dbh = db.getDatabase();

		Cursor c = db.getTasks(dbh,type_id);
		Logger.debug(getClass(), "Task forms count===>"+c.getCount());
		dbh.close();
		return c;
	}

	private Cursor queryOwners(int type_id){
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		SQLiteDatabase dbh = db.getDatabase();

		Cursor c = db.getOwners(dbh,type_id);
		Logger.debug(getClass(),"Owners COUNT===>"+c.getCount());
		dbh.close();
		return c;
	}

	/**
	 * type_id is the task id, and the task can sit on either side of a relationship row. When
	 * from_type_id matches, the row shows to_data labelled with from_relationship; when to_type_id
	 * matches, it shows from_data labelled with to_relationship.
	 */
	private void populateRelationships(int type_id){

		Cursor c = queryRelationships();
		TextView headingTxt;

		// Clearing the views before populating them
		relationshipsLayout.removeAllViews();
		headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
		// Heading TextView
		headingTxt.setText(textMessages.getRELATIONSHIP());
		headingTxt.setGravity(Gravity.LEFT);
		headingTxt.setBackgroundColor(Color.LTGRAY);
		relationshipsLayout.addView(headingTxt);


		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				try {
					LinearLayout asssetLayout;
					TextView title, descTxt,address,status,asset_id,relation;
					String data = "",relationship="";

					JSONObject obj = null;
					int fromTypeId = c.getInt(c.getColumnIndexOrThrow("from_type_id"));

					if(fromTypeId == type_id){
						data = c.getString(c.getColumnIndexOrThrow("to_data"));
						obj = new JSONObject(data);
						relationship = c.getString(c.getColumnIndexOrThrow("from_relationship"));
					}else if (c.getInt(c.getColumnIndexOrThrow("to_type_id")) == type_id){
						data = c.getString(c.getColumnIndexOrThrow("from_data"));
						obj = new JSONObject(data);
						relationship = c.getString(c.getColumnIndexOrThrow("to_relationship"));
					}

					// Rows that match neither side leave data empty and add nothing.
					if(!data.isEmpty()) {
						if(obj!=null) {
							asssetLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.relationship_layout, null);
							title = (TextView) asssetLayout.findViewById(R.id.title);
							descTxt = (TextView) asssetLayout.findViewById(R.id.desc);
							address = (TextView) asssetLayout.findViewById(R.id.address);
							asset_id = (TextView) asssetLayout.findViewById(R.id.asset_id);
							status = (TextView) asssetLayout.findViewById(R.id.status);
							relation = (TextView) asssetLayout.findViewById(R.id.relation);
							asssetLayout.findViewById(R.id.note_divider);
							LayoutUtils.applyStyle((LinearLayout) asssetLayout.findViewById(R.id.parent));

							// Only required ones are shown here
							if (obj.has("title")) {
								title.setText(obj.getString("title"));
							}
							if (obj.has("id")) {
								asset_id.setText(obj.getString("id"));
							}
							if (obj.has("description")) {
								descTxt.setText(obj.getString("description"));
							}
							if (obj.has("status")) {
								status.setText(obj.getString("status"));
							}
							if (obj.has("location")) {
								// LOCATION might be empty string
								if (!obj.getString("location").isEmpty()) {
									address.setText(obj.getString("location"));
								} else {
									address.setText(MCSApplication.textMessages.getNO_LOCATION_AVAILABLE());
								}
							}

							relation.setText(relationship);

							relationshipsLayout.addView(asssetLayout);
						}
					}
				} catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}
		else{
			headingTxt = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
			headingTxt.setText(textMessages.getMW_NO_DATA());
			relationshipsLayout.addView(headingTxt);
		}

		c.close();
		parentLayout.addView(relationshipsLayout);

	}

	/**
	 * Uses the taskId field directly rather than taking a parameter.
	 */
	private Cursor queryRelationships()
	{
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		SQLiteDatabase dbh = db.getDatabase();

		Cursor c = db.getRelationships(dbh,taskId);
		Logger.debug(getClass(), "Notes COUNT===>"+c.getCount());
		dbh.close();
		return c;
	}

	/**
	 * A Picasso transformation that draws the source through a bitmap shader into a new ARGB_8888
	 * bitmap of the same size, as a rounded rectangle inset by margin on every side, leaving the
	 * border transparent. For example, a 100 by 100 source with margin 4 fills the rectangle from
	 * 4,4 to 96,96.
	 */
	public class RoundedBitmapTransform implements Transformation {

		private final int radius;
		private final int margin;

		public RoundedBitmapTransform(final int radius, final int margin) {
			this.radius = radius;
			this.margin = margin;
		}

		@Override
		public Bitmap transform(final Bitmap source) {

			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

			Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
			// Picasso expects the source to be recycled when a transformation returns a different
			// bitmap, and the output here is always a newly created one.
			if (source != output) {
				source.recycle();
			}
			return output;
		}

		@Override
		public String key() {
			return "rounded";
		}
	}

}
