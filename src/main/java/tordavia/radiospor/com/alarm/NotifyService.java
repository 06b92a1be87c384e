/*
 * Handles alarm start requests. When the start intent carries the INTENT_NOTIFY flag, the service
 * makes sure a BackgroundMusicPlayer is running and posts a notification that opens
 * PlayerActivity. It then schedules a task that loads the alarm's station from the database and
 * gives it to the player. The task tries again every 2000 ms until a player instance exists.
 * Binding returns a ServiceBinder that exposes this instance.
 */
package tordavia.radiospor.com.alarm;

import tordavia.radiospor.com.BackgroundMusicPlayer;
import tordavia.radiospor.com.PlayerActivity;
import tordavia.radiospor.com.R;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

public class NotifyService extends Service
{
	private NotificationManager mNM;
	private final IBinder mBinder = new ServiceBinder();
	/**
	 * The extra key a caller sets to true to ask for the alarm notification and playback.
	 */
	public static final String INTENT_NOTIFY = "com.emin.service.INTENT_NOTIFY";
	private static final int NOTIFICATION = 123;
	BackgroundMusicPlayer radyoService;

	@Override
	public void onCreate()
	{
		Log.i("NotifyService", "onCreate()");
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i("LocalService", "Received start id " + startId + ": " + intent);

		// Intents without this flag post nothing and start no player; the service just returns
		// START_NOT_STICKY.
		if (intent.getBooleanExtra(INTENT_NOTIFY, false))
		{
			String name = intent.getStringExtra("medicinename");
			// The alarm's key, -1 when absent. It is both the notification id and the key passed
			// to db.getAlarm.
			int id = intent.getIntExtra("id", -1);
			// With no player instance, one is started with an empty song and the PLAY action. The
			// instance appears later, which is why the delayed task checks getInstance again.
			if (BackgroundMusicPlayer.getInstance() == null)
			{
				BackgroundMusicPlayer.setSong("", "", "");
				Intent playIntent = new Intent(this,
						BackgroundMusicPlayer.class);
				playIntent.setAction("PLAY");
				startService(playIntent);
				Log.d("duruma", "0");
			}else
			{
				Log.d("duruma", "1");
				radyoService = BackgroundMusicPlayer.getInstance();
			}

			showNotification(name, id);
		}

		// START_NOT_STICKY means the system does not recreate this service after a kill unless a
		// new start intent arrives.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	private void showNotification(final String name, final int id)
	{
		CharSequence title = "Radyo Zamani";
		CharSequence text = (name) + "  dinleme zamani , alarm vakti geldi !";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(R.drawable.alarm_btn_selector, text, when);

		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		notification.sound = soundUri;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Tapping the notification opens PlayerActivity, with request code 0 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, PlayerActivity.class), 0);

		notification.setLatestEventInfo(this, title, text, contentIntent);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The Handler is bound to the main looper, so the runnable runs after stopSelf below. The
		// 2000 ms delay gives a newly started player time to exist; if it still does not, the
		// runnable waits another 2000 ms.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Database db = new Database(
						getApplicationContext());
				ArrayList<Istasyon> kategoriListe = new ArrayList<Istasyon>();
				// The alarm's station is wrapped in a one-item list so it can be given to
				// setPlayList with start index 0.
				Istasyon istasyon=db.getAlarm(id);
				kategoriListe.add(istasyon);
				radyoService = BackgroundMusicPlayer.getInstance();
				if (radyoService == null) {
					Log.d("radyo", "null");
					handler.postDelayed(this, 2000);
					return;
				}
				// The station's stream URL, name and slogan are set before the playlist and
				// nextSong call that follow.
				BackgroundMusicPlayer.setSong(istasyon.getYayinURL(),
						istasyon.getIstasyonAdi(),
						istasyon.getIstasyonSlogani());
				radyoService.setPlayList(kategoriListe, 0);
				Log.d("idkontrol",String.valueOf(id));
				radyoService.nextSong();
			}
		}, 2000);

		// The alarm id is the notification id, so the same alarm firing again replaces its earlier
		// notification instead of adding one.
		mNM.notify(id, notification);
		stopSelf();
	}

	public class ServiceBinder extends Binder
	{
		/**
		 * Package-private, so only classes in this package can get the service object through the
		 * binder.
		 */
		NotifyService getService()
		{
			return NotifyService.this;
		}
	}
}
