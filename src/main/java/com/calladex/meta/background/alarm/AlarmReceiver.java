package com.calladex.meta.background.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.calladex.meta.R;

/**
 * Gets the broadcast Alarms schedules. It shows a notification with the alarm's note, plays its
 * ringtone (the default alarm sound when it has none), vibrates when asked, then lets Alarms
 * schedule the next ring or turn a one-time alarm off.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";
	private static final String CHANNEL_ID = "alarm";
	/** The alarm screen the notification opens. */
	private static final String ALARM_SCREEN = "com.calladex.meta.home.view.Alarmclock";
	private static final long[] VIBRATE_PATTERN = { 0, 800, 400, 800, 400, 800 };
	/** Kept so the sound is not collected while it plays. */
	private static Ringtone ringtone;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Alarms.ALARM_ALERT_ACTION.equals(intent.getAction())) {
			return;
		}
		int id = intent.getIntExtra(Alarms.ALARM_ID, -1);
		Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
		// A deleted or switched-off alarm whose broadcast was still pending stays silent.
		if (alarm == null || !alarm.enabled) {
			Log.d(TAG, "alarm " + id + " missing or disabled");
			return;
		}
		showNotification(context, alarm);
		playAlert(context, alarm);
		Alarms.alarmFired(context, alarm);
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, Alarm alarm) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String label = TextUtils.isEmpty(alarm.label) ? context
				.getString(R.string.alarm_default_label) : alarm.label;
		String time = (alarm.hour < 10 ? "0" + alarm.hour : "" + alarm.hour) + ":"
				+ (alarm.minutes < 10 ? "0" + alarm.minutes : "" + alarm.minutes);
		// Named by string so this package does not depend on the home screens.
		Intent open = new Intent();
		open.setClassName(context, ALARM_SCREEN);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent content = PendingIntent.getActivity(context, alarm.id, open, flags);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.alarm_channel_name),
					NotificationManager.IMPORTANCE_HIGH);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(label)
				.setContentText(time)
				.setContentIntent(content)
				.setAutoCancel(true);
		manager.notify(alarm.id, builder.build());
	}

	private void playAlert(Context context, Alarm alarm) {
		Uri alert = alarm.alert;
		if (alert == null) {
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		ringtone = RingtoneManager.getRingtone(context, alert);
		if (ringtone != null) {
			ringtone.play();
		}
		if (alarm.vibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(VIBRATE_PATTERN, -1);
			}
		}
	}
}
