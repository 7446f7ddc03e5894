/*
 * Shows a report's notes as a list: a grey Notes header followed by one expandable row per element
 * of the first report's Note array, each with title, text, formatted date, visibility and an
 * optional rounded photo. The report JSON string, Tab and SUB_PARAM come from the arguments
 * written by newInstance and read back in onCreate. onCreateView binds the container and calls
 * refreshNotes, which clears it before populateNotes rebuilds it. The host activity captured in
 * onAttach supplies the inflater and the Picasso context, and RoundedCornersTransform is the
 * Picasso transformation applied to note photos.
 */
package council.belfast.app.mobileWorker;

import android.content.Context;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import council.belfast.app.MCSApplication;
import council.belfast.app.mobileWorker.pojos.SUB_PARAM;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.DateUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReportNotesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReportNotesFragment extends Fragment {

    /**
     * Argument keys, which must match between newInstance and onCreate; ARG_PARAM3 is stored under
     * the value "param4".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private JSONObject reportJson;
    private FragmentActivity activity;
    private Tab tab;
    private LinearLayout notesLayout;
    private TEXT_MESSAGES messages;
    private SUB_PARAM subParam;

    private static final String ARG_PARAM3 = "param4";
    private ReportNotesListener listener;

    public ReportNotesFragment() {
        // Required empty public constructor
    }

    public static ReportNotesFragment newInstance(String param1, Tab tab, SUB_PARAM param4) {
        ReportNotesFragment fragment = new ReportNotesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, tab);
        args.putSerializable(ARG_PARAM3, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the argument check, so the labels are available even when no arguments were
        // given.
        messages = MCSApplication.textMessages;
        if (getArguments() != null) {

            // A malformed string is only printed and reportJson stays null, so populateNotes shows
            // the header followed by the no-data label.
            try {
                reportJson = new JSONObject(getArguments().getString(ARG_PARAM1));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            tab=(Tab) getArguments().getSerializable(ARG_PARAM2);
            subParam=(SUB_PARAM) getArguments().getSerializable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(
                R.layout.fragment_srdetails_page_fragment_two, container, false);
        // This page has no refresh of its own: the layout's pull is turned off.
        view.findViewById(R.id.activity_main_swipe_refresh_layout).setEnabled(false);
        notesLayout=(LinearLayout)view.findViewById(R.id.parent_layout);
        ScrollView content=(ScrollView)view.findViewById(R.id.scroll_view);

        content.setVisibility(View.VISIBLE);

        Logger.log(getClass(),"Report ID:"+reportJson);

        refreshNotes();
      return view;
    }

    private void refreshNotes(){
        // Clearing first keeps a repeated call from stacking a second header and duplicate note
        // rows.
        notesLayout.removeAllViews();
        populateNotes();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, otherwise this cast throws ClassCastException.
        activity= (FragmentActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Listener interface for interaction events of this fragment.
     */
    public interface ReportNotesListener {
    }

    /** Populating list of notes to layout
     */
    private void populateNotes() {
        // The header is added before any parsing, so it appears even when there are no notes or
        // parsing fails.
        TextView label = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
        label.setText(messages.getMW_NOTES());
        label.setGravity(Gravity.LEFT);
        label.setBackgroundColor(Color.LTGRAY);
        notesLayout.addView(label);

        try {

            if (reportJson!=null && !reportJson.toString().isEmpty()) {

                // A report JSON without Reports ends with the header alone, no no-data label; an
                // empty Reports array throws on index 0 and lands in the catch.
                if (reportJson.has("Reports") && reportJson.getJSONArray("Reports") != null) {
                    JSONObject jsonLine=reportJson.getJSONArray("Reports").getJSONObject(0);
                    if (jsonLine.has("Note")) {
                        // Every note must have note_title, note_matter, created_on,
                        // note_visibility and photo, because getString throws on a missing key;
                        // the catch then prints it, earlier rows stay and the remaining notes are
                        // skipped.
                        for (int j = 0; j < jsonLine.getJSONArray("Note").length(); j++) {
                            JSONArray noteArray = jsonLine.getJSONArray("Note");
                            LinearLayout child = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.custom_list_view, null);
                            TextView noteTitle, noteDesc, noteDate, noteVisibility;
                            ImageView imageView;
                            LinearLayout parent;
                            ExpandableTextView expand_text_view;
                            noteTitle = (TextView) child.findViewById(R.id.note_title);
                            noteDesc = (TextView) child.findViewById(R.id.note_desc);
                            noteDate = (TextView) child.findViewById(R.id.note_date);
                            noteVisibility = (TextView) child.findViewById(R.id.note_visibility);
                            imageView = (ImageView) child.findViewById(R.id.note_image);
                            child.findViewById(R.id.note_divider);
                            parent = (LinearLayout) child.findViewById(R.id.parent);
                            expand_text_view = (ExpandableTextView) child.findViewById(R.id.expand_text_view);

                            // The note text is set on both views, but only the expandable one is
                            // shown.
                            noteDesc.setVisibility(View.GONE);
                            expand_text_view.setVisibility(View.VISIBLE);

                            LayoutUtils.applyStyle(parent);

                            noteTitle.setText(noteArray.getJSONObject(j).getString("note_title"));
                            noteDesc.setText(noteArray.getJSONObject(j).getString("note_matter"));
                            expand_text_view.setText(noteArray.getJSONObject(j).getString("note_matter"));

                            String mDate = noteArray.getJSONObject(j).getString("created_on");
                            // An empty created_on leaves the date view with its layout text.
                            if (mDate != null && !mDate.isEmpty()) {
                                noteDate.setText(DateUtils.formatDate(mDate));
                            }
                            noteVisibility.setText(noteArray.getJSONObject(j).getString("note_visibility"));
                            String image_url = noteArray.getJSONObject(j).getString("photo");
                            // The photo is loaded only for a valid URL; otherwise the ImageView
                            // keeps its layout image. With an imageSize of 100 the photo is
                            // cropped to 100 by 100 and drawn with corner radius 50 and margin 4.
                            if (image_url != null && !image_url.isEmpty() && URLUtil.isValidUrl(image_url)) {
                                Picasso.with(activity)
                                        .load(image_url)
                                        .placeholder(getResources().getDrawable(R.drawable.ic_launcher))
                                        .transform(new RoundedCornersTransform(MCSApplication.imageSize / 2, 4))
                                        .error(getResources().getDrawable(R.drawable.ic_launcher)).centerCrop()
                                        .resize(MCSApplication.imageSize, MCSApplication.imageSize).into(imageView);
                            }
                            notesLayout.addView(child);
                        }
                    } else {
                        TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                        nodata.setText(messages.getMW_NO_DATA());
                        notesLayout.addView(nodata);
                    }
                }
            }else {
                TextView nodata = (TextView) activity.getLayoutInflater().inflate(R.layout.textview_layout, null);
                nodata.setText(messages.getMW_NO_DATA());
                notesLayout.addView(nodata);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /** Image transformation that draws the given image with rounded corners
     */
    public class RoundedCornersTransform implements Transformation {
        /**
         * Both values are in pixels of the bitmap being transformed.
         */
        private final int radius;
        private final int margin;

        public RoundedCornersTransform(int radius, int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // A fresh ARGB_8888 bitmap of the source size, so everything outside the rounded
            // rectangle stays transparent.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The rectangle is inset by margin on each side; for a 100 by 100 source with margin 4
            // it runs from (4,4) to (96,96).
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getWidth() - margin), radius, radius, paint);

            // Picasso expects a transformation to recycle its input when it returns a different
            // bitmap.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key to tell transformed images apart from
            // untransformed ones.
            return "rounded";
        }
    }

}
