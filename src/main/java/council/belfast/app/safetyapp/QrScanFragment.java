/*
 * Shows a header styled from the tab, starts a barcode scan through the ZXing scan intent, and
 * opens any URL the scan returns in a web view fragment. The scan is launched once while the view
 * is built, from initHeader, and again each time the button is tapped. Both launches use request
 * code 0, so onActivityResult treats them alike. A returned URL is written into the Tab given to
 * setTab before that tab is handed to a new WebViewFragment, which replaces the content area and
 * goes on the back stack. Without a network, a dialog offers to scan again instead.
 */
package council.belfast.app.safetyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import council.belfast.app.MCSApplication;
import council.belfast.app.fragments.WebViewFragment;
import council.belfast.app.pojos.TEXT_MESSAGES;
import council.belfast.app.tabs.Tab;
import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.Logger;
import council.thanet.android.app.R;

public class QrScanFragment extends Fragment implements View.OnClickListener {

    FragmentActivity activity;
    private Button scanButton;
    private TEXT_MESSAGES messages;
    private Tab tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text for the offline dialog and its buttons comes from this application-wide object,
        // read once here; showDialog reads it, so onCreate has to run before any scan result is
        // handled.
        messages = MCSApplication.textMessages;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.qr_code_layout, container, false);
        scanButton = (Button) view.findViewById(R.id.scan_qr_code_btn);
        scanButton.setOnClickListener(this);
        // Resource id 0 removes the button's background drawable.
        scanButton.setBackgroundResource(0);
        initHeader(view);

        return view;
    }

    private void initHeader(View view) {
        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.nestedtabs_header);
        TextView headerTitle = (TextView) view.findViewById(R.id.home_frag_title);
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_icon);

        String iconUrl = "";
        String title = "";
        String bgColor = "", fontColor = "";

        // Without a tab the four strings stay empty, so the header falls back to the application
        // background color, white text and a hidden icon.
        if (tab != null) {
            iconUrl = tab.getICON_URL();
            title = tab.getTAB_NAME();
            bgColor = tab.getTAB_BG_COLOR();
            fontColor = tab.getTAB_TEXT_COLOR();
        }
        // The header is 10% of the screen height: a 1920 px screen gives 192 px, and the icon
        // below is resized to 96 x 96.
        int headerHeight = (int) (getResources().getDisplayMetrics().heightPixels * .1);
        headerTitle.setText(title);
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerLayoutParams.setMargins(0, 0, 0, 1);
        header.setLayoutParams(headerLayoutParams);

        if (bgColor != null && !bgColor.isEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // tab colors must be in a form it accepts.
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
            // The icon loads only when online and the URL is valid; Picasso shows the loading
            // drawable meanwhile and the launcher icon if the download fails, and in every other
            // case the icon view is hidden.
            Picasso.with(activity).load(iconUrl).placeholder(getResources().getDrawable(R.drawable.loading))
                    .error(getResources().getDrawable(R.drawable.ic_launcher)).resize(headerHeight / 2, headerHeight / 2).centerCrop().into(headerImage);
        } else {
            headerImage.setVisibility(View.GONE);
        }
        // Launching here means that opening this fragment goes straight to the scanner. An
        // exception, such as ActivityNotFoundException when no app handles the action, is shown in
        // a toast instead of stopping the view setup.
        try {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            // Asks the scanner to accept both QR codes and product barcodes.
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ERROR:" + e, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the toasts, dialogs, Picasso and the fragment manager; onAttach runs before
        // onCreate and onCreateView, so it is set by the time they use it.
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.scan_qr_code_btn:
            scanQrCode();
            break;
        }
    }

    /**
     * Makes the same launch as initHeader; called by the button and by the OK button of the
     * offline dialog.
     */
    protected void scanQrCode() {
        try {
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "ERROR:" + e, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 matches both launches. A cancelled scan or content that is not a URL
        // does nothing.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String qrContent = intent.getStringExtra("SCAN_RESULT");
                Logger.log(getClass(), "" + qrContent);
                if (URLUtil.isValidUrl(qrContent)) loadWebFragment(tab, qrContent);
            }
        }
    }

    private void loadWebFragment(Tab tab, String url) {
        Logger.log(getClass(), "=======Loading webview fragment========");
        if (AppUtils.isNetworkAvailable(activity)) {
            // This changes the Tab object passed to setTab, so the tab keeps the scanned URL after
            // the web view closes.
            tab.setTAB_URL(url);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setTab(tab);
            // Whatever is in realtabcontent is replaced; since the transaction is on the back
            // stack, Back returns to this fragment.
            fragmentTransaction.replace(R.id.realtabcontent, webViewFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            // Offline: OK reopens the scanner so the user can try again, and Cancel only closes
            // the dialog.
            showDialog(messages.getCOMMON_MESSAGE(), messages.getCOMMON_CHECK_YOUR_INTERNET(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scanQrCode();
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Button labels come from messages, so this relies on onCreate having run.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onClickOk, DialogInterface.OnClickListener onClickCancel) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(messages.getOK_BUTTON(), onClickOk)
                .setNegativeButton(messages.getCANCEL_BUTTON(), onClickCancel).show();
    }

    public void setTab(Tab tab) {
        this.tab = tab;

    }
}
