/*
 * Checks the home screen. It must start the BackgroundMusicPlayer service and fill its grid from
 * the station server's Spor list with names, vote counts and logos. The bottom player bar shows
 * only once a last station is saved in preferences and the service exists. Going back asks whether
 * to keep playing in the background or close the app. An interstitial ad is logged from the second
 * screen load on.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import tordavia.radiospor.com.utils.Utils;

public class AnaSayfaTest extends UygulamaTesti {

	@Test
	public void anaSayfaIstasyonlariGosterir() throws Exception {
		RadyolarActivity activity = Robolectric.buildActivity(RadyolarActivity.class).setup().get();
		// peekNextStartedService looks at the first recorded service start without removing it, so
		// this proves the screen asked for the player service.
		assertEquals(BackgroundMusicPlayer.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());
		// Robolectric only records service starts, so the service is set up here for the screen to
		// reach.
		servisiKur();
		// Reads the same list the screen loads from the local station server, so the expected
		// names and counts come from the server and not from constants in the test.
		JSONArray liste = new JSONArray(new String(
				new URL("http://localhost:18089/istasyonlar/Spor").openStream().readAllBytes(), StandardCharsets.UTF_8));
		// Waits until the grid holds one row for each station in the server's list.
		GridView grid = izgarayiBekle(activity, liste.length());
		assertEquals("Spor", metin(activity, R.id.topbar_title));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
		for (int i = 0; i < liste.length(); i++) {
			JSONObject istasyon = liste.getJSONObject(i);
			View satir = grid.getChildAt(i);
			assertEquals(istasyon.getString("istasyonadi"), metin(satir, R.id.radyo_adi_tv));
			assertEquals(istasyon.getString("like"), metin(satir, R.id.like_count_tv));
			assertEquals(istasyon.getString("dislike"), metin(satir, R.id.dislike_count_tv));
			// Each row's logo must match the server's logo file pixel for pixel, so the image has
			// been downloaded and set.
			logoyuBekle((ImageView) satir.findViewById(R.id.radyo_logo_iv));
		}
		// No station played yet ("logo" pref unset): the bottom bar stays hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.player).getVisibility());
	}

	@Test
	public void altCubukSonIstasyonuGosterir() {
		// Saves the three preferences the bar reads, as if a station had been played before this
		// screen opened.
		Utils.savePrefs(RuntimeEnvironment.getApplication(), "logo", "http://localhost:18089/logo.png");
		Utils.savePrefs(RuntimeEnvironment.getApplication(), "radyo", "Spor FM");
		Utils.savePrefs(RuntimeEnvironment.getApplication(), "slogan", "Sporun sesi");
		ActivityController<RadyolarActivity> ekran = Robolectric.buildActivity(RadyolarActivity.class).setup();
		View cubuk = ekran.get().findViewById(R.id.player);
		// The player service does not exist yet when the bar's delay runs out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, cubuk.getVisibility());

		servisiKur();
		// Pausing and resuming makes the screen look again for the player service, which exists
		// only from here on.
		ekran.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After one more second the bar is shown with the saved name, slogan and logo.
		assertEquals(View.VISIBLE, cubuk.getVisibility());
		assertEquals("Spor FM", metin(cubuk, R.id.radyo_adi_player));
		assertEquals("Sporun sesi", metin(cubuk, R.id.parca_adi_tv));
		logoyuBekle((ImageView) cubuk.findViewById(R.id.logo_player));
	}

	@Test
	public void geriCikisSorar() {
		RadyolarActivity activity = Robolectric.buildActivity(RadyolarActivity.class).setup().get();
		// Keeps the service instance so the test can check which instance survives each choice.
		BackgroundMusicPlayer servis = servisiKur();
		activity.onBackPressed();
		AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Arkaplanda Çalis", soru.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button, keep playing in the background, finishes the screen but leaves the
		// very same service instance running.
		soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertSame(servis, BackgroundMusicPlayer.getInstance());

		// A new screen is needed because the first one is already finishing.
		activity = Robolectric.buildActivity(RadyolarActivity.class).setup().get();
		activity.onBackPressed();
		soru = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Uygulamayi Kapat", soru.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button closes the app: the service clears its instance and stops itself.
		soru.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertNull(BackgroundMusicPlayer.getInstance());
		assertTrue(shadowOf(servis).isStoppedBySelf());
	}

	@Test
	public void reklamIkinciYuklemedeGosterilir() {
		// Each load adds to the same log, so the count is cumulative. Integer division expects 0,
		// 1 and 1 entries after loads 1, 2 and 3: none on the first load, one on the second, and
		// none added by the third.
		for (int yukleme = 1; yukleme <= 3; yukleme++) {
			Robolectric.buildActivity(RadyolarActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(yukleme / 2, ShadowLog.getLogsForTag("InterstitialAd").size());
		}
	}

	/** Waits until the image view shows the server's logo. */
	private void logoyuBekle(ImageView logo) {
		// sameAs compares the decoded server logo with the shown bitmap pixel by pixel.
		Bitmap sunucununLogosu = BitmapFactory.decodeFile("stubs/server/logo.png");
		bekle(() -> logo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) logo.getDrawable()).getBitmap().sameAs(sunucununLogosu));
	}
}
