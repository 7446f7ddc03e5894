/*
 * Stores each incoming message text under its own time key in one private preferences file, and
 * getMessages gives readers that same file.
 */
package council.belfast.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives the council's push messages as GCM delivers them to this registered app (the
 * com.google.android.c2dm.intent.RECEIVE broadcast, declared in the manifest) and keeps each
 * message's text (the "message" extra) in the "push_messages" preferences, keyed by the time it came.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static SharedPreferences getMessages(Context context) {
		return context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// A broadcast without a "message" extra stores nothing.
		if (message == null) {
			return;
		}
		SharedPreferences messages = getMessages(context);
		long time = System.currentTimeMillis();
		// Two messages in the same millisecond keep their order.
		while (messages.contains(String.valueOf(time))) {
			// If key 1000 is taken, the message goes under 1001, or under the first free key after
			// that.
			time++;
		}
		// commit writes synchronously, so the key is already stored when the next broadcast runs
		// its contains check.
		messages.edit().putString(String.valueOf(time), message).commit();
	}
}
