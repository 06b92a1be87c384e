package tordavia.radiospor.com.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Bound by ScheduleClient; sets the AlarmManager alarm that starts NotifyService for a station.
 */
public class ScheduleService extends Service {

	private final IBinder mBinder = new ServiceBinder();

	public class ServiceBinder extends Binder {
		ScheduleService getService() {
			// This gives the service object itself, which works only for a caller in the same
			// process.
			return ScheduleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * The alarm id is the request code too, so alarms with different ids do not replace each
	 * other.
	 */
	public void setAlarm(Calendar c, String name, int id) {
		Intent intent = new Intent(this, NotifyService.class);
		intent.putExtra(NotifyService.INTENT_NOTIFY, true);
		intent.putExtra("medicinename", name);
		// The alarm test reads "id" back from the saved intent to find the station stored under
		// that alarm.
		intent.putExtra("id", id);
		PendingIntent pendingIntent = PendingIntent.getService(this, id, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds and wakes the device. A time already past fires
		// at once, so the caller must move a past time to a later day.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
	}
}
