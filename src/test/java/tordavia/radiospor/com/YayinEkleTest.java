/*
 * Tests the submission form on YayinEkleActivity. The GÖNDER button sends the four fields in an
 * AsyncTask to the local station server and logs the reply under the tag result. After a reply, it
 * shows a Tebrikler! dialog whose positive button finishes the screen. With the server down, the
 * logged reply is the text null and no dialog appears. An empty name or address gives a toast and
 * starts no task.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sunucu.IstasyonSunucusu;

/** Submitting a station. */
public class YayinEkleTest extends UygulamaTesti {

	/**
	 * Each call builds a fresh screen. The email and about fields may be left empty.
	 */
	private static YayinEkleActivity formuDoldur(String ad, String adres, String mail, String hakkinda) {
		YayinEkleActivity ekran = Robolectric.buildActivity(YayinEkleActivity.class).setup().get();
		((EditText) ekran.findViewById(R.id.yayinadi_et)).setText(ad);
		((EditText) ekran.findViewById(R.id.yayinadresi_et)).setText(adres);
		((EditText) ekran.findViewById(R.id.mail_et)).setText(mail);
		((EditText) ekran.findViewById(R.id.bahset_et)).setText(hakkinda);
		return ekran;
	}

	@Test
	public void yayinGonderilirTebriklerGosterilirTamamKapatir() {
		// The about text holds an ampersand and non-ASCII letters, and the log check expects them
		// back whole, so a value cut at & or garbled in sending fails the test.
		YayinEkleActivity ekran = formuDoldur("Deneme FM", "http://deneme.example/akis", "dj@deneme.example", "Spor & müzik");
		dugme(ekran, "GÖNDER").performClick();
		// The dialog appears only after the reply, so waiting for it also waits for the request.
		bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// The server's reply is the record it kept; other "result" logs may come from earlier work.
		assertTrue(ShadowLog.getLogsForTag("result").stream().anyMatch(kayit -> kayit.msg.contains("\"yayin_adi\":\"Deneme FM\"")
				&& kayit.msg.contains("\"yayin_url\":\"http://deneme.example/akis\"")
				&& kayit.msg.contains("\"e_posta\":\"dj@deneme.example\"") && kayit.msg.contains("\"hakkinda\":\"Spor & müzik\"")));
		AlertDialog pencere = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tebrikler!", shadowOf(pencere).getTitle());
		// Taking the positive button and idling runs its listener, which finishes the screen.
		pencere.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void sunucuKapaliykenTebrikGosterilmez() {
		// With the server stopped the request fails, and the screen logs the reply as the text
		// null.
		IstasyonSunucusu.durdur();
		dugme(formuDoldur("Deneme FM", "http://deneme.example/akis", "", ""), "GÖNDER").performClick();
		// The wait ends on the null log, because no dialog will come.
		bekle(() -> ShadowLog.getLogsForTag("result").stream().anyMatch(kayit -> kayit.msg.equals("null")));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adVeyaAdresBossaUyarirGondermez() {
		List<Runnable> gorevler = new ArrayList<>();
		// Every AsyncTask the screens start is kept in the list instead of run, so an empty list
		// proves no submission began.
		ShadowPausedAsyncTask.overrideExecutor(gorevler::add);
		for (String[] alanlar : new String[][] {{"", "http://deneme.example/akis"}, {"Deneme FM", ""}}) {
			YayinEkleActivity ekran = formuDoldur(alanlar[0], alanlar[1], "dj@deneme.example", "");
			dugme(ekran, "GÖNDER").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Yayin adi ve yayin adresi boş birakilamaz", ShadowToast.getTextOfLatestToast());
			// The reset keeps the second case's check from passing on the first toast.
			ShadowToast.reset();
		}
		assertTrue(gorevler.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
