/*
 * Checks the list screens. It covers the cities and categories grids, and that a tapped row opens
 * the matching station list titled with that row's name and showing the server's names and vote
 * counts. Every list screen must keep its loading view and have no adapter while the station
 * server is down. A tap on a row must still play when the player service is created only after the
 * screens.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sunucu.IstasyonSunucusu;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;

public class ListelerTest extends UygulamaTesti {

	@Test
	public void sehreDokununcaIstasyonlariGelir() {
		Activity sehirler = Robolectric.buildActivity(SehirlerActivity.class).setup().get();
		// Waits for the two cities the server lists, in the server's order.
		GridView grid = izgarayiBekle(sehirler, 2);
		assertEquals("İstanbul", metin(grid.getChildAt(0), R.id.kategori_adi_tv));
		assertEquals("Ankara", metin(grid.getChildAt(1), R.id.kategori_adi_tv));

		// Row 1 is Ankara; the city screen it opens takes its title from the tapped row.
		Activity sehir = ac(sehirler, grid, 1, RadyosehirActivity.class);
		assertEquals("Ankara", metin(sehir, R.id.topbar_title));
		grid = izgarayiBekle(sehir, 2);
		assertEquals("Radyo Gol", metin(grid.getChildAt(0), R.id.radyo_adi_tv));
		assertEquals("8", metin(grid.getChildAt(0), R.id.like_count_tv));
		assertEquals("1", metin(grid.getChildAt(0), R.id.dislike_count_tv));
		assertEquals("Haber Radyo", metin(grid.getChildAt(1), R.id.radyo_adi_tv));
	}

	@Test
	public void kategoriyeDokununcaIstasyonlariGelir() {
		Activity kategoriler = Robolectric.buildActivity(UlkelerActivity.class).setup().get();
		GridView grid = izgarayiBekle(kategoriler, 2);
		assertEquals("Spor", metin(grid.getChildAt(0), R.id.kategori_adi_tv));
		assertEquals("Haber", metin(grid.getChildAt(1), R.id.kategori_adi_tv));

		Activity kategori = ac(kategoriler, grid, 1, RadyomActivity.class);
		assertEquals("Haber", metin(kategori, R.id.topbar_title));
		grid = izgarayiBekle(kategori, 2);
		assertEquals("Haber Radyo", metin(grid.getChildAt(0), R.id.radyo_adi_tv));
		assertEquals("3", metin(grid.getChildAt(0), R.id.like_count_tv));
		assertEquals("1", metin(grid.getChildAt(0), R.id.dislike_count_tv));
		assertEquals("Şehir Haber", metin(grid.getChildAt(1), R.id.radyo_adi_tv));
	}

	@Test
	public void sunucuKapaliykenYukleniyorKalir() {
		// Stops the station server so every screen's request fails.
		IstasyonSunucusu.durdur();
		// The city and category station screens read their name from the title extra, so each gets
		// one here as a tap would give it.
		Intent sehir = new Intent().putExtra("title", "İstanbul");
		Activity[] ekranlar = {
				Robolectric.buildActivity(RadyolarActivity.class).setup().get(),
				Robolectric.buildActivity(SehirlerActivity.class).setup().get(),
				Robolectric.buildActivity(RadyosehirActivity.class, sehir).setup().get(),
				Robolectric.buildActivity(UlkelerActivity.class).setup().get(),
				Robolectric.buildActivity(RadyomActivity.class, new Intent().putExtra("title", "Spor")).setup().get() };
		// Waits until the result tag has at least as many log entries as there are screens before
		// checking any of them.
		bekle(() -> ShadowLog.getLogsForTag("result").size() >= ekranlar.length);
		for (Activity ekran : ekranlar) {
			assertEquals(View.VISIBLE, ekran.findViewById(R.id.loading_view).getVisibility());
			// A null adapter shows the grid was never filled after the failure.
			assertNull(((GridView) ekran.findViewById(R.id.gridView)).getAdapter());
		}
	}

	/** Screens opened before the player service exists: once the system has created it, a tap plays. */
	@Test
	public void servisSonradanKurulsaDaDokunulanCalar() {
		Istasyon favori = new Istasyon();
		favori.setIstasyonAdi("Spor FM");
		favori.setYayinURL("http://localhost:18089/akis/sporfm");
		// Stores one favourite so the favourites screen has a first row to tap.
		new Database(RuntimeEnvironment.getApplication()).addIstasyon(favori);
		Activity[] ekranlar = {
				Robolectric.buildActivity(RadyolarActivity.class).setup().get(),
				Robolectric.buildActivity(RadyosehirActivity.class, new Intent().putExtra("title", "Ankara")).setup().get(),
				Robolectric.buildActivity(RadyomActivity.class, new Intent().putExtra("title", "Haber")).setup().get(),
				Robolectric.buildActivity(FavoriRadyolarActivity.class).setup().get() };
		// The service is created only after all four screens exist, so each screen has to reach a
		// service that appeared later.
		BackgroundMusicPlayer servis = servisiKur();
		for (Activity ekran : ekranlar) {
			GridView grid = (GridView) ekran.findViewById(R.id.gridView);
			// Each grid may be filled some time later, so the test waits for its adapter before
			// tapping.
			bekle(() -> grid.getAdapter() != null);
			grid.performItemClick(null, 0, 0);
			assertEquals(PlayerActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
			// The service's current station must be the tapped row's station.
			assertEquals(((Istasyon) grid.getAdapter().getItem(0)).getIstasyonAdi(), servis.getCurrentMusic().getIstasyonAdi());
		}
	}

	/** Taps a grid row and opens the screen that the tap started. */
	private static Activity ac(Activity ekran, GridView grid, int sira, Class<? extends Activity> beklenen) {
		// Passes the row view with its position, as a real tap would.
		grid.performItemClick(grid.getChildAt(sira), sira, 0);
		Intent intent = shadowOf(ekran).getNextStartedActivity();
		assertEquals(beklenen.getName(), intent.getComponent().getClassName());
		// Builds the opened screen from the intent the tap sent, so extras such as the title reach
		// it.
		return Robolectric.buildActivity(beklenen, intent).setup().get();
	}
}
