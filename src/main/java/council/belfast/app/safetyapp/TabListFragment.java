/*
 * Shows the council entries whose TYPE matches the tab's LOCAL_VIEW, either in the ListFragment's
 * list or in a grid of half-width cells, and opens MapActivity for the tapped entry. onCreate
 * loads the stored NEARBYDATA and filters it into councilInfos and tabColors. onCreateView styles
 * the header and finds the grid, and onResume picks the adapter from DISPLAY_VIEW. Both adapters
 * read councilInfos, tabColors and tab, color cells by cycling through tabColors by position, and
 * load entry icons with Picasso when SHOW_ICON is "1". A tap sends the position and the tab's
 * numeric id to the map.
 */
package council.belfast.app.safetyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.COUNCIL_INFO;
import council.belfast.app.pojos.NEARBYDATA;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TabListFragment extends ListFragment {
    private GridView gridView;
    FragmentActivity activity;
    /**
     * Filtered entries in stored order; adapter positions index this list, and the same position
     * is sent to MapActivity as "index".
     */
    private ArrayList<COUNCIL_INFO> councilInfos = new ArrayList<COUNCIL_INFO>();
    Tab tab;
    private NEARBYDATA nearbyData;
    /**
     * Cell background colors, picked by position modulo the list size.
     */
    private ArrayList<String> tabColors = new ArrayList<String>();
    /**
     * Recomputed by every grid getView call from the screen metrics, so it has the same value for
     * every cell.
     */
    private int itemHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set by onAttach, which runs before onCreate; the loop below expects the
        // loaded object and its COUNCILINFO list to be present.
        nearbyData = (NEARBYDATA) ObjectStore.load(NEARBYDATA.class.getSimpleName(), activity, null);
        Logger.log(getClass(), "" + nearbyData.getCOUNCILINFO().size());
        for (int i = 0; i < nearbyData.getCOUNCILINFO().size(); i++) {
            // An entry is kept only when setTab gave a tab with a LOCAL_VIEW before onCreate and
            // the entry's TYPE equals that value ignoring case; otherwise councilInfos stays empty
            // and both adapters show nothing.
            if (tab != null && tab.getLOCAL_VIEW() != null && nearbyData.getCOUNCILINFO().get(i).getTYPE().equalsIgnoreCase(tab.getLOCAL_VIEW())) {
                councilInfos.add(nearbyData.getCOUNCILINFO().get(i));
                // The comma-separated colors are appended once per kept entry: with
                // "#FF0000,#0000FF" and three matches, tabColors holds six items, and position % 6
                // still alternates red and blue.
                if (tab.getTAB_ARRAY_COLOR() != null) tabColors.addAll(new ArrayList<String>(Arrays.asList(tab.getTAB_ARRAY_COLOR().split(","))));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_messages_list, container, false);
        LayoutUtils.applyStyle((LinearLayout) view.findViewById(R.id.parent_layout));
        initHeader(view);

        return view;
    }

    private void initHeader(View view) {
        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.nestedtabs_header);
        TextView headerTitle = (TextView) view.findViewById(R.id.home_frag_title);
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_icon);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        String iconUrl = "";
        String bgColor = "", fontColor = "";
        // Application defaults come first, and a tab overwrites all three values even with null. A
        // null or empty tab font color then gives white text below, not defaultFontColor.
        bgColor = MCSApplication.backgroundColor;
        fontColor = MCSApplication.defaultFontColor;
        if (tab != null) {
            iconUrl = tab.getICON_URL();
            bgColor = tab.getTAB_BG_COLOR();
            fontColor = tab.getTAB_TEXT_COLOR();
            // A null or empty TAB_BG_COLOR leaves the view's background as laid out; any other
            // value must be a color string that Color.parseColor accepts.
            if (bgColor != null && !bgColor.isEmpty()) view.setBackgroundColor(Color.parseColor(bgColor));
        }
        // 10% of the screen height: 1920 px gives a 192 px header and a 96 x 96 icon.
        int headerHeight = (int) (getResources().getDisplayMetrics().heightPixels * .1);
        if (tab != null) headerTitle.setText(tab.getTAB_NAME());
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerLayoutParams.setMargins(0, 0, 0, 1);
        header.setLayoutParams(headerLayoutParams);

        if (bgColor != null && !bgColor.isEmpty()) {
            // A null or empty background, with or without a tab, falls back to the application
            // background color.
            header.setBackgroundColor(Color.parseColor(bgColor));
        } else {
            header.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));
        }
        if (fontColor != null && !fontColor.isEmpty()) {
            headerTitle.setTextColor(Color.parseColor(fontColor));
            headerImage.setColorFilter(Color.parseColor(fontColor), Mode.SRC_ATOP);
        } else {
            headerTitle.setTextColor(Color.WHITE);
            headerImage.setColorFilter(Color.WHITE, Mode.SRC_ATOP);
        }
        /************* load image **********/
        if (AppUtils.isNetworkAvailable(activity) && URLUtil.isValidUrl(iconUrl)) {
            // The icon loads only when online and the URL is valid, with the loading drawable
            // meanwhile and the launcher icon on failure; in every other case the icon view is
            // hidden.
            Picasso.with(activity).load(iconUrl).placeholder(getResources().getDrawable(R.drawable.loading))
                    .error(getResources().getDrawable(R.drawable.ic_launcher)).resize(headerHeight / 2, headerHeight / 2).centerCrop().into(headerImage);
        } else {
            headerImage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    @Override
    public void onListItemClick(ListView listView, View itemView, int position, long id) {
        // The row position matches councilInfos. Integer.parseInt throws NumberFormatException if
        // TAB_ID is not a plain integer.
        Intent openMap = new Intent(activity, MapActivity.class);
        openMap.putExtra("index", position);
        openMap.putExtra("tab_id", Integer.parseInt(tab.getTAB_ID()));
        startActivity(openMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(getClass(), "Display View:" + (tab != null ? tab.getDISPLAY_VIEW() : null));
        // Only "LIST_VIEW", in any case, selects the list. No tab, null or any other value uses the
        // grid. gridView is assigned in initHeader, so this must run after onCreateView.
        if (tab != null && tab.getDISPLAY_VIEW() != null && tab.getDISPLAY_VIEW().equalsIgnoreCase("LIST_VIEW")) {
            // The list gets its adapter and the grid is left untouched.
            setListAdapter(new CouncilListAdapter());
        } else {
            // A new adapter on each resume rebuilds the grid from councilInfos.
            CouncilGridAdapter mAdapter = new CouncilGridAdapter();
            gridView.setAdapter(mAdapter);
            gridView.setVisibility(View.VISIBLE);
            // Uses the tab background when it is set, otherwise the application background.
            if (tab != null && tab.getTAB_BG_COLOR() != null && !tab.getTAB_BG_COLOR().isEmpty()) gridView.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
            else gridView.setBackgroundColor(Color.parseColor(MCSApplication.backgroundColor));

            // Sends the same extras as onListItemClick, with the grid position as the index.
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    Intent openMap = new Intent(activity, MapActivity.class);
                    openMap.putExtra("index", position);
                    openMap.putExtra("tab_id", Integer.parseInt(tab.getTAB_ID()));
                    startActivity(openMap);

                }
            });
        }

    }

    /** Displays list view **/
    class CouncilListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        /**
         * Reassigned on every getView call; only its value during the current call is used.
         */
        ViewHolder holder;

        public CouncilListAdapter() {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return councilInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their child views cached in a ViewHolder on the tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.login_options_item_layout, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textTitleHomeListItem);
                holder.contentView = (TextView) convertView.findViewById(R.id.textContentHomeListItem);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageHomeListItem);
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.list_item_parent);

                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
            }
            LayoutUtils.applyStyle(holder.parentLayout);
            /**
             * Setting Colors
             ***/
            if (tabColors.size() > 0 && tab.getTAB_TEXT_COLOR() != null) {
                // With four colors, row 5 uses 5 % 4 = 1, the second color.
                int clrIndex = position % tabColors.size();
                holder.parentLayout.setBackgroundColor(Color.parseColor(tabColors.get(clrIndex)));
                holder.iconView.setColorFilter(Color.parseColor(tab.getTAB_TEXT_COLOR()), Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
                holder.contentView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
            } else if (tab.getTAB_TEXT_COLOR() != null && tab.getTAB_BG_COLOR() != null && !tab.getTAB_TEXT_COLOR().isEmpty() && !tab.getTAB_BG_COLOR().isEmpty()) {
                holder.parentLayout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
                holder.iconView.setColorFilter(Color.parseColor(tab.getTAB_TEXT_COLOR()), Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
                holder.contentView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
            } else {

                holder.iconView.setColorFilter(Color.parseColor(MCSApplication.itemTextColor), Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
                holder.contentView.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
            }

            holder.titleView.setText(councilInfos.get(position).getNAME());
            // List rows show only the name; the content line is hidden on every row.
            holder.contentView.setVisibility(View.GONE);
            // The icon shows only when SHOW_ICON is "1", ignoring case, and the entry's ICON is a
            // valid URL; otherwise the icon view is hidden.
            if (tab.getSHOW_ICON() != null && !tab.getSHOW_ICON().isEmpty() && tab.getSHOW_ICON().equalsIgnoreCase("1") && URLUtil.isValidUrl(councilInfos.get(position).getICON())) {
                holder.iconView.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(councilInfos.get(position).getICON()).placeholder(getResources().getDrawable(R.drawable.loading))
                        .error(getResources().getDrawable(R.drawable.ic_launcher)).centerCrop()
                        .resize((int) getResources().getDimension(R.dimen.list_item_image_height), (int) getResources().getDimension(R.dimen.list_item_image_width)).into(holder.iconView);

            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    /**
     * Caches a cell's views; the grid adapter never fills contentView, because its cells have no
     * content line.
     */
    static class ViewHolder {
        TextView titleView, contentView;
        ImageView iconView;
        LinearLayout parentLayout;
    }

    class CouncilGridAdapter extends BaseAdapter {
        /**
         * Created with the adapter in onResume, after onAttach, so activity is already set.
         */
        LayoutInflater inflater = LayoutInflater.from(activity);

        ViewHolder holder;

        public CouncilGridAdapter() {}

        @Override
        public int getCount() {
            return councilInfos.size();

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
            // The grid uses the same inflate-once, tag-cached scheme as the list adapter.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_layout, parent, false);

                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.textTitleHomeListItem);
                holder.iconView = (ImageView) convertView.findViewById(R.id.imageHomeListItem);
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.grid_layout_parent);
                convertView.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ViewHolder) convertView.getTag();
            }
            LayoutUtils.applyStyle(holder.parentLayout);
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Half the screen width less 2 px for the 1 px margins on either side: 1080 px gives
            // 538.
            int width = screenWidth / 2 - 2;
            int height = (int) (screenHeight * .15);

            // Five rows fit into the screen height that remains after removing 20% plus the status
            // and navigation bars. With 1920 px, 63 px and 168 px: (1920 - 384 - 231) / 5 = 261. The
            // cell is then 259 after the 1 px margins.
            itemHeight = (int) (metrics.heightPixels - (metrics.heightPixels * .20) - (AppUtils.getStatusBarHeight(activity) + AppUtils.getNavigationBarHeight(activity))) / 5;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, itemHeight - 2);
            layoutParams.setMargins(1, 1, 1, 1);
            /************* Setting Colors **********************/
            holder.parentLayout.setLayoutParams(layoutParams);
            // Made visible first, because a recycled cell may have had its icon hidden for an
            // earlier entry.
            holder.iconView.setVisibility(View.VISIBLE);
            // In the middle case HEADER_FONT_IMAGE_COLOR takes priority over TAB_TEXT_COLOR for
            // the icon and title. If neither is set, this call sets no colors and the cell keeps
            // whatever it had.
            if (tabColors.size() > 0 && tab.getTAB_TEXT_COLOR() != null) {
                int clrIndex = position % tabColors.size();
                holder.parentLayout.setBackgroundColor(Color.parseColor(tabColors.get(clrIndex)));
                holder.iconView.setColorFilter(Color.parseColor(tab.getTAB_TEXT_COLOR()), Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
            } else if (tab.getTAB_BG_COLOR() != null && !tab.getTAB_BG_COLOR().isEmpty()) {
                if (tab.getHEADER_FONT_IMAGE_COLOR() != null && !tab.getHEADER_FONT_IMAGE_COLOR().isEmpty()) {
                    holder.parentLayout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
                    holder.iconView.setColorFilter(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()), Mode.SRC_ATOP);
                    holder.titleView.setTextColor(Color.parseColor(tab.getHEADER_FONT_IMAGE_COLOR()));
                }
                else if (tab.getTAB_TEXT_COLOR() != null && !tab.getTAB_TEXT_COLOR().isEmpty()) {
                    holder.parentLayout.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
                    holder.iconView.setColorFilter(Color.parseColor(tab.getTAB_TEXT_COLOR()), Mode.SRC_ATOP);
                    holder.titleView.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
                }
            } else {
                holder.iconView.setColorFilter(Color.parseColor(MCSApplication.itemTextColor), Mode.SRC_ATOP);
                holder.titleView.setTextColor(Color.parseColor(MCSApplication.itemTextColor));
            }

            // councilInfos.get(position) supplies the name for the title.
            holder.titleView.setText(councilInfos.get(position).getNAME());

            if (tab.getSHOW_ICON() != null && !tab.getSHOW_ICON().isEmpty() && tab.getSHOW_ICON().equalsIgnoreCase("1") && URLUtil.isValidUrl(councilInfos.get(position).getICON())) {
                holder.iconView.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(councilInfos.get(position).getICON()).placeholder(getResources().getDrawable(R.drawable.loading))
                        .error(getResources().getDrawable(R.drawable.ic_launcher)).resize(width / 3, itemHeight / 2).centerCrop().into(holder.iconView);

                int length = councilInfos.get(position).getNAME().length();
                Logger.log(getClass(), "Screen Density:" + activity.getResources().getDisplayMetrics().densityDpi);
                // Off TV density, names of 21 to 39 characters get 14 sp on one ellipsized line,
                // 15 to 19 get 16 sp, and 14 or fewer get 18 sp. Lengths of exactly 20 or 40 and
                // above leave the size unchanged, and TV density always gets 20 sp.
                if (activity.getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_TV) {
                    if (length > 20 && length < 40) {
                        holder.titleView.setTextSize(14);
                        holder.titleView.setSingleLine(true);
                        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
                    } else if (length > 14 && length < 20) holder.titleView.setTextSize(16);
                    else if (length <= 14) holder.titleView.setTextSize(18);
                } else holder.titleView.setTextSize(20);

            } else {
                // Without an icon the title fills the whole cell and may wrap onto several lines.
                holder.titleView.setSingleLine(false);
                holder.iconView.setVisibility(View.GONE);
                LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                holder.titleView.setLayoutParams(txtLayoutParams);
            }
            return convertView;
        }

    }
}
