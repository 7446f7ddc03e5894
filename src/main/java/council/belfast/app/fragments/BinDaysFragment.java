/*
 * Shows a list of bin collection entries from a FindMyBin object under a coloured header, followed
 * by one extra row that holds the alert text. The host calls setHeaderParams and setBins before
 * the fragment is shown. onCreateView reads the header values to colour and fill the header.
 * onResume sets a BinAdapter only when bins has entries. The adapter reuses row views through
 * BinViewHolder and, for each position, switches between the bin-entry look and the note look.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.FindMyBin;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

import java.util.ArrayList;

/**
 * A list of bin entries whose row taps only write the tapped position to the log.
 */
public class BinDaysFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * Set only through setHeaderParams; the colours are strings in a form Color.parseColor
     * accepts, such as "#1A5E9A", and parseColor throws IllegalArgumentException for any other
     * string.
     */
    private String backgroundColor, textColor, title, alertText;
    private FindMyBin bins;

    private ArrayList<String> items = new ArrayList<String>();
    /**
     * Set in onAttach; the adapter's inflater and the Picasso loads use it, which works because
     * onResume, where the adapter is made, always comes after onAttach.
     */
    private FragmentActivity host;

    /**
     * Call this before onCreateView, which reads all four values; backgroundColor and alertText
     * are also read again for every row the adapter binds.
     */
    public void setHeaderParams(String backgroundColor, String textColor, String title, String alertText) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.title = title;
        this.alertText = alertText;

    }

    /**
     * Read in onResume; a null object or an empty P_DATA list means no adapter is set and no rows
     * are shown.
     */
    public void setBins(FindMyBin bins) {
        this.bins = bins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        host = (FragmentActivity) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.nested_tabs_layout, container, false);

        RelativeLayout layout = (RelativeLayout) v
                .findViewById(R.id.home_fragment_layout);

        // Applies the app's shared styling to the root layout before the colours below are set on
        // it.
        LayoutUtils.applyStyle(layout);

        TextView tv = (TextView) v.findViewById(R.id.home_frag_title);
        ImageView iconView = (ImageView) v.findViewById(R.id.header_icon);
        EditText searchField = (EditText) v.findViewById(R.id.searchField);
        gridView = (GridView) v.findViewById(R.id.gridview);
        LinearLayout nestedtabs_header = (LinearLayout) v.findViewById(R.id.nestedtabs_header);
        TextView tvBinAlert = (TextView) v.findViewById(R.id.waste_bin_alert);
        // The alert text appears in the header here, and again in the extra row after the bin
        // entries.
        tvBinAlert.setText(alertText);
        tvBinAlert.setTextColor(Color.WHITE);

        iconView.setVisibility(View.VISIBLE);
        nestedtabs_header.setVisibility(View.VISIBLE);

        // A null or empty header colour falls back to the app-wide MCSApplication.backgroundColor
        // for the root, grid and header alike.
        if (
                (backgroundColor != null && !backgroundColor.isEmpty())) {

            v.findViewById(R.id.home_fragment_layout).setBackgroundColor(Color.parseColor(backgroundColor));
            gridView.setBackgroundColor(Color.parseColor(backgroundColor));
            nestedtabs_header.setBackgroundColor(Color.parseColor(backgroundColor));
        } else {
            gridView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            v.findViewById(R.id.home_fragment_layout).setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
            nestedtabs_header.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
        }

        tv.setText(title);
        tv.setGravity(Gravity.CENTER);

        // The icon gets the same colour as the title; SRC_ATOP tints only the icon's opaque
        // pixels, so its shape is kept.
        if (textColor != null && !textColor.isEmpty()) {

            tv.setTextColor(Color.parseColor(textColor));
            iconView.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.SRC_ATOP);

        } else {
            tv.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
            iconView.setColorFilter(Color.parseColor(MCSApplication.defaultFontColor), PorterDuff.Mode.SRC_ATOP);
        }

        // The header is 10% of the screen height, e.g. 1920 px gives 192 px; the 1 px bottom
        // margin leaves a thin line of the background showing under it.
        int headerHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.10);

        android.widget.RelativeLayout.LayoutParams deParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        deParams.setMargins(0, 0, 0, 1);
        nestedtabs_header.setLayoutParams(deParams);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter and list styling are applied on every resume, but only when there is at
        // least one bin entry.
        if (bins != null && bins.getP_DATA().size() > 0) {


            setListAdapter(new BinAdapter());

            // The list background and the 2 px dividers share the header colour, so the dividers
            // show as gaps between rows rather than as lines.
            getListView().setBackgroundColor(Color.parseColor(backgroundColor));
            getListView().setOnItemClickListener(this);
            getListView().setDivider(new ColorDrawable(Color.parseColor(backgroundColor)));
            getListView().setDividerHeight(2);

        }
    }



    @Override
    public void onItemClick(AdapterView<?> parentView, View childView,
                            int pos, long id) {

        Logger.log(this.getClass(), "===onItemClicked====" + pos);

    }

    /**
     * Supplies only row views: getItem returns null and getItemId returns 0, so nothing reads
     * items or ids from it.
     */
    class BinAdapter extends BaseAdapter {

        LayoutInflater inflater = LayoutInflater.from(host);
        /**
         * Reassigned on each getView call to the holder of the row being bound at that moment.
         */
        BinViewHolder holder;

        /**
         * For example, 3 bin entries give a count of 4: positions 0 to 2 are bins and position 3
         * is the note row.
         */
        public int getCount() {

            // one extra row after the bin entries for the note
            return bins.getP_DATA().size() + 1;

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // A new row is inflated and its views are looked up only once; the holder is stored as
            // the view's tag, so recycled rows skip findViewById.
            if (vi == null) {
                holder = new BinViewHolder();
                vi = inflater.inflate(R.layout.login_options_item_layout, parent,
                        false);

                holder.titleView = (TextView) vi
                        .findViewById(R.id.textTitleHomeListItem);
                holder.messageView = (TextView) vi
                        .findViewById(R.id.textContentHomeListItem);
                holder.icon = (ImageView) vi
                        .findViewById(R.id.imageHomeListItem);
                holder.dateView = (TextView) vi.findViewById(R.id.textDate);
                holder.noteView = (TextView) vi.findViewById(R.id.note_text);
                holder.itemParent = (LinearLayout) vi.findViewById(R.id.list_item_parent);
                holder.rootLayout = (LinearLayout) vi.findViewById(R.id.root_layout);

                vi.setTag(holder);
            } else
                holder = (BinViewHolder) vi.getTag();

            // Reset on every bind because a recycled view may come from either kind of row.
            holder.dateView.setVisibility(View.VISIBLE);

            LayoutUtils.applyStyle(holder.rootLayout);

            if (position < bins.getP_DATA().size()) {

                // Bin rows hide the note text that a reused note row may have shown, and show the
                // views it hid.
                holder.noteView.setVisibility(View.GONE);
                holder.itemParent.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.VISIBLE);

                // Picasso loads the entry's icon asynchronously, showing the loading drawable
                // until it arrives and the launcher icon if the load fails, then centre-crops it
                // to the list item dimensions.
                com.squareup.picasso.Picasso.with(host)
                        .load(bins.getP_DATA().get(position).getIconURL())
                        .placeholder(getResources().getDrawable(
                                R.drawable.loading))
                        .error(getResources().getDrawable(
                                R.drawable.ic_launcher)).centerCrop()
                        .resize((int) getResources().getDimension(R.dimen.list_item_image_height),
                                (int) getResources().getDimension(R.dimen.list_item_image_width))
                        .into(holder.icon);

                // Sizes and colours are set on every bind rather than once at inflation, so a
                // recycled view always gets the bin-row look.
                holder.titleView.setTextSize(17);
                holder.messageView.setTextSize(15);
                holder.dateView.setTextSize(15);
                // The title uses the header background colour so that it matches the header.
                holder.titleView.setTextColor(Color.parseColor(backgroundColor));
                holder.titleView.setText(bins.getP_DATA().get(position).getTitle());

                holder.dateView.setText(bins.getP_DATA().get(position).getDateTime());
                holder.dateView.setTypeface(holder.dateView.getTypeface(), Typeface.BOLD);
                holder.messageView.setText(bins.getP_DATA().get(position).getMessage());

            } else if (position == bins.getP_DATA().size()) {

                // The position just past the last entry becomes the note row: title, icon and
                // message are hidden and the note view carries alertText.
                holder.noteView.setTextSize(17);
                holder.noteView.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.GONE);
                holder.noteView.setText(alertText);
                holder.noteView.setTextColor(Color.WHITE);
                holder.itemParent.setBackgroundColor(Color.parseColor(backgroundColor));
                holder.itemParent.setVisibility(View.GONE);


            }
            return vi;
        }

    }

    static class BinViewHolder {

        ImageView icon;
        TextView titleView, messageView, dateView, noteView;
        LinearLayout itemParent, rootLayout;
    }


}
