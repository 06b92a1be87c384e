/*
 * Tests the sleep timer on AyarlarActivity. The toggle tb arms a countdown whose length is the
 * otokapanma preference, shown as 30 dk by default and changed through the seek bar sb. When the
 * countdown ends, the player service is stopped and the toggle preference goes back to off. Time
 * passes only on the main looper's clock, so the countdown is seen to run there. Each test first
 * creates the player service, because the check is whether BackgroundMusicPlayer.getInstance()
 * becomes null.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tordavia.radiospor.com.utils.Utils;

public class UykuZamanlayiciTest extends UygulamaTesti {

	private AyarlarActivity ayarlar;

	/** The user starts the app (the home screen starts the player service), then opens the settings. */
	@Before
	public void ayarlariAc() {
		// Setting up the home screen sends the start intent that servisiKur turns into a live
		// service.
		Robolectric.buildActivity(RadyolarActivity.class).setup();
		servisiKur();
		ayarlar = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
	}

	/**
	 * Only the main looper's clock moves, and every post that falls due in that span runs.
	 */
	private static void dakikaGecir(int dakika) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(dakika));
	}

	@Test
	public void acilincaSuresiDoluncaServisiDurdurur() {
		assertEquals("30 dk", ((TextView) ayarlar.findViewById(R.id.dk_tv)).getText().toString());
		assertFalse(ayarlar.tb.isChecked());
		ayarlar.tb.performClick();
		assertEquals("on", Utils.getPrefValue(ayarlar, "toggle", "off"));
		// After 29 of the default 30 minutes the service still runs, and one more minute stops it,
		// so the stop lands at exactly 30.
		dakikaGecir(29);
		assertNotNull(BackgroundMusicPlayer.getInstance());
		dakikaGecir(1);
		assertNull(BackgroundMusicPlayer.getInstance());
		assertEquals("off", Utils.getPrefValue(ayarlar, "toggle", "on"));
	}

	@Test
	public void kapatmaDurdururCubukSureyiKaydedipYenidenBaslatir() {
		// The first click arms the timer and the second turns it off, and 31 minutes later the
		// service still runs, so turning it off cancels the pending stop.
		ayarlar.tb.performClick();
		ayarlar.tb.performClick();
		assertEquals("off", Utils.getPrefValue(ayarlar, "toggle", "on"));
		dakikaGecir(31);
		assertNotNull(BackgroundMusicPlayer.getInstance());

		ayarlar.tb.performClick();
		// The timer is armed for 30 minutes and the bar moves to 60 after 20 of them. The service
		// still runs 59 minutes later, which is 79 in all, and stops at 60, so the countdown
		// restarts from the new value.
		dakikaGecir(20);
		ayarlar.sb.setProgress(60);
		assertEquals("60", Utils.getPrefValue(ayarlar, "otokapanma", "30"));
		dakikaGecir(59);
		assertNotNull(BackgroundMusicPlayer.getInstance());
		dakikaGecir(1);
		assertNull(BackgroundMusicPlayer.getInstance());
	}

	/** The service was stopped, then the settings are opened: they start it, and the toggle reaches it. */
	@Test
	public void servisYokkenAcilanAyarlarZamanlayiciyiKurar() {
		BackgroundMusicPlayer.getInstance().stopService();
		// Dropping the earlier start intent makes servisiKur build the service from the one the
		// new settings screen sends.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		ayarlar = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
		servisiKur();
		ayarlar.tb.performClick();
		dakikaGecir(30);
		assertNull(BackgroundMusicPlayer.getInstance());
	}
}
