/*
 * Shows the tasks of one report as a hand-built vertical list of tappable rows under a grey title,
 * added straight into a LinearLayout instead of through a list adapter. The report JSON comes in
 * as a string argument and is parsed in onCreate. populateList reads it, and rebuildViews calls
 * populateList after clearing the layout. A swipe-to-refresh asks the host activity for fresh JSON
 * and rebuilds the list. Each row's status icon is loaded from a URL with Picasso, or else from a
 * local file path that getIndicatorIcon finds in the task-status lookup values. Tapping a row
 * opens TaskDetailsActivity.
 */
package council.belfast.app.mobileWorker;

import android.content.Intent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.LookupValues;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskReportFragment extends Fragment {
	
	private static final String ARG_PARAM1 = "param1";
	Tab tab;
	private static final String ARG_PARAM2 = "param2";
	private static final String ARG_PARAM3 = "param3";
	private static final String ARG_PARAM4 = "param4";

	private TEXT_MESSAGES messages;

	private JSONObject reportData;
	private int assetId;
	
	FragmentActivity activity;
	
	private TaskListener listener;
	private ReportData adapter;

	SUB_PARAM subParam;

	private LinearLayout parentLayout;

	private String taskStatusCodes = "";
	
	public static TaskReportFragment newInstance(String param1, Tab tab, SUB_PARAM subParam) {

		TaskReportFragment fragment = new TaskReportFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putSerializable(ARG_PARAM2, tab);
		args.putSerializable(ARG_PARAM4, subParam);
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		messages = MCSApplication.textMessages;

		if (getArguments() != null) {
			try {
				// If the string is not valid JSON, the exception is only printed and reportData
				// stays null, so populateList shows "No data found".
				reportData = new JSONObject(getArguments().getString(ARG_PARAM1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tab = (Tab) getArguments().getSerializable(ARG_PARAM2);
			assetId = getArguments().getInt(ARG_PARAM3);
			subParam = (SUB_PARAM) getArguments().getSerializable(ARG_PARAM4);

		}

		adapter = new ReportData();

		// activity is already set here because onAttach runs before onCreate in the fragment
		// lifecycle.
		LookupValues lookupValues = AppUtils.getLookupValues(activity);
		
		// Collects the trimmed codes of statuses whose IS_FINAL is "1", each followed by a comma;
		// for example, statuses A (final), B and C (final) give "A,C," before the trailing comma
		// is dropped.
		for (int i = 0; i < lookupValues.getLOV_VALUES().getTASK_STATUS().size(); i++) {
			if (lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getIS_FINAL().equals("1")) {
				taskStatusCodes = taskStatusCodes + lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().trim() +",";
			}
		}
		
		if(taskStatusCodes.endsWith(",")){// drop the trailing separator
			taskStatusCodes = taskStatusCodes.substring(0, taskStatusCodes.length()-1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_srdetails_page_fragment_two, container,
				false);

		// parentLayout must be assigned before rebuildViews, because populateList adds every view
		// into it.
		parentLayout = (LinearLayout) v.findViewById(R.id.parent_layout);

		ScrollView scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
		scrollView.setVisibility(View.VISIBLE);

		Logger.log(getClass(), "Asset ID:" + assetId);

		rebuildViews();
		final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The host builds the record's tasks again from the local database.
				if (activity instanceof SrDetailsHost) {
					try {
						// The report id comes from the host's launch intent and defaults to 0. If
						// parsing fails, reportData keeps its previous value, so the old list is
						// rebuilt.
						reportData = new JSONObject(((SrDetailsHost) activity).reportJson(activity.getIntent().getIntExtra("REPORT_ID", 0)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				rebuildViews();
				// The rebuild runs synchronously on the UI thread, so the spinner can be stopped
				// right after it.
				swipeRefresh.setRefreshing(false);
			}
		});

		return v;
	}
	
	private void rebuildViews() {
		// Clearing first keeps a refresh from appending a second copy of every row.
		parentLayout.removeAllViews();
		populateList();
	}

	private void populateList() {
		TextView textview = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout,
				null);
		textview.setText(messages.getMW_TASKS_TITLE());
		textview.setGravity(Gravity.LEFT);
		textview.setBackgroundColor(Color.LTGRAY);
		parentLayout.addView(textview);

		
		try {

			if (reportData != null && !reportData.toString().isEmpty()) 
{
				
				if (reportData.has("Reports") && reportData.getJSONArray("Reports") != null) 
{
					JSONArray reportsArray = reportData.getJSONArray("Reports");
					// Only the first report in the array is shown. An empty array throws
					// JSONException, which is caught at the end and leaves just the title.
					JSONObject reportObject = reportsArray.getJSONObject(0);
					
					if (reportObject.has("Task")) {
						for (int i = 0; i < reportObject.getJSONArray("Task").length(); i++) {
							JSONArray taskDataArr = reportObject.getJSONArray("Task");
							
							LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(
									R.layout.mw_report_details_list_item_layout, null);
							TextView textName = (TextView) layout.findViewById(R.id.mw_heading_txt);
							TextView textDescription = (TextView) layout.findViewById(R.id.mw_desc_txt);
							ImageView imageView = (ImageView) layout.findViewById(R.id.taskStatusIndicator);
							ImageView arrowMark = (ImageView) layout.findViewById(R.id.arrow_select);
							LinearLayout row_layout = (LinearLayout) layout.findViewById(R.id.row_layout);
							TextView actionText = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
							
							
							// The task id is kept as a string tag and parsed to int on tap, so a
							// non-numeric id throws NumberFormatException when the row is clicked.
							layout.setTag(taskDataArr.getJSONObject(i).getString("task_id"));
							layout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									startActivity(new Intent(activity, TaskDetailsActivity.class).putExtra("TAB", tab)
											.putExtra("SUB_PARAM", subParam).putExtra("TASK_ID", Integer.parseInt((String) v.getTag())));
								}
							});

							arrowMark.setVisibility(View.GONE);
							textName.setText(taskDataArr.getJSONObject(i).getString("task_type_name"));
							textDescription.setText(taskDataArr.getJSONObject(i).getString("address"));
							
							//Showing Indicator images
							String indicatorIcon = taskDataArr.getJSONObject(i).getString("status");
							// getString throws when a key is missing. The catch sits outside the
							// loop, so rows already added stay and the remaining tasks are
							// skipped.
							String actionTaken = taskDataArr.getJSONObject(i).getString("action");
							
							// The action line is added to the row only when the task has non-empty
							// action text.
							if(actionTaken != null && !actionTaken.isEmpty()){
								actionText.setText(actionTaken);
								row_layout.addView(actionText);
							}
							
							// A status that is a valid URL is fetched remotely. Any other value is
							// treated as a status code and resolved to a local icon file.
							if (indicatorIcon != null && URLUtil.isValidUrl(indicatorIcon)) {

								Picasso.with(activity).load(indicatorIcon)
								.placeholder(getResources().getDrawable(R.drawable.loading))
								.error(getResources().getDrawable(R.drawable.ic_launcher))
								.centerCrop()
								.resize((int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width))
								.into(imageView);

							} else {

								try {
									// getIndicatorIcon returns "" when no code matches, and that
									// file does not exist, so the image keeps its layout default.
									// Any failure here is printed and the row is still added.
									File file = new File(getIndicatorIcon(indicatorIcon));

									if (file.exists()) {

										// The decoded file is cut down to the list-item image size
										// before it is shown.
										imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getAbsolutePath()), (int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width)));
										
										imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
										
										imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width)));

									}
								} catch(Exception e) {
									e.printStackTrace();
								}
							}

							parentLayout.addView(layout);

						}
					} else {
						// Reached when a first report exists but has no "Task" array. When
						// "Reports" itself is absent, nothing is added below the title.
						TextView textview2 = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
						textview2.setText("No data found");
						parentLayout.addView(textview2);
					}
				} 
			} else {
				TextView textview2 = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
				textview2.setText("No data found");
				parentLayout.addView(textview2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
	
	public interface TaskListener {

	}
	
	/**
	 * Checks every task status case-insensitively, and a later match overwrites an earlier one, so
	 * the last matching entry's icon path wins; returns "" when none match.
	 */
	private String getIndicatorIcon(String status) {
		String indicatorIcon = "";
		LookupValues lookupValues = AppUtils.getLookupValues(activity);
		for (int i = 0; i < lookupValues.getLOV_VALUES().getTASK_STATUS().size(); i++) {
			indicatorIcon = lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getCODE().equalsIgnoreCase(status) ? lookupValues.getLOV_VALUES().getTASK_STATUS().get(i).getINDICATOR_ICON() : indicatorIcon;
		}
		return indicatorIcon;
	}
}
