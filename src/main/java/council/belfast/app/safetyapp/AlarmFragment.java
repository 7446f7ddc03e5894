/*
 * Shows the alarm screen under a title styled from the Tab given by setTab, and toggles a
 * ToneGenerator from its button. The first press creates the generator and starts the tone. The
 * next press, or the view being destroyed, stops and releases it through stopAlarm, which also
 * resets the button text. The generator field doubles as the on/off state: non-null means
 * sounding.
 */
package council.belfast.app.safetyapp;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import council.belfast.app.tabs.Tab;
import council.thanet.android.app.R;

/**
 * A personal alarm: the button sounds a loud tone on the alarm stream until it is pressed again or
 * the screen is left.
 */
public class AlarmFragment extends Fragment implements View.OnClickListener {
	private Tab tab;
	private Button alarmButton;
	private ToneGenerator alarm;

	/**
	 * Must be called before onCreateView runs, because the view reads this tab's name and colours
	 * and would fail on null.
	 */
	public void setTab(Tab tab) {
		this.tab = tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarm_layout, container, false);
		TextView title = (TextView) view.findViewById(R.id.home_frag_title);
		title.setText(tab.getTAB_NAME());
		title.setBackgroundColor(Color.parseColor(tab.getTAB_BG_COLOR()));
		title.setTextColor(Color.parseColor(tab.getTAB_TEXT_COLOR()));
		alarmButton = (Button) view.findViewById(R.id.btn_alarm);
		alarmButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		if (alarm == null) {
			alarm = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
			alarm.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK);
			alarmButton.setText(R.string.alarm_stop);
		} else {
			stopAlarm();
		}
	}

	@Override
	public void onDestroyView() {
		stopAlarm();
		super.onDestroyView();
	}

	private void stopAlarm() {
		if (alarm != null) {
			alarm.stopTone();
			// release frees the generator. Nulling the field then marks the alarm as off, so the
			// next press builds a fresh generator instead of reusing a released one.
			alarm.release();
			alarm = null;
			alarmButton.setText(R.string.alarm_start);
		}
	}
}
