/*
 * Checks the side menu and the top-bar buttons on several screens. satirlariDene taps every menu
 * row in turn and builds a string of row index and result, which is compared with SATIRLAR. On a
 * screen that is itself a menu row, that row is expected to give a dash. The rating row opens the
 * store address when an app handles it, and the web page otherwise.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The side menu and the top-bar buttons. */
public class MenuTest extends UygulamaTesti {

	private static final String MAGAZA = "market://details?id=tordavia.radiospor.com";
	private static final String WEB = "http://play.google.com/store/apps/details?id=tordavia.radiospor.com";
	/**
	 * The expected result of satirlariDene on a screen outside the menu: each row index with the
	 * short class name of the screen it opens, and row 6 giving the store address.
	 */
	private static final String SATIRLAR = "0=.RadyolarActivity 1=.SehirlerActivity 2=.UlkelerActivity 3=.HaberlerActivity"
			+ " 4=.FavoriRadyolarActivity 5=.YayinEkleActivity 6=" + MAGAZA;

	/** Taps each menu row in turn and gives what each one opened: a screen's class, an address or "-" for nothing. */
	private static String satirlariDene(Activity ekran) {
		ListView liste = ekran.findViewById(R.id.sliding_list);
		StringBuilder acilanlar = new StringBuilder();
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			// A null view is enough here, because the position alone selects the row.
			liste.performItemClick(null, i, 0);
			Intent acilan = shadowOf(ekran).getNextStartedActivity();
			// A started intent with no component is an address to view, so its data string is
			// recorded; no started intent at all gives a dash.
			acilanlar.append(i).append('=').append(acilan == null ? "-" : acilan.getComponent() != null
					? acilan.getComponent().getShortClassName() : acilan.getDataString()).append(' ');
		}
		return acilanlar.toString().trim();
	}

	@Test
	public void menuDugmesiAcarKapatirSatirlarVeAnaSayfaEkranAcar() {
		AyarlarActivity ekran = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
		View liste = ekran.findViewById(R.id.sliding_list);
		// The menu list starts hidden, and each press of the MENÜ button toggles it.
		assertFalse(liste.isShown());
		dugme(ekran, "MENÜ").performClick();
		assertTrue(liste.isShown());
		dugme(ekran, "MENÜ").performClick();
		assertFalse(liste.isShown());

		// AyarlarActivity is not one of the menu rows, so every row opens its own screen.
		assertEquals(SATIRLAR, satirlariDene(ekran));

		dugme(ekran, "ANA SAYFA").performClick();
		assertEquals(RadyolarActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
		// ANA SAYFA opens the home screen and also finishes the current one.
		assertTrue(ekran.isFinishing());
	}

	/** On a screen of the menu, its own row opens nothing and the others open theirs. */
	@Test
	public void kendiSatiriBirSeyAcmazDigerleriKendiEkraniniAcar() {
		// For example, on UlkelerActivity row 2 must give 2=- while every other row stays as in
		// SATIRLAR.
		assertEquals(SATIRLAR.replace("2=.UlkelerActivity", "2=-"),
				satirlariDene(Robolectric.buildActivity(UlkelerActivity.class).setup().get()));
		assertEquals(SATIRLAR.replace("3=.HaberlerActivity", "3=-"),
				satirlariDene(Robolectric.buildActivity(HaberlerActivity.class).setup().get()));
	}

	@Test
	public void yayinEkleMenusuAyarlarDugmesiAyarlariAcar() {
		YayinEkleActivity ekran = Robolectric.buildActivity(YayinEkleActivity.class).setup().get();
		assertEquals(SATIRLAR.replace("5=.YayinEkleActivity", "5=-"), satirlariDene(ekran));

		dugme(ekran, "AYARLAR").performClick();
		assertEquals(AyarlarActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oylaMagazaYoksaWebSayfasiniAcar() {
		// With checkActivities on, starting an intent that no installed activity resolves throws,
		// so only an address some app handles can be opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// At first only the web address has a handler, so row 6 must open it.
		uygulamaKur(WEB, "com.android.browser");
		HaberlerActivity ekran = Robolectric.buildActivity(HaberlerActivity.class).setup().get();
		ListView liste = ekran.findViewById(R.id.sliding_list);

		liste.performItemClick(null, 6, 0);
		assertEquals(WEB, shadowOf(ekran).getNextStartedActivity().getDataString());

		// Once an app handles the store address, the same row opens that address instead.
		uygulamaKur(MAGAZA, "com.android.vending");
		liste.performItemClick(null, 6, 0);
		assertEquals(MAGAZA, shadowOf(ekran).getNextStartedActivity().getDataString());
	}

	/** Installs an app that opens this address. */
	private static void uygulamaKur(String adres, String paket) {
		// Registers a view intent for this address that resolves to an activity of the given
		// package, so Robolectric's package manager treats the address as openable.
		ResolveInfo bilgi = new ResolveInfo();
		bilgi.activityInfo = new ActivityInfo();
		bilgi.activityInfo.packageName = paket;
		bilgi.activityInfo.name = paket + ".Ac";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(adres)), bilgi);
	}
}
