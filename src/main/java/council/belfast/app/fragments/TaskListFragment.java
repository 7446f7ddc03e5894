/*
 * Lists the tasks of one report from the local database. onCreate turns the lookup values' final
 * task statuses into the comma-separated statusFilter. onCreateView then queries the report's
 * tasks with that filter, copies each cursor row into taskRepository, closes the cursor and sets a
 * TaskAdapter. Each row shows the task's subject, its address and a status icon, which is either
 * downloaded with Picasso or decoded from a local file. Tapping a row starts TaskDetailsActivity
 * with that task's id and the host activity's TAB extra.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.database.DatabaseHelper;
import council.belfast.app.mobileWorker.ReportData;
import council.belfast.app.mobileWorker.TaskDetailsActivity;
import council.belfast.app.mobileWorker.pojos.Task;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the open tasks of one report from the local database. Rows are copied into taskRepository
 * before the adapter is set, so the adapter only ever reads that copy.
 */
public class TaskListFragment extends
		ListFragment {

	private ReportData taskRepository;
	private String statusFilter = "";

	int reportId;

	/**
	 * Set in onAttach. The fragment lifecycle runs onAttach before onCreate, so onCreate,
	 * queryTasks and the adapter can all use it.
	 */
	FragmentActivity activity;

	private ImageView addButton;

    private TEXT_MESSAGES textMessages;
    private CLIENT_PARAMS clientParams;
    private String brandColour;


	/**
	 * The value is the report id that queryTasks passes on in onCreateView, so set it before the
	 * view is created. It defaults to 0.
	 */
	public void setReportId(int reportId) {
		this.reportId = reportId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh ReportData is made on every onCreate, so no tasks carry over from an earlier
		// instance.
		taskRepository = new ReportData();

        textMessages = AppUtils.getTextMessages(activity);

        clientParams = AppUtils.getClientParams(activity);
        // brandColour stays null when the client has no APPLY_BRAND_COLOUR parameter.
        if(clientParams.getAPPLY_BRAND_COLOUR() != null){
            brandColour = clientParams.getAPPLY_BRAND_COLOUR().getVALUE();
        }

		// Comma-separated codes of all final task statuses
		LookupValues tableData = AppUtils.getLookupValues(activity);
		// For example, if the statuses with codes "5" and "7" have IS_FINAL "1", the loop builds
		// "5,7,". The check below then trims it to "5,7".
		for (int i = 0; i < tableData.getLOV_VALUES().getTASK_STATUS().size(); i++) {
            // IS_FINAL is compared as the string "1". Codes are trimmed so stray spaces do not end
            // up inside the list.
            if(tableData.getLOV_VALUES().getTASK_STATUS().get(i).getIS_FINAL().equals("1")){
                statusFilter=statusFilter+tableData.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().trim()+",";
            }

		}
		// The trailing comma is removed. If no status is final, statusFilter stays as it was
		// initialised in the field.
		if(statusFilter.endsWith(",")){
			statusFilter = statusFilter.substring(0,statusFilter.length()-1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.task_list_layout, container,
				false);

		LinearLayout parentLayout = (LinearLayout) view
				.findViewById(R.id.parent_layout);
		LayoutUtils.applyStyle(parentLayout);

		TextView headerTxt = (TextView) view.findViewById(R.id.headerTxt);
		RelativeLayout headerLayout = (RelativeLayout) view
				.findViewById(R.id.header_layout);

		Button backButton = (Button) view.findViewById(R.id.tasks_back_btn);
		addButton = (ImageView) view.findViewById(R.id.add_task);

		// Resource id 0 removes the button's background drawable, leaving only the themed text.
		backButton.setBackgroundResource(0);
        backButton.setText(textMessages.getBACK_BUTTON());

		backButton.setOnClickListener(new BackClickListener(this));
		// The header is hidden, yet it still gets its title text and height below.
		headerLayout.setVisibility(View.GONE);
		headerTxt.setText(textMessages.getMW_TASKS_TITLE());
		backButton.setTextColor(Color.parseColor(MCSApplication.themeColor));
		view.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));

		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, MCSApplication.titleBarHeight));

		addButton.setOnClickListener(new AddTaskClickListener(this));

		// Order matters here. Every row is copied out before the cursor is closed, and the adapter
		// is only set afterwards, so getCount already sees the filled list.
		Cursor tasksCur = queryTasks(reportId);
		bindTasks(tasksCur);
		tasksCur.close();

		setListAdapter(new TaskAdapter());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if the host activity is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	private void bindTasks(Cursor cur) {
		// With a null cursor, setTasks is not called, so taskRepository keeps whatever list
		// ReportData starts with.
		if (cur != null) {
			ArrayList<Task> tasks = new ArrayList<Task>();
			// moveToNext starts before the first row. Columns are looked up by name, so the
			// query's column order does not matter.
			while (cur.moveToNext()) {
				Task task = new Task();
				task.setSubject(cur.getString(cur
						.getColumnIndex("subject")));
				task.setTask_id(cur.getInt(cur
						.getColumnIndex("task_id")));
				task.setTask_description(cur.getString(cur
						.getColumnIndex("task_description")));
				task.setTask_type(cur.getInt(cur
						.getColumnIndex("task_type")));
				task.setActual_end(cur.getString(cur
						.getColumnIndex("actual_end")));
				task.setStatus(cur.getInt(cur
						.getColumnIndex("status")));
				task.setAddress(cur.getString(cur
						.getColumnIndex("address")));
				task.setForm_id(cur.getString(cur
						.getColumnIndex("form_id")));
				task.setCategory_id(cur.getString(cur
						.getColumnIndex("category_id")));
				task.setLifecycle_id(cur.getString(cur
						.getColumnIndex("lifecycle_id")));

				tasks.add(task);

			}

			taskRepository.setTasks(tasks);

		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(activity, TaskDetailsActivity.class);
		intent.putExtra("TAB", activity.getIntent().getSerializableExtra("TAB"));
		// The position indexes taskRepository's list, which is in the same order as the adapter's
		// rows. getItem and getItemId are therefore never needed.
		intent.putExtra("TASK_ID", taskRepository.getTasks().get(position).getTask_id());
		startActivity(intent);
	}

	private class TaskAdapter extends BaseAdapter {

		LayoutInflater mInflater = LayoutInflater.from(activity);

		@Override
		public int getCount() {
			return taskRepository.getTasks().size();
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
			// The view-holder type is shared with ReportDetailsFragment, which uses the same row
			// layout.
			ReportDetailsFragment.TaskViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mw_report_details_list_item_layout, parent,
						false);

				LinearLayout parentLayout = (LinearLayout) convertView
						.findViewById(R.id.detailsParent);
				LayoutUtils.applyStyle(parentLayout);

				holder = new ReportDetailsFragment.TaskViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.mw_heading_txt);
				holder.descView = (TextView) convertView
						.findViewById(R.id.mw_desc_txt);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.taskStatusIndicator);
				// The holder is kept as the view's tag, so a recycled row skips the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ReportDetailsFragment.TaskViewHolder) convertView.getTag();

			}
			View detailsParentLayout = convertView
					.findViewById(R.id.detailsParent);
			// The background is reset on every bind because rows are recycled views.
			detailsParentLayout.setBackgroundColor(Color.WHITE);
			holder.titleView.setText(taskRepository.getTasks().get(position)
					.getSubject());
			holder.descView.setText(taskRepository.getTasks().get(position)
					.getAddress());

			if(AppUtils.matches(brandColour,null)){
				holder.iconView.setColorFilter(Color.parseColor(MCSApplication.themeColor),
						android.graphics.PorterDuff.Mode.SRC_ATOP);
			}else{
				holder.iconView.setColorFilter(null);
			}

            holder.iconView.setColorFilter(null);

			// Icons given as http or https URLs are downloaded, anything else is read as a local file
			String iconPath = getStatusIcon(""
					+ taskRepository.getTasks().get(position).getStatus());
			// A path containing "http:" or "https:" is downloaded.
			if (iconPath != null && (iconPath.contains("http:") || iconPath.contains("https:"))) {
				com.squareup.picasso.Picasso.with(activity).load(iconPath)
						.placeholder(getResources().getDrawable(R.drawable.loading))
						.error(getResources().getDrawable(R.drawable.ic_launcher))
						.centerCrop()
						.resize((int) getResources().getDimension(R.dimen.list_item_image_height),
								(int) getResources().getDimension(R.dimen.list_item_image_width))
						.into(holder.iconView);
			} else {
				holder.iconView.setImageDrawable(null);
				File file;
				try {
					file = new File(getStatusIcon(""
							+ taskRepository.getTasks().get(position).getStatus()));
					// When the file is missing, the icon view stays empty for this row, even in a
					// recycled view.
					if (file.exists()) {

						// The full image is decoded first, then centre-cropped by extractThumbnail
						// to the list-item image dimensions.
						Bitmap imgBitmap = BitmapFactory.decodeFile(file
								.getAbsolutePath());
						Bitmap resizedBitmap = ThumbnailUtils
								.extractThumbnail(
										imgBitmap,
										(int) getResources().getDimension(R.dimen.list_item_image_height),
										(int) getResources().getDimension(R.dimen.list_item_image_width));

						holder.iconView.setImageBitmap(resizedBitmap);
						holder.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								(int) getResources().getDimension(R.dimen.list_item_image_height),
								(int) getResources().getDimension(R.dimen.list_item_image_width));
						holder.iconView.setLayoutParams(param);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return convertView;
		}

	}

	/**
	 * Scans every task status and compares codes ignoring case. If several codes match, the last
	 * match's INDICATOR_ICON wins. If none match, the initial imagePath is returned, and getView
	 * then takes the local-file branch.
	 */
	private String getStatusIcon(String taskStatus) {
		String imagePath = "";
		LookupValues tableData = AppUtils.getLookupValues(activity);
		for (int i = 0; i < tableData.getLOV_VALUES().getTASK_STATUS().size(); i++) {
			imagePath = tableData.getLOV_VALUES().getTASK_STATUS().get(i).getCODE()
					.equalsIgnoreCase(taskStatus) ? tableData.getLOV_VALUES()
					.getTASK_STATUS().get(i).getINDICATOR_ICON() : imagePath;
		}
		return imagePath;
	}

	/**
	 * reportId is the report whose tasks are read. statusFilter is the comma-separated list of final
	 * status codes built in onCreate.
	 */
	private Cursor queryTasks(int reportId) {
        // The shared DatabaseHelper instance supplies the database. getTasks receives the status
        // filter and the report id along with fixed arguments.
        DatabaseHelper openHelper = DatabaseHelper.getInstance(activity);
		SQLiteDatabase db = openHelper.getDatabase();
        Cursor cur = openHelper.getTasks(db, null, null, statusFilter, "false", reportId, 0);
        // getCount also makes the cursor run its query before the database is closed on the next
        // line.
        Logger.debug(this.getClass(), "Task COUNT===>" + cur.getCount());
		db.close();
		return cur;
	}

}
