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

	@Before
	public void sunucuyuBaslat() {
		IstasyonSunucusu.baslat();
	}

	/** Stops a player service left running, so its players and its static instance do not reach the next test. */
	@After
	public void durumuTemizle() {
		if (BackgroundMusicPlayer.getInstance() != null) {
			BackgroundMusicPlayer.getInstance().stopService();
		}
		PlayerActivity.isOpened = false;
	}

	/** Does the system's part for the player service that a screen started: creates and starts it. */
	protected BackgroundMusicPlayer servisiKur() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return Robolectric.buildService(BackgroundMusicPlayer.class, intent).create().startCommand(0, 1).get();
	}

	/** Opens the player screen as the system would, binding its alarm client to ScheduleService. */
	protected ActivityController<PlayerActivity> oynaticiyiAc(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScheduleService.class),
				Robolectric.buildService(ScheduleService.class).create().get().onBind(null));
		return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds; background threads get real time meanwhile. */
	protected void bekle(BooleanSupplier kosul) {
		for (int i = 0; i < 500; i++) {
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

	/** Waits until the screen's grid shows n rows, and returns the grid. */
	protected GridView izgarayiBekle(Activity activity, int n) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		bekle(() -> grid.getChildCount() == n);
		return grid;
	}

	protected static String metin(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The button with exactly this text, as the user sees it (the layout's onClick calls the screen). */
	private static Button dugme(View kok, String yazi) {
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
		return null;
	}

	protected static Button dugme(Activity ekran, String yazi) {
		return dugme(ekran.getWindow().getDecorView(), yazi);
	}
}
