/*
 * Schedules alarms through a bound ScheduleService. doBindService asks for the binding, and the
 * connection callback stores the service once it is connected and clears it on disconnect.
 * setAlarmForNotification forwards each alarm to whichever service is stored at that moment.
 */
package tordavia.radiospor.com.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Calendar;

/**
 * Binds to ScheduleService and hands it the alarms to set; the binding must be connected before
 * setAlarmForNotification is called.
 */
public class ScheduleClient {

	/**
	 * Set only by onServiceConnected and reset to null by onServiceDisconnected, so it stays null
	 * until the binding has completed.
	 */
	private ScheduleService mBoundService;
	private Context mContext;

	public ScheduleClient(Context context) {
		mContext = context;
	}

	public void doBindService() {
		mContext.bindService(new Intent(mContext, ScheduleService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBoundService = ((ScheduleService.ServiceBinder) service).getService();
		}

		public void onServiceDisconnected(ComponentName className) {
			mBoundService = null;
		}
	};

	public void setAlarmForNotification(Calendar c, String name, int id) {
		mBoundService.setAlarm(c, name, id);
	}
}
