/*
 * Sets an alarm through the player screen's alarm button and its time picker, then checks the
 * entry scheduled in Robolectric's AlarmManager. The first test checks the trigger minute and the
 * station stored under the alarm's id. It then stops the player service and starts NotifyService
 * with the alarm's intent, and expects a notification and then playback of that station. The
 * second test checks that a time that is not after now is moved to the next day.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import tordavia.radiospor.com.alarm.NotifyService;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;

public class AlarmTest extends UygulamaTesti {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Taps the player's alarm button, picks that time and returns the alarm that was set. */
	private ScheduledAlarm alarmKur(PlayerActivity oynatici, Calendar saat) {
		oynatici.findViewById(R.id.alarm_iv).performClick();
		TimePickerDialog secici = (TimePickerDialog) ShadowDialog.getLatestDialog();
		secici.updateTime(saat.get(Calendar.HOUR_OF_DAY), saat.get(Calendar.MINUTE));
		secici.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// getNextScheduledAlarm reads the next pending alarm from Robolectric's AlarmManager
		// shadow.
		return shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
	}

	@Test
	public void alarmVaktindeBildirimVeIstasyonuCalar() {
		PlayerActivity oynatici = oynaticiyiAc(dokun(1)).get();
		// Runs half a second of main-looper time so the playback started by the tap can go on
		// before the test waits for isPlaying.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bekle(servis::isPlaying);
		Istasyon istasyon = servis.getCurrentMusic();
		Calendar saat = Calendar.getInstance();
		saat.add(Calendar.MINUTE, 2);
		ScheduledAlarm alarm = alarmKur(oynatici, saat);
		// the alarm lies in the picked minute, whatever its second and milliseconds
		assertEquals(saat.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);

		Intent niyet = shadowOf(alarm.operation).getSavedIntent();
		// The id extra in the alarm's saved intent is also the key under which the database keeps
		// the alarm's station, so both must lead to the playing station.
		int id = niyet.getIntExtra("id", 0);
		assertEquals(istasyon.getYayinURL(), new Database(app).getAlarm(id).getYayinURL());

		// the app is closed before the alarm goes off
		servis.stopService();
		shadowOf(app).clearStartedServices();
		// Creates NotifyService with the alarm's own saved intent and starts it, as the system
		// would when the alarm fires.
		Robolectric.buildService(NotifyService.class, niyet).create().startCommand(0, 1);
		assertEquals(istasyon.getIstasyonAdi() + "  dinleme zamani , alarm vakti geldi !",
				shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id).tickerText);
		// The player is created only after NotifyService's first 2 s: it waits 2 s more, then plays,
		// and nextSong 500 ms after that
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// The service is recreated only after the first 2 s have run, so the check just after it
		// shows nothing playing yet; the next 2000 ms and 500 ms cover the wait and the nextSong
		// call.
		servis = servisiKur();
		assertFalse(servis.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bekle(servis::isPlaying);
		assertEquals(istasyon.getIstasyonAdi(), servis.getCurrentMusic().getIstasyonAdi());
	}

	@Test
	public void gecmisSaatYarinaKurulur() {
		PlayerActivity oynatici = oynaticiyiAc(dokun(0)).get();
		Calendar simdi = Calendar.getInstance();
		// Picking the current hour and minute gives a time that is not after now. For example, at
		// 14:05:30 the picker gets 14:05, and the alarm must fall at 14:05 the next day. Comparing
		// whole minutes ignores the seconds.
		ScheduledAlarm alarm = alarmKur(oynatici, simdi);
		simdi.add(Calendar.DATE, 1);
		assertEquals(simdi.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
	}
}
