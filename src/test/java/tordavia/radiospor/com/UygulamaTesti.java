package tordavia.radiospor.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sunucu.IstasyonSunucusu;
import tordavia.radiospor.com.alarm.ScheduleService;

/**
 * Shared part of the app's tests: the station server stand-in, the system's part for the player
 * service, waiting for background work, and clearing the app's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

	/**
	 * Built at most once per test by anaSayfa; servis is set at the same time.
	 */
	ActivityController<RadyolarActivity> ana;
	BackgroundMusicPlayer servis;
	/**
	 * Each player screen opened through oynaticiyiAc, so durumuTemizle can cancel its timer.
	 */
	final ArrayList<PlayerActivity> oynaticilar = new ArrayList<PlayerActivity>();

	@Before
	public void sunucuyuBaslat() {
		// Started before every test, since a test may stop it.
		IstasyonSunucusu.baslat();
	}

	/**
	 * Stops the player screens' title polling and a player service left running, so its players
	 * and its static instance do not reach the next test.
	 */
	@After
	public void durumuTemizle() {
		for (PlayerActivity a : oynaticilar) {
			a.timer.cancel();
		}
		if (BackgroundMusicPlayer.getInstance() != null) {
			BackgroundMusicPlayer.getInstance().stopService();
		}
		// A static field that would otherwise stay true into the next test.
		PlayerActivity.isOpened = false;
	}

	/** Does the system's part for the player service that a screen started: creates and starts it. */
	protected BackgroundMusicPlayer servisiKur() {
		// Takes the oldest started-service intent not yet taken, so each call handles one start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(BackgroundMusicPlayer.class, intent).create().startCommand(0, 1).get();
	}

	/**
	 * Opens the player screen as the system would, binding its alarm client to ScheduleService, and
	 * keeps it so its title polling is stopped after the test.
	 */
	protected ActivityController<PlayerActivity> oynaticiyiAc(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Every bindService to ScheduleService gets this binder from a real instance, so the
		// player screen's alarm client connects.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		oynaticilar.add(c.get());
		return c;
	}

	/** Opens the home screen once, does the system's part for its service and waits for its list. */
	RadyolarActivity anaSayfa() {
		if (ana == null) {
			ana = Robolectric.buildActivity(RadyolarActivity.class).setup();
			servis = servisiKur();
			// The screen takes the service in its bottom bar's run, one second after resuming.
			GridView grid = (GridView) ana.get().findViewById(R.id.gridView);
			// Waits for both the list and the service; zamanlaBekle is needed because the service
			// arrives in a delayed post.
			zamanlaBekle(() -> grid.getCount() == 3 && ana.get().radyoService != null);
		}
		return ana.get();
	}

	/** Opens the home screen (once) and taps the station at that grid position; gives the intent it started. */
	Intent dokun(int konum) {
		((GridView) anaSayfa().findViewById(R.id.gridView)).performItemClick(null, konum, konum);
		// Taken from the queue; null if the tap started no activity.
		return shadowOf(ana.get()).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds; background threads get real time meanwhile. */
	protected void bekle(BooleanSupplier kosul) {
		// 500 rounds with 20 ms sleeps give background threads about 10 s of real time before the
		// test fails.
		for (int i = 0; i < 500; i++) {
			// idle runs only tasks already due; delayed posts need the clock moved, as
			// zamanlaBekle does.
			shadowOf(Looper.getMainLooper()).idle();
			if (kosul.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("beklenen durum olusmadi");
	}

	/** Like bekle, but moves the main looper's clock on, for the app's delayed posts. */
	void zamanlaBekle(BooleanSupplier kosul) {
		bekle(() -> {
			// 100 ms per round, so the 500 rounds cover up to 50 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return kosul.getAsBoolean();
		});
	}

	/** Waits until the screen's grid shows n rows, and returns the grid. */
	protected GridView izgarayiBekle(Activity activity, int n) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Counts the rows laid out as views, not the adapter's items.
		bekle(() -> grid.getChildCount() == n);
		return grid;
	}

	protected static String metin(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String metin(Activity ekran, int id) {
		return metin(ekran.getWindow().getDecorView(), id);
	}

	/** The button with exactly this text, as the user sees it (the layout's onClick calls the screen). */
	private static Button dugme(View kok, String yazi) {
		// Exact, case-sensitive match on the visible text; the first match in depth-first order
		// wins.
		if (kok instanceof Button && ((Button) kok).getText().toString().equals(yazi)) {
			return (Button) kok;
		}
		if (kok instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) kok).getChildCount(); i++) {
				Button b = dugme(((ViewGroup) kok).getChildAt(i), yazi);
				if (b != null) {
					return b;
				}
			}
		}
		// Null when no button has this text; callers then fail on performClick.
		return null;
	}

	protected static Button dugme(Activity ekran, String yazi) {
		return dugme(ekran.getWindow().getDecorView(), yazi);
	}
}
