/*
 * Lists the councillors of one ward and lets the user call, email or open any of them. Before the
 * fragment is shown, the host sets the tab, the colour and the ward through setTab, setBackground
 * and setWard. onCreateView loads the stored Members and builds the header from the tab. Each
 * onResume filters the members by ward into councillors, which the adapter, the button listeners
 * and showMember all index by list position. onStop records how long the tab was shown through
 * AppUtils.recordUsage.
 */
package council.belfast.app.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import council.belfast.app.MCSApplication;
import council.belfast.app.pojos.CLIENT_PARAMS;
import council.belfast.app.pojos.MEMBER;
import council.belfast.app.pojos.Members;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.LayoutUtils;
import council.belfast.app.utils.Logger;
import council.belfast.app.utils.ObjectStore;
import council.thanet.android.app.R;

import java.util.ArrayList;

/**
 * Row taps open a detail screen for the councillor at the tapped position.
 */
public class CouncillorsFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * headerFontColor comes from the tab in onCreateView; wardId and subtitle come from setWard.
     */
    private String backgroundColor, headerFontColor,wardId,subtitle;
    private FragmentActivity host;
    private long startTime;
    private TEXT_MESSAGES textMessages;
    private CLIENT_PARAMS clientParams;
    private Tab tab;
    private GridView gridView;
    private Members members;
    /**
     * Photo edge length in pixels, set in onCreateView to 15% of the screen height and used by the
     * adapter for every photo.
     */
    private int iconSize;



    /**
     * Rebuilt from members on every onResume call. A list position indexes this list, both in the
     * adapter and in showMember.
     */
    ArrayList<MEMBER> councillors = new ArrayList<MEMBER>();

    /**
     * Must be set before onCreateView, which reads the tab's name and icon URL without a null
     * check.
     */
    public void setTab(Tab tab) {
        this.tab = tab;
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

        // Both objects are loaded from ObjectStore under their class's simple name as the key;
        // members is then read in onResume.
        clientParams = (CLIENT_PARAMS) ObjectStore.load(CLIENT_PARAMS.class.getSimpleName(), host, null);
        members = (Members) ObjectStore.load(Members.class.getSimpleName(), host, null);
        textMessages = AppUtils.getTextMessages(host);

        // The header font colour can come only from the tab; without a tab, or with an empty
        // value, the app default is used.
        if (tab != null)
            headerFontColor = tab.getHEADER_FONT_IMAGE_COLOR();


        View v = inflater.inflate(R.layout.councillors_layout, container, false);

        RelativeLayout layout = (RelativeLayout) v
                .findViewById(R.id.home_fragment_layout);

        LayoutUtils.applyStyle(layout);

        // Logs the height from the inflated view's layout params, which come from the container it
        // was inflated against.
        Logger.log(this.getClass(), "===========view height====" + v.getLayoutParams().height);
        TextView tv = (TextView) v.findViewById(R.id.home_frag_title);
        TextView textSubtitle = (TextView) v.findViewById(R.id.sub_title);
        ImageView iconView = (ImageView) v.findViewById(R.id.header_icon);
        gridView = (GridView) v.findViewById(R.id.gridview);
        LinearLayout nestedtabs_header = (LinearLayout) v.findViewById(R.id.nestedtabs_header);

        iconView.setVisibility(View.VISIBLE);
        nestedtabs_header.setVisibility(View.VISIBLE);

        // A null or empty colour falls back to MCSApplication.backgroundColor for the root, grid
        // and header.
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

        if (headerFontColor != null && !headerFontColor.isEmpty()) {

            tv.setTextColor(Color.parseColor(headerFontColor));
            textSubtitle.setTextColor(Color.parseColor(headerFontColor));
            iconView.setColorFilter(Color.parseColor(headerFontColor), PorterDuff.Mode.SRC_ATOP);

        } else {
            tv.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
            textSubtitle.setTextColor(Color.parseColor(MCSApplication.defaultFontColor));
            iconView.setColorFilter(Color.parseColor(MCSApplication.defaultFontColor), PorterDuff.Mode.SRC_ATOP);
        }

        tv.setText(tab.getTAB_NAME());

        // The subtitle view keeps its layout text when no subtitle was given.
        if(subtitle!=null)
            textSubtitle.setText(subtitle);

        // For example, a 1920 px screen gives a header of 230 px (230.4 truncated) and a photo
        // size of 288 px.
        int headerHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.12);
        iconSize = (int) (getResources().getDisplayMetrics().heightPixels * 0.15);

        android.widget.RelativeLayout.LayoutParams deParams = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        deParams.setMargins(0, 0, 0, 1);
        nestedtabs_header.setLayoutParams(deParams);

        // The header icon is fetched only when a network is available and the URL is valid;
        // otherwise the icon is hidden. It is sized to half the header height, e.g. 115 px.
        if (AppUtils.isNetworkAvailable(host) && URLUtil.isValidUrl(tab.getHOME_ICON_URL())) {

            com.squareup.picasso.Picasso.with(host).load(tab.getHOME_ICON_URL())
                    .placeholder(getResources().getDrawable(
                            R.drawable.loading))
                    .error(getResources().getDrawable(
                            R.drawable.ic_launcher))
                    .resize(headerHeight / 2, headerHeight / 2).centerCrop()
                    .into(iconView);

        } else
            iconView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared first so that repeated resumes do not add the same councillors twice.
        councillors.clear();

        if (members != null && members.getMEMBERS().size() > 0) {


            for (int i = 0; i < members.getMEMBERS().size(); i++) {

                // Matching ignores case; a null wardId matches no member, so the list is empty but
                // the adapter is still set.
                if (wardId != null && wardId.equalsIgnoreCase(members.getMEMBERS().get(i).getWARD_ID())) {

                    councillors.add(members.getMEMBERS().get(i));
                }

            }

            setListAdapter(new CouncillorAdapter());

            getListView().setBackgroundColor(Color.parseColor(backgroundColor));
            getListView().setOnItemClickListener(this);

            // Unlike the list background, the dividers are always white.
            getListView().setDivider(new ColorDrawable(Color.WHITE));
            getListView().setDividerHeight(2);


        }

        // This is the start of the period that onStop reports as active_time.
        startTime = System.currentTimeMillis();


    }

    @Override
    public void onStop() {
        super.onStop();

        // record how long the tab was shown
        ContentValues contentValues = new ContentValues();

        // The three values come from separate clock reads, so end_ts can be a few milliseconds
        // later than start_ts plus active_time.
        contentValues.put("active_time", System.currentTimeMillis() - startTime);
        contentValues.put("end_ts", System.currentTimeMillis());
        contentValues.put("start_ts", startTime);
        contentValues.put("type", "TAB");

        // type_pk is written only when a tab is set; the usage record is sent either way.
        if (tab != null)
            contentValues.put("type_pk", tab.getTAB_ID());
        AppUtils.recordUsage(host, contentValues);
    }

    /**
     * Only the superclass runs here; the taps are handled in onItemClick, which onResume registers
     * as the list's listener.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

    }




    /**
     * Opens a CouncillorDetailFragment for the councillor at this position, passing on the same
     * tab and colour, and replaces realtabcontent with it. Adding the change to the back stack
     * means Back returns to this list.
     */
    private void showMember(int position) {
        FragmentTransaction ft = host.getSupportFragmentManager().beginTransaction();

        Fragment frag = Fragment.instantiate(host,
                CouncillorDetailFragment.class.getName());

        ((CouncillorDetailFragment)frag).setTab(tab);
        ((CouncillorDetailFragment)frag).setMember(councillors.get(position));
        ((CouncillorDetailFragment)frag).setBackground(backgroundColor);

        ft.replace(R.id.realtabcontent, frag);
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.commit();

    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View childView,
                            int pos, long id) {

        showMember(pos);
    }


    /**
     * This is read in onCreateView, in onResume and for every row, so set it before the fragment is
     * shown.
     */
    public void setBackground(String backgroundColor) {
        // No default is applied here, so the value stays null until this is called.
        this.backgroundColor = backgroundColor;
    }

    /**
     * wardId is the ward compared against each member's WARD_ID; subtitle is shown under the title when
     * not null.
     */
    public void setWard(String wardId, String subtitle) {

        // Takes effect at the next onResume, which is where the councillors list is rebuilt from
        // this ward.
        this.wardId = wardId;
        this.subtitle = subtitle;
    }

    /**
     * Binds one row per filtered councillor; getItem returns null and getItemId returns 0, so only
     * the row views matter.
     */
    class CouncillorAdapter extends BaseAdapter {

        LayoutInflater inflater;
        CouncillorViewHolder holder;

        CouncillorAdapter() {
            Logger.log(this.getClass(), "===More MoreListAdapter==");
            inflater = LayoutInflater.from(host);

        }

        public int getCount() {

            // Follows councillors, so the count changes only when onResume rebuilds and resets the
            // adapter.
            return councillors.size();

        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;

            // Rows are inflated and looked up once; the holder is kept in the view tag for
            // recycled rows.
            if (vi == null) {

                vi = inflater.inflate(R.layout.councillors_row_layout, parent,
                        false);

                holder = new CouncillorViewHolder();

                holder.nameView = (TextView) vi
                        .findViewById(R.id.councillor_name);
                holder.addressView = (TextView) vi
                        .findViewById(R.id.councillor_address);
                holder.photoView = (ImageView) vi
                        .findViewById(R.id.councillor_imgvw);
                holder.callButton = (ImageView) vi.findViewById(R.id.call_btn);
                holder.emailButton = (ImageView) vi
                        .findViewById(R.id.email_btn);
                holder.arrowButton = (ImageView) vi
                        .findViewById(R.id.arrow_btn);
                holder.parentLayout = (LinearLayout) vi
                        .findViewById(R.id.parent_layout);

                vi.setTag(holder);
            } else
                holder = (CouncillorViewHolder) vi.getTag();

            LayoutUtils.applyStyle(holder.parentLayout);

            // The call and email buttons are tinted with the background colour only when one was
            // set; otherwise they keep their drawable colours.
            if (backgroundColor != null) {
                holder.callButton.setColorFilter(
                        Color.parseColor(backgroundColor), PorterDuff.Mode.SRC_ATOP);
                holder.emailButton.setColorFilter(
                        Color.parseColor(backgroundColor), PorterDuff.Mode.SRC_ATOP);
            }

            // the row position is carried in the button id for the click listeners
            holder.callButton.setId(position);
            // A new listener replaces the previous one on every bind, so a recycled button always
            // acts on its current position.
            holder.callButton.setOnClickListener(new CallClickListener(this));

            holder.emailButton.setId(position);
            holder.emailButton.setOnClickListener(new EmailClickListener(this));

            holder.nameView.setText(councillors.get(position).getNAME());

            // Forced visible on every bind because a recycled row is reused for a different
            // councillor.
            holder.photoView.setVisibility(View.VISIBLE);

            String encodedURL = "";

            try {
                // Characters in the allowed set are left as they are, so the URL's scheme, path
                // and query stay intact while others such as spaces are escaped, e.g. "a b.jpg"
                // becomes "a%20b.jpg".
                encodedURL = Uri.encode(
                        councillors.get(position).getPHOTO_URL(),
                        "@#&=*+-_.,:!?()/~'%");
            } catch (Exception e) {

            }

            Logger.log(this.getClass(), encodedURL + "");

            // Picasso loads the photo asynchronously and centre-crops it to an iconSize square,
            // with a loading drawable until it arrives and the launcher icon if the load fails.
            com.squareup.picasso.Picasso.with(host).load(encodedURL)
                    .placeholder(getResources().getDrawable(
                            R.drawable.loading))
                    .error(getResources().getDrawable(
                            R.drawable.ic_launcher)).resize(iconSize , iconSize ).centerCrop()
                    .into(holder.photoView);


            return vi;
        }

    }

    /** Dials the councillor whose position is the tapped button's id. */
    class CallClickListener implements View.OnClickListener {
        /**
         * The adapter argument is not kept; onClick reads councillors directly.
         */
        CallClickListener(CouncillorAdapter adapter) {
        }

        @Override
        public void onClick(View view) {
            // ACTION_DIAL opens the dialler with the number filled in and does not place the call
            // itself.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + councillors.get(view.getId()).getPHONE())));
        }
    }

    /** Writes an email to the councillor whose position is the tapped button's id. */
    class EmailClickListener implements View.OnClickListener {
        /**
         * The adapter argument is not kept; onClick reads councillors directly.
         */
        EmailClickListener(CouncillorAdapter adapter) {
        }

        @Override
        public void onClick(View view) {
            // ACTION_SENDTO with a mailto URI is answered only by email apps, which open a new
            // message to this address.
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + councillors.get(view.getId()).getEMAIL())));
        }
    }

    static class CouncillorViewHolder {

        TextView nameView;
        TextView addressView;
        LinearLayout parentLayout;
        ImageView photoView, callButton, emailButton, arrowButton;
    }



}
