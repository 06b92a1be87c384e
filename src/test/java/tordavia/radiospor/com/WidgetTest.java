/*
 * Tests WidgetProvider and its receiver against BackgroundMusicPlayer. The widget shows the
 * current station name and a play or pause icon. Its next, play and previous buttons act on the
 * service's playlist, and so do broadcasts of the WidgetUtils actions. Before each test, a
 * reflection proxy takes the place of the manager's inner service, so an update for the whole
 * provider redraws every placed widget. The shadow manager then gives the drawn views for each
 * widget id. Playback pulls streams from the local server on port 18089, so the tests wait for
 * isPlaying with real time.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.utils.WidgetUtils;

/** The home-screen widget and its receiver. */
public class WidgetTest extends UygulamaTesti {

	private final Application app = RuntimeEnvironment.getApplication();
	private AppWidgetManager yonetici;

	/**
	 * The system's part for updateAppWidget(ComponentName, …), which Robolectric drops: the widget
	 * service draws the views on every placed widget of that provider.
	 */
	@Before
	public void widgetServisiniKur() {
		yonetici = AppWidgetManager.getInstance(app);
		// The proxy handles only updateAppWidgetProvider and returns null for every call.
		ReflectionHelpers.setField(yonetici, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, (vekil, metot, argumanlar) -> {
					if (metot.getName().equals("updateAppWidgetProvider")) {
						// The ids are those placed through the shadow's createWidget, so a widget
						// placed later is drawn only when the provider next updates.
						yonetici.updateAppWidget(yonetici.getAppWidgetIds((ComponentName) argumanlar[0]), (RemoteViews) argumanlar[1]);
					}
					return null;
				}));
	}

	/** Plays the first of two stations, as the screens start one: setSong, setPlayList, nextSong. */
	private BackgroundMusicPlayer istasyonCal() {
		// The service is created but never sent a start command, so no start intent is needed.
		BackgroundMusicPlayer servis = Robolectric.buildService(BackgroundMusicPlayer.class).create().get();
		ArrayList<Istasyon> liste = new ArrayList<>();
		for (String[] s : new String[][] {{"Spor FM", "sporfm"}, {"Haber Radyo", "haberradyo"}}) {
			Istasyon istasyon = new Istasyon();
			istasyon.setIstasyonAdi(s[0]);
			istasyon.setIstasyonSlogani("");
			istasyon.setLogoURL("http://localhost:18089/logo.png");
			istasyon.setYayinURL("http://localhost:18089/akis/" + s[1]);
			liste.add(istasyon);
		}
		// setSong is static and gets the first station's stream URL and name before the service
		// receives the list.
		BackgroundMusicPlayer.setSong(liste.get(0).getYayinURL(), liste.get(0).getIstasyonAdi(), "");
		servis.setPlayList(liste, 0);
		servis.nextSong();
		// Moving the clock 500 ms runs the main-looper posts delayed within that span. bekle then
		// gives the player's own thread real time until playback starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bekle(servis::isPlaying);
		return servis;
	}

	private String ad(int widget) {
		// The name is read from the views most recently drawn for that widget id.
		return ((TextView) shadowOf(yonetici).getViewFor(widget).findViewById(R.id.radyo_adi_tv)).getText().toString();
	}

	private int oynatSimgesi(int widget) {
		ImageView dugme = shadowOf(yonetici).getViewFor(widget).findViewById(R.id.widget_play_btn);
		// The icon is compared by the drawable resource it was made from, which matches the
		// R.drawable ids in the assertions.
		return shadowOf(dugme.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The click fires the button's pending intent, and idling lets the receiver handle it before
	 * the views are read again.
	 */
	private void tikla(int widget, int dugme) {
		shadowOf(yonetici).getViewFor(widget).findViewById(dugme).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void widgetIstasyonuGosterirDugmeleriCalarDurdururGecer() {
		BackgroundMusicPlayer servis = istasyonCal();
		// The widget is placed while the first station plays, so its first drawing already shows
		// that station.
		int widget = shadowOf(yonetici).createWidget(WidgetProvider.class, R.layout.widget_layout);
		assertEquals("Spor FM", ad(widget));

		// Next moves to the second station, and because playback continues the icon shows pause.
		tikla(widget, R.id.widget_next_btn);
		assertEquals("Haber Radyo", ad(widget));
		assertEquals(R.drawable.pause_player_btn, oynatSimgesi(widget));

		// Play while playing stops playback and switches the icon back to play.
		tikla(widget, R.id.widget_play_btn);
		assertFalse(servis.isPlaying());
		assertEquals(R.drawable.play_player_button, oynatSimgesi(widget));

		tikla(widget, R.id.widget_prev_btn);
		assertEquals("Spor FM", ad(widget));
	}

	/** Placed before anything was played: before the service exists, then with its empty list. */
	@Test
	public void hicCalinmadanYerlestirilenWidget() {
		// With no service yet, the widget shows the no-station text.
		int widget = shadowOf(yonetici).createWidget(WidgetProvider.class, R.layout.widget_layout);
		assertEquals("Henüz radyo dinlemediniz", ad(widget));
		BackgroundMusicPlayer servis = servisiKur();
		// An empty list at index 0 still has no current station, so a widget placed now shows the
		// same text, and prev gives the error toast instead of moving.
		servis.setPlayList(new ArrayList<Istasyon>(), 0);
		widget = shadowOf(yonetici).createWidget(WidgetProvider.class, R.layout.widget_layout);
		assertEquals("Henüz radyo dinlemediniz", ad(widget));
		tikla(widget, R.id.widget_prev_btn);
		assertEquals("Bir hata olustu, radyo listesinde radyoyu secerek dinleyiniz..", ShadowToast.getTextOfLatestToast());
	}

	/** PAUSE, which no button sends, toggles too; with no service a broadcast only starts it. */
	@Test
	public void alicininDuraklatEylemiVeServissizHali() {
		// With no service, the next broadcast only starts the service with the PLAY action;
		// nothing is created or played here.
		app.sendBroadcast(new Intent(WidgetUtils.WIDGET_NEXT_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("PLAY", shadowOf(app).getNextStartedService().getAction());

		BackgroundMusicPlayer servis = istasyonCal();
		int widget = shadowOf(yonetici).createWidget(WidgetProvider.class, R.layout.widget_layout);
		// PAUSE stops playback first and the second PAUSE resumes it, while the station stays the
		// first one.
		app.sendBroadcast(new Intent(WidgetUtils.WIDGET_PAUSE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(servis.isPlaying());
		assertEquals(R.drawable.play_player_button, oynatSimgesi(widget));

		app.sendBroadcast(new Intent(WidgetUtils.WIDGET_PAUSE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(servis.isPlaying());
		assertEquals(R.drawable.pause_player_btn, oynatSimgesi(widget));
		assertEquals("Spor FM", ad(widget));
	}
}
