/*
 * Shows one risk group's standard scores as a row of animated percentage circles plus a list of
 * detail rows. newInstance stores a ServiceRisk in the arguments, and onCreate reads it back.
 * onAttach keeps the host activity, which populateRisks uses to create circles and inflate rows.
 * onCreateView inflates the shared risk layout, sets the title from the app-wide text messages and
 * then calls populateRisks. That method adds one circle-and-label column to the circle layout and
 * one code/colour row to the content layout for each risk, in list order.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.ServiceRisk;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.utils.CircleProgressView;
import council.thanet.android.app.R;

public class RiskStandardFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so populateRisks can build views with it.
     */
    private FragmentActivity activity;

    private TEXT_MESSAGES messages;

    private ServiceRisk serviceRisk;

    private LinearLayout contentLayout;
    private LinearLayout circleLayout;


    public RiskStandardFragment() {
        // Required empty public constructor
    }

    /**
     * The "param1" key must match the one read in onCreate, or no risks are drawn.
     */
    public static RiskStandardFragment newInstance(ServiceRisk param1) {

        RiskStandardFragment fragment = new RiskStandardFragment();

        Bundle args = new Bundle();
        args.putSerializable("param1", param1);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, serviceRisk stays null and only the title appears.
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
        // built; it supplies the title and the labels.
        messages = MCSApplication.textMessages;

        circleLayout = (LinearLayout) view.findViewById(R.id.circle_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);

        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText(messages.getMW_STANDARD());

        // Must run after both layouts are looked up, since populateRisks adds its views to them.
        populateRisks();

        return view;
    }

    private void populateRisks() {

        // A missing ServiceRisk or an empty list leaves both layouts empty.
        if (serviceRisk == null || serviceRisk.getRisk().size() <= 0) {
            return;
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Three circles fit across the screen, e.g. 1080 px gives 350 px per side; the 5 px
        // margins on each side make each column 360 px wide.
        int width = (screenWidth / 3) - 10;

        for (int i = 0; i < serviceRisk.getRisk().size(); i++) {
            CircleProgressView circle = new CircleProgressView(activity);

            LinearLayout wrapper = new LinearLayout(activity);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            // Unlike the non-standard screen, the score must parse as a float, or
            // NumberFormatException is thrown and the view is never returned.
            float st_score = Float.parseFloat(serviceRisk.getRisk().get(i).getSt_score());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            params.setMargins(5, 5, 5, 5);
            circle.setLayoutParams(params);

            // The circle animates to its value over 3000 ms, drawn in the risk's colour with no
            // inner circle, and shows a whole-number percentage that cannot be changed by touch.
            circle.setAnimDuration(3000);
            circle.setValueWidthPercent(MCSApplication.valueWidthPercent / 2);
            circle.setTextSize(16f);
            circle.setColor(Color.parseColor(serviceRisk.getRisk().get(i).getColor_code()));
            circle.setDrawText(true);
            circle.setDrawInnerCircle(false);
            circle.setFormatDigits(0);
            circle.setTouchEnabled(false);
            circle.setUnit("%");
            circle.setStepSize(0.5f);
            // The value is taken against a maximum of 100, so a score of 42.5 fills 42.5% of the
            // ring and shows "43%" or "42%" depending on how format digits 0 rounds.
            circle.setValue(st_score, 100, true);
            circle.setValue(st_score, 100, true);


            circle.setPadding(5, 5, 5, 5);

            // Inflated with no parent, so any root layout params in the XML are dropped.
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);

            textView.setText(serviceRisk.getRisk().get(i).getGroup());

            wrapper.addView(circle);
            wrapper.addView(textView);

            circleLayout.addView(wrapper);

            // Each risk also gets a detail row with its group name, its code and a swatch in its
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
            // The marker is an HTML character entity that has to be decoded by Html.fromHtml, and
            // it is drawn large and in black.
            groupDotView.setText(Html.fromHtml("&#8226;"));
            groupDotView.setTextSize(40);
            groupDotView.setTextColor(Color.BLACK);
            codeValueTv.setText(serviceRisk.getRisk().get(i).getCode());

            colorDotTv.setText(Html.fromHtml("&#8226;"));
            colorDotTv.setTextSize(40);
            colorDotTv.setTextColor(Color.BLACK);
            colorValueTv.setText(Html.fromHtml("&#8226;"));
            colorValueTv.setTextSize(40);
            // Color.parseColor throws IllegalArgumentException on an unparseable code; it is
            // parsed twice per risk, once for the circle and once here.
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
