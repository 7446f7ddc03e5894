/*
 * Shows one risk group's non-standard scores as a row of score squares plus a list of detail rows.
 * newInstance stores a ServiceRisk in the arguments, and onCreate reads it back. onAttach keeps
 * the host activity, which populateRisks uses to build views. onCreateView inflates the shared
 * risk layout, sets the title from the app-wide text messages and then calls populateRisks. That
 * method adds one square-and-label column to the circle layout and one code/colour row to the
 * content layout for each risk, in list order.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.ServiceRisk;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

public class RiskNonStandardFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so populateRisks can use it to create and
     * inflate views.
     */
    private FragmentActivity activity;

    private TEXT_MESSAGES messages;

    private ServiceRisk serviceRisk;

    private LinearLayout contentLayout;
    private LinearLayout circleLayout;


    public RiskNonStandardFragment() {
        // Required empty public constructor
    }

    /**
     * The "param1" key must match the one read in onCreate, or serviceRisk stays null and no risks
     * are drawn.
     */
    public static RiskNonStandardFragment newInstance(ServiceRisk param1) {

        RiskNonStandardFragment fragment = new RiskNonStandardFragment();

        Bundle args = new Bundle();
        args.putSerializable("param1", param1);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, serviceRisk stays null and the screen shows only the title.
        if (getArguments() != null) {
            serviceRisk = (ServiceRisk) getArguments().getSerializable("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.risk_layout, container, false);

        // Read from the application's static field, so it must be loaded before this view is
        // built; it supplies the title and the row labels.
        messages = MCSApplication.textMessages;

        circleLayout = (LinearLayout) view.findViewById(R.id.circle_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText(messages.getMW_NON_STANDARD());

        // Must run after both layouts are looked up, because populateRisks adds its views to them.
        populateRisks();

        return view;
    }

    private void populateRisks() {

        // A missing ServiceRisk or an empty risk list leaves both layouts empty rather than
        // failing.
        if (serviceRisk == null || serviceRisk.getRisk().size() <= 0) {
            return;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Fits three squares per screen width with some spare room, e.g. a 1080 px wide screen
        // gives 1080 / 3 - 10 = 350 px per side.
        int width = (screenWidth / 3) - 10;

        for (int i = 0; i < serviceRisk.getRisk().size(); i++) {

            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            Logger.log(getClass(), "Risk score: " + serviceRisk.getRisk().get(i).getSt_score());

            String st_score = serviceRisk.getRisk().get(i).getSt_score();

            // Inflated with no parent, so any root layout params in the XML are dropped; the
            // square gets explicit width-by-width params below, and the label keeps the default
            // params.
            TextView square =  (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);

            textView.setText(serviceRisk.getRisk().get(i).getGroup());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            square.setLayoutParams(params);

            square.setGravity(Gravity.CENTER);
            // The score is shown as the raw string, with no number parsing, so any text the risk
            // carries is displayed as is.
            square.setText(st_score);
            square.setTextSize(25);

            wrapper.addView(square);
            wrapper.addView(textView);

            circleLayout.addView(wrapper);

            // Each risk also gets a detail row with its group name, its code, and a swatch in its
            // colour.
            LinearLayout riskDetailsLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.risk_details_layout, null);

            TextView groupName = (TextView) riskDetailsLayout.findViewById(R.id.group_name);
            TextView groupDotView = (TextView) riskDetailsLayout.findViewById(R.id.dot_view);
            TextView codeLabelTv = (TextView) riskDetailsLayout.findViewById(R.id.label);
            TextView codeValueTv = (TextView) riskDetailsLayout.findViewById(R.id.value);

            codeLabelTv.setText(messages.getCODE());

            TextView colorDotTv = (TextView) riskDetailsLayout.findViewById(R.id.dot_view1);
            TextView colorLabelTv = (TextView) riskDetailsLayout.findViewById(R.id.label1);
            TextView colorValueTv = (TextView) riskDetailsLayout.findViewById(R.id.value1);

            colorLabelTv.setText(messages.getCOLOR());

            groupName.setText(serviceRisk.getRisk().get(i).getGroup());
            // The marker is an HTML character entity that has to be decoded by Html.fromHtml
            // before it is set; it is drawn large and in black.
            groupDotView.setText(Html.fromHtml("&#8226;"));
            groupDotView.setTextSize(40);
            groupDotView.setTextColor(Color.BLACK);
            codeValueTv.setText(serviceRisk.getRisk().get(i).getCode());

            colorDotTv.setText(Html.fromHtml("&#8226;"));
            colorDotTv.setTextSize(40);
            colorDotTv.setTextColor(Color.BLACK);
            colorValueTv.setText(Html.fromHtml("&#8226;"));
            colorValueTv.setTextSize(40);
            // Color.parseColor throws IllegalArgumentException if the colour code cannot be
            // parsed, so every risk needs a valid colour string.
            colorValueTv.setTextColor(Color.parseColor(serviceRisk.getRisk().get(i).getColor_code()));

            contentLayout.addView(riskDetailsLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
