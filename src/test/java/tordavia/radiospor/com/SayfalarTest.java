/*
 * Checks two web-page screens. HaberlerActivity shows a ProgressDialog while its WebView loads,
 * dismisses it when the page finishes and shows a toast when the page fails to load.
 * HaberOkuActivity loads the page named by its url extra and hides its pbar view once that page
 * finishes. Each test builds the screen through setup and reads, from the WebView's shadow, the
 * last URL the screen asked it to load. It then calls the screen's registered WebViewClient with
 * that URL, because no page is really fetched.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The chat page and a news page. The test calls the WebViewClient as the WebView would. */
public class SayfalarTest extends UygulamaTesti {

	@Test
	public void sohbetSayfasiAcilirYuklenincePencereGider() {
		HaberlerActivity ekran = Robolectric.buildActivity(HaberlerActivity.class).setup().get();
		WebView web = ekran.findViewById(R.id.webView1);
		// The dialog shown during setup is the latest one, and the cast fails if the screen showed
		// another kind.
		ProgressDialog pencere = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pencere.isShowing());
		assertEquals("Sohbet Yükleniyor...", shadowOf(pencere).getMessage().toString());
		// The URL is read back so that onPageFinished receives the same page the screen requested.
		String adres = shadowOf(web).getLastLoadedUrl();
		assertNotNull(adres);

		shadowOf(web).getWebViewClient().onPageFinished(web, adres);
		assertFalse(pencere.isShowing());
	}

	@Test
	public void sohbetSayfasiYuklenemezseUyarir() {
		HaberlerActivity ekran = Robolectric.buildActivity(HaberlerActivity.class).setup().get();
		WebView web = ekran.findViewById(R.id.webView1);
		// This is the deprecated four-argument onReceivedError with a host-lookup failure, so the
		// toast appears only if the screen's client handles this overload.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("Sayfa Yüklenemedi!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void haberSayfasiAcilirYukleninceCarkGizlenir() {
		// The extra only has to be a non-empty URL, because the test later checks only that some
		// URL was loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaberOkuActivity.class).putExtra("url", "http://haber.example/1");
		HaberOkuActivity ekran = Robolectric.buildActivity(HaberOkuActivity.class, intent).setup().get();
		WebView web = ekran.findViewById(R.id.webView);
		View cark = ekran.findViewById(R.id.pbar);
		// The spinner must be visible before any callback, so that a GONE result can only come
		// from onPageFinished.
		assertEquals(View.VISIBLE, cark.getVisibility());
		String adres = shadowOf(web).getLastLoadedUrl();
		assertNotNull(adres);

		shadowOf(web).getWebViewClient().onPageFinished(web, adres);
		assertEquals(View.GONE, cark.getVisibility());
	}
}
