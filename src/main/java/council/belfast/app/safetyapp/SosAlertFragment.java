/*
 * Each tick of tickTask decrements countdown, updates the text, and either calls startCountdown to
 * post the next tick a second later or stops at zero with a dialog. Every post goes through a new
 * Handler stored in the handler field, so that field holds the handler with the pending tick, and
 * onClick and onDestroyView cancel through it.
 */
package council.belfast.app.safetyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

/**
 * Once the view is created, counts down from 10 once per second and then shows the sent message.
 * Both buttons stop the countdown and show a dialog.
 */
public class SosAlertFragment extends Fragment implements View.OnClickListener {
    FragmentActivity activity;
    private Button abortButton, sendButton;
    Handler handler;
    /**
     * Decremented before it is shown, so the first text, one second in, reads 9, and the sent
     * dialog follows the tenth tick.
     */
    int countdown = 10;
    TextView countDownView;
    Runnable tickTask = new Runnable() {

        @Override
        public void run() {
            countDownView.setText("Sending in ".concat(String.valueOf(--countdown)).concat(" seconds."));
            if (countdown == 0) {
                showAlert("Alert sent to support@alerts.example");
                countDownView.setText("Alert sent to support@alerts.example");
            } else startCountdown();

        }
    };

    private Tab tab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.send_sos_alert_layout, container, false);
        countDownView = (TextView) view.findViewById(R.id.count_down_tv);
        abortButton = (Button) view.findViewById(R.id.btn_abort);
        sendButton = (Button) view.findViewById(R.id.btn_send);
        countDownView.setTextColor(Color.RED);
        abortButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Reset so that a recreated view starts again from 10 rather than where an earlier view
        // stopped.
        countdown = 10;
        startCountdown();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes any pending tick so that no text update or dialog is attempted after the view is
        // gone.
        handler.removeCallbacks(tickTask);
        super.onDestroyView();
    }

    public void startCountdown() {
        // Handler() binds to the looper of the calling thread, here the main thread, so each tick
        // runs on the UI thread.
        handler = new Handler();
        handler.postDelayed(tickTask, 1000);
    }

    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setTitle("Alert");
        builder.setCancelable(true);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onClick(View view) {
        // Either button stops the countdown before showing its dialog; if no tick is pending this
        // does nothing.
        handler.removeCallbacks(tickTask);
        switch (view.getId()) {
        case R.id.btn_abort:
            showAlert("Sending Aborted");
            break;

        case R.id.btn_send:
            showAlert("Alert sent to support@alerts.example");
            break;
        }

    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }
}
