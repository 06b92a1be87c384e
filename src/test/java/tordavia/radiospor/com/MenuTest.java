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

/** Job 11: the side menu and the top-bar buttons. */
public class MenuTest extends UygulamaTesti {

	private static final String MAGAZA = "market://details?id=tordavia.radiospor.com";
	private static final String WEB = "http://play.google.com/store/apps/details?id=tordavia.radiospor.com";

	/** Taps each menu row in turn and gives what each one opened: a screen's class or an address. */
	private static String satirlariDene(Activity ekran) {
		ListView liste = ekran.findViewById(R.id.sliding_list);
		StringBuilder acilanlar = new StringBuilder();
		for (int i = 0; i < liste.getAdapter().getCount(); i++) {
			liste.performItemClick(null, i, 0);
			Intent acilan = shadowOf(ekran).getNextStartedActivity();
			acilanlar.append(i).append('=').append(acilan.getComponent() != null
					? acilan.getComponent().getShortClassName() : acilan.getDataString()).append(' ');
		}
		return acilanlar.toString().trim();
	}

	@Test
	public void menuDugmesiAcarKapatirSatirlarVeAnaSayfaEkranAcar() {
		AyarlarActivity ekran = Robolectric.buildActivity(AyarlarActivity.class).setup().get();
		View liste = ekran.findViewById(R.id.sliding_list);
		assertFalse(liste.isShown());
		dugme(ekran, "MENÜ").performClick();
		assertTrue(liste.isShown());
		dugme(ekran, "MENÜ").performClick();
		assertFalse(liste.isShown());

		assertEquals("0=.RadyolarActivity 1=.SehirlerActivity 2=.UlkelerActivity 3=.HaberlerActivity"
				+ " 4=.FavoriRadyolarActivity 5=.YayinEkleActivity 6=" + MAGAZA, satirlariDene(ekran));

		dugme(ekran, "ANA SAYFA").performClick();
		assertEquals(RadyolarActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ekran.isFinishing());
	}

	/** The form screen's switch falls through as written: CHAT opens the favourites, its own row the store. */
	@Test
	public void yayinEkleMenusuKendiSwitchiniIzlerAyarlarDugmesiAyarlariAcar() {
		YayinEkleActivity ekran = Robolectric.buildActivity(YayinEkleActivity.class).setup().get();
		assertEquals("0=.RadyolarActivity 1=.SehirlerActivity 2=.UlkelerActivity 3=.FavoriRadyolarActivity"
				+ " 4=.FavoriRadyolarActivity 5=" + MAGAZA + " 6=" + MAGAZA, satirlariDene(ekran));

		dugme(ekran, "AYARLAR").performClick();
		assertEquals(AyarlarActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oylaMagazaYoksaWebSayfasiniAcar() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		uygulamaKur(WEB, "com.android.browser");
		HaberlerActivity ekran = Robolectric.buildActivity(HaberlerActivity.class).setup().get();
		ListView liste = ekran.findViewById(R.id.sliding_list);

		liste.performItemClick(null, 6, 0);
		assertEquals(WEB, shadowOf(ekran).getNextStartedActivity().getDataString());

		uygulamaKur(MAGAZA, "com.android.vending");
		liste.performItemClick(null, 6, 0);
		assertEquals(MAGAZA, shadowOf(ekran).getNextStartedActivity().getDataString());
	}

	/** Installs an app that opens this address. */
	private static void uygulamaKur(String adres, String paket) {
		ResolveInfo bilgi = new ResolveInfo();
		bilgi.activityInfo = new ActivityInfo();
		bilgi.activityInfo.packageName = paket;
		bilgi.activityInfo.name = paket + ".Ac";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(adres)), bilgi);
	}
}
