/*
 * Shows question and answer pairs grouped under region names in an expandable list, with every
 * group open at the start. onCreate parses the "param1" argument as a JSON array; onCreateView
 * turns each element's REGION_NAME and INFORMATIONS into regionNames and regionAnswers. The
 * adapter reads only those two collections, so they must be filled before it is set.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.QueAns;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerFragment extends Fragment {
    private Context context;
    JSONArray questionGroups;
    /**
     * Group order comes from this list, and children come from regionAnswers under the same name.
     * If a region name appears twice, the second put replaces the first list, so both groups show
     * the second region's entries.
     */
    private ArrayList<String> regionNames = new ArrayList<String>();
    private HashMap<String, ArrayList<QueAns>> regionAnswers = new HashMap<String, ArrayList<QueAns>>();
    ExpandableListView expandableListView;

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            String questions = getArguments().getString("param1");
            try {
                // Text that is not valid JSON leaves questionGroups null, and the list is then
                // empty.
                questionGroups = new JSONArray(questions);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(council.thanet.android.app.R.layout.fragment_question_answer, container, false);
        // onCreateView runs again when the view is recreated, and clearing the collections stops
        // the groups from being added twice.
        regionNames.clear();
        regionAnswers.clear();
        try {
            if (questionGroups != null)
            for (int i = 0; i<questionGroups.length(); i++){
                JSONObject object = questionGroups.getJSONObject(i);
                JSONArray questionAnswers = object.getJSONArray("INFORMATIONS");
                ArrayList<QueAns> singleSectionAnswers = new ArrayList<QueAns>();
                        for (int j =0; j<questionAnswers.length(); j++){
                            JSONObject jsonObject = questionAnswers.getJSONObject(j);
                            QueAns quesAns = new QueAns();
                            // A missing QUESTION or ANSWER key leaves that field unset, but the
                            // entry is still added.
                            if (jsonObject.has("QUESTION"))
                            quesAns.setQuestion(jsonObject.getString("QUESTION"));
                            if (jsonObject.has("ANSWER"))
                            quesAns.setAnswer(jsonObject.getString("ANSWER"));
                            singleSectionAnswers.add(quesAns);
                        }
                // An element without REGION_NAME or INFORMATIONS throws, and the catch below stops
                // the loop, so only the groups parsed before it are shown.
                regionNames.add(object.getString("REGION_NAME"));
                regionAnswers.put(object.getString("REGION_NAME"), singleSectionAnswers);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        expandableListView = (ExpandableListView) rootView.findViewById(council.thanet.android.app.R.id.expndlst);
        expandableListView.setAdapter(new QuestionAnswerAdapter());
        // Each group is expanded so the answers are visible without taps.
        for(int i=0; i < regionNames.size(); i++) {
            expandableListView.expandGroup(i);
        }



        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the adapter can get a LayoutInflater from it.
        this.context = (FragmentActivity) context;

    }



    @Override
    public void onDetach() {
        super.onDetach();

    }

    public class QuestionAnswerAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return regionNames.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Looks the children up by name, so this depends on regionNames and regionAnswers
            // having matching keys.
            return regionAnswers.get(regionNames.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            expandableListView.expandGroup(groupPosition);
            return regionNames.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return regionAnswers.get(regionNames.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay stable because the data is not changed after the
            // adapter is set.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new header view is inflated on every call, with convertView ignored, and styled
            // with the app-wide font and background colours.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            TextView textView = (TextView) inflater.inflate(council.thanet.android.app.R.layout.textview_layout, null);
            textView.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
            textView.setText(regionNames.get(groupPosition));
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(22f);
            textView.setPadding(40,10,10,10);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));

            return textView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            AnswerViewHolder holder;
            final QueAns answer = (QueAns) getChild(groupPosition, childPosition);
            // Child rows are reused through convertView, and the holder saves the findViewById
            // lookups on each reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) QuestionAnswerFragment.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(council.thanet.android.app.R.layout.mw_header_desc_list_layout, null);
                holder = new AnswerViewHolder();
                holder.questionView = (TextView) convertView.findViewById(council.thanet.android.app.R.id.mw_heading_txt);
                holder.answerView = (TextView) convertView.findViewById(council.thanet.android.app.R.id.mw_desc_txt);
                convertView.setTag(holder);
            } else {
                holder = (AnswerViewHolder) convertView.getTag();
            }
            holder.questionView.setText(answer.getQuestion());
            holder.answerView.setText(answer.getAnswer());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }


    }


    static class AnswerViewHolder {
        TextView questionView;
        TextView answerView;
    }


}
