/*
 * Checks favourites. Stations marked in the player appear on the favourites screen newest first,
 * and a station marked and unmarked again is left out. A tap on a favourite opens the player and
 * plays that station. It also calls the Database favourite and alarm methods directly, including a
 * negative alarm id and an id with no alarm, and checks that the favourite checks close their
 * cursors.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.utils.Utils;

public class FavorilerTest extends UygulamaTesti {

	@Test
	public void isaretlenenlerYenidenEskiyeListelenirDokununcaCalar() {
		PlayerActivity oynatici = oynaticiyiAc(dokun(0)).get();
		Istasyon ilk = servis.getCurrentMusic();
		// Marks the first station, moves on and marks the second, then moves on to the third.
		oynatici.findViewById(R.id.favori_iv).performClick();
		oynatici.findViewById(R.id.next_iv).performClick();
		Istasyon ikinci = servis.getCurrentMusic();
		oynatici.findViewById(R.id.favori_iv).performClick();
		oynatici.findViewById(R.id.next_iv).performClick();
		// the third is marked and unmarked again
		oynatici.findViewById(R.id.favori_iv).performClick();
		oynatici.findViewById(R.id.favori_iv).performClick();
		Istasyon ucuncu = servis.getCurrentMusic();
		// Waits until the saved address is the third station's, so all the taps have taken effect
		// before the favourites screen reads the database.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bekle(() -> ucuncu.getYayinURL().equals(Utils.getPrefValue(oynatici, "url", "")));

		FavoriRadyolarActivity favoriler = Robolectric.buildActivity(FavoriRadyolarActivity.class).setup().get();
		Adapter liste = favoriler.gridView.getAdapter();
		// Two rows, the later-marked station at position 0 and the first-marked at 1, which shows
		// the newest-first order.
		assertEquals(2, liste.getCount());
		assertEquals(ikinci.getIstasyonAdi(), ((Istasyon) liste.getItem(0)).getIstasyonAdi());
		assertEquals(ilk.getIstasyonAdi(), ((Istasyon) liste.getItem(1)).getIstasyonAdi());

		// Position 1 holds the first station marked, so this tap must play ilk.
		favoriler.gridView.performItemClick(null, 1, 0);
		assertEquals(PlayerActivity.class.getName(),
				shadowOf(favoriler).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bekle(() -> ilk.getYayinURL().equals(Utils.getPrefValue(favoriler, "url", "")) && servis.isPlaying());
		assertEquals(ilk.getIstasyonAdi(), servis.getCurrentMusic().getIstasyonAdi());
	}

	@Test
	public void veritabaniFavoriSilerAlarmiIdIleBulur() {
		// Counts the close-guard errors that already exist, so only the ones this test adds make a
		// difference.
		int acik = ShadowCloseGuard.getErrors().size();
		Database db = new Database(RuntimeEnvironment.getApplication());
		Istasyon a = istasyon("A", "http://localhost/a"), b = istasyon("B", "http://localhost/b");
		db.addIstasyon(a);
		db.addIstasyon(b);
		assertTrue(db.isFavourite(a.getYayinURL()));
		db.deleteSong(a.getYayinURL());
		assertFalse(db.isFavourite(a.getYayinURL()));
		assertTrue(db.isFavourite(b.getYayinURL()));

		db.addAlarm(a, 5);
		// A negative id is stored and found like any other.
		db.addAlarm(b, -7);
		// the favourite checks left no cursor open
		assertEquals(acik, ShadowCloseGuard.getErrors().size());
		assertEquals("A", db.getAlarm(5).getIstasyonAdi());
		assertEquals(b.getYayinURL(), db.getAlarm(-7).getYayinURL());
		// An id with no alarm stored gives null.
		assertNull(db.getAlarm(6));
	}

	private static Istasyon istasyon(String ad, String adres) {
		Istasyon istasyon = new Istasyon();
		istasyon.setIstasyonAdi(ad);
		istasyon.setYayinURL(adres);
		return istasyon;
	}
}
