/*
 * Plays stations through the home and player screens and checks what the user sees and what the
 * station server and preferences record: titles, counts, buttons, volume bars, votes, sharing,
 * error reports, the foreground notification and its actions, the bottom bar, and stopping on
 * calls. The later tests cover the playback rules underneath: which player a playlist or format
 * gets, pause toggling, an empty list, a screen opened without a service, and a metadata block
 * that arrives split. The helpers at the end read the notification text, preferences, image
 * resource ids, visible volume bars and the server's counters.
 */
package tordavia.radiospor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;

/**
 * Playing a station, the player screen, the bottom bar, the notification and calls; then the
 * rules they rest on.
 */
public class OynaticiTest extends UygulamaTesti {

	@Test
	public void listedeDokunulanIstasyonCalarVeOynaticidaGorunur() {
		// Reads the listen count before the tap; once the stream has opened, the server must
		// report it one higher.
		int dinleme = sayac("Spor FM", "izlenme");
		PlayerActivity ekran = oynaticiyiAc(dokun(0)).get();

		assertEquals("Spor FM", metin(ekran, R.id.radyo_adi_tv));
		assertEquals("Sporun sesi", metin(ekran, R.id.radyo_slogani_tv));
		assertEquals(dinleme + " dinleme", metin(ekran, R.id.radyo_dinlenme_tv));
		assertEquals(String.valueOf(sayac("Spor FM", "like")), metin(ekran, R.id.like_tv));
		assertEquals(String.valueOf(sayac("Spor FM", "dislike")), metin(ekran, R.id.dislike_tv));
		// The stream title, the hidden loading view, a logo other than the default and the raised
		// counter together show that the stream opened and was counted.
		zamanlaBekle(() -> metin(ekran, R.id.radyo_sarkici_tv).startsWith("Spor FM - Parça")
				&& ekran.findViewById(R.id.loading_view).getVisibility() == View.GONE
				&& resim(ekran, R.id.logo_iv) != R.drawable.varsayilan_logo
				&& sayac("Spor FM", "izlenme") == dinleme + 1);

		// The AAC player's start report writes "Caliyor", the service's own start "Çaliyor".
		assertTrue(bildirim().matches("Spor FM - \\([CÇ]aliyor\\)"));
		// Playing saves the address, name, slogan and logo under these keys; the home screen's
		// bottom bar reads the last three.
		assertEquals("http://localhost:18089/akis/sporfm", tercih("url"));
		assertEquals("Spor FM", tercih("radyo"));
		assertEquals("Sporun sesi", tercih("slogan"));
		assertEquals("http://localhost:18089/logo.png", tercih("logo"));
	}

	@Test
	public void oynaticiCalDuraklatVeSiradakiDugmeleri() {
		PlayerActivity ekran = oynaticiyiAc(dokun(0)).get();
		zamanlaBekle(() -> ekran.findViewById(R.id.loading_view).getVisibility() == View.GONE);

		// The play button toggles: the first press pauses and switches to the play icon, and the
		// second resumes and shows the pause icon.
		ekran.findViewById(R.id.play_iv).performClick();
		assertFalse(servis.isPlaying());
		assertEquals(R.drawable.play_player_button, resim(ekran, R.id.play_iv));
		zamanlaBekle(() -> bildirim().equals("Spor FM - (Durduruldu)"));
		ekran.findViewById(R.id.play_iv).performClick();
		assertTrue(servis.isPlaying());
		assertEquals(R.drawable.pause_player_btn, resim(ekran, R.id.play_iv));

		// Back from the first station wraps to the last, forward from the last to the first.
		ekran.findViewById(R.id.prev_iv).performClick();
		assertEquals("Maç Radyo", metin(ekran, R.id.radyo_adi_tv));
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
		ekran.findViewById(R.id.next_iv).performClick();
		assertEquals("Spor FM", metin(ekran, R.id.radyo_adi_tv));
		zamanlaBekle(() -> "http://localhost:18089/akis/sporfm".equals(tercih("url")));
		ekran.onBackPressed();
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void oynaticiFavoriOySesPaylasVeAnaSayfa() {
		// The user's volume is 60 %; the bars and each press start from it.
		AudioManager ses = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Sets 60 % of the maximum by integer arithmetic. For example, a maximum of 15 gives 15 *
		// 6 / 10 = 9.
		int enFazla = ses.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		ses.setStreamVolume(AudioManager.STREAM_MUSIC, enFazla * 6 / 10, 0);
		PlayerActivity ekran = oynaticiyiAc(dokun(0)).get();
		Database db = new Database(ekran);
		String url = "http://localhost:18089/akis/sporfm";

		ekran.findViewById(R.id.favori_iv).performClick();
		assertTrue(db.isFavourite(url));
		assertEquals(R.drawable.favourite_player_btn_clicked, resim(ekran, R.id.favori_iv));
		ekran.findViewById(R.id.favori_iv).performClick();
		assertFalse(db.isFavourite(url));
		assertEquals(R.drawable.favourite_player_btn, resim(ekran, R.id.favori_iv));

		int begeni = sayac("Spor FM", "like");
		int begenmeme = sayac("Spor FM", "dislike");
		ekran.findViewById(R.id.like_iv).performClick();
		// Each vote is confirmed by this toast, after which the server's count is one higher.
		zamanlaBekle(() -> "Oy kullandiginiz icin tesekkur ederiz".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(begeni + 1, sayac("Spor FM", "like"));
		// Resetting the toast makes the dislike wait see a new toast and not the one left by the
		// like.
		ShadowToast.reset();
		ekran.findViewById(R.id.dislike_iv).performClick();
		zamanlaBekle(() -> "Oy kullandiginiz icin tesekkur ederiz".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(begenmeme + 1, sayac("Spor FM", "dislike"));

		// The bars count tenths of the maximum. At 60 % six bars show; one press up gives 7 and a
		// volume of (int) (max * 0.7); two presses down give 5 and (int) (max * 0.5).
		assertEquals(6, cubuklar(ekran));
		ekran.findViewById(R.id.ses_arttir_iv).performClick();
		assertEquals(7, cubuklar(ekran));
		assertEquals((int) (enFazla * 0.7f), ses.getStreamVolume(AudioManager.STREAM_MUSIC));
		ekran.findViewById(R.id.ses_azalt_iv).performClick();
		ekran.findViewById(R.id.ses_azalt_iv).performClick();
		assertEquals(5, cubuklar(ekran));
		assertEquals((int) (enFazla * 0.5f), ses.getStreamVolume(AudioManager.STREAM_MUSIC));

		dugme(ekran, "PAYLAŞ").performClick();
		// The share dialog logs the content it was given, so its first entry holds the shared
		// title and address.
		String paylasilan = ShadowLog.getLogsForTag("ShareDialog").get(0).msg;
		assertTrue(paylasilan, paylasilan.contains("title=Spor FM")
				&& paylasilan.contains("url=http://play.google.com/store/apps/details?id=tordavia.radiospor.com"));
		dugme(ekran, "ANA SAYFA").performClick();
		assertTrue(ekran.isFinishing());
	}

	@Test
	public void acilamayanYayinHataBildirimiGonderir() {
		// Points the first home station at a stream address that cannot be opened, so the player
		// offers its error report dialog.
		anaSayfa().kategoriListe.get(0).setYayinURL("http://localhost:18089/akis/yok");
		PlayerActivity ekran = oynaticiyiAc(dokun(0)).get();

		zamanlaBekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog pencere = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hatali Yayin Bildir", shadowOf(pencere).getTitle().toString());
		// The positive button sends a mail through a chooser, addressed to the error address from
		// resources and with the station name in the subject.
		pencere.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent secici = shadowOf(ekran).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
		Intent posta = secici.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, posta.getAction());
		assertEquals(ekran.getString(R.string.hata_mail), posta.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(posta.getStringExtra(Intent.EXTRA_SUBJECT).contains("Spor FM"));
	}

	@Test
	public void bildirimDugmeleriVeBildirimdenAcilanOynatici() throws Exception {
		dokun(0);
		// A stopped player of the last test may still log a title, so the own notification is awaited too.
		zamanlaBekle(() -> !ShadowLog.getLogsForTag("aacmeta").isEmpty() && bildirim().startsWith("Spor FM"));
		// actions[1] is the play/pause action; sending its PendingIntent acts like pressing it in
		// the notification.
		Notification n = shadowOf(servis).getLastForegroundNotification();
		assertEquals("Başlat/Duraklat", n.actions[1].title.toString());
		n.actions[1].actionIntent.send();
		zamanlaBekle(() -> !servis.isPlaying() && bildirim().equals("Spor FM - (Durduruldu)"));
		// Runs the service's delayed post of the last title the AAC player reported before the pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Paused, the player screen gets the stream title only from its own polling (startThread).
		n.contentIntent.send();
		Intent acilis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("yes", acilis.getStringExtra("fromnotification"));
		PlayerActivity ekran = oynaticiyiAc(acilis).get();
		assertEquals(View.GONE, ekran.findViewById(R.id.loading_view).getVisibility());
		zamanlaBekle(() -> metin(ekran, R.id.radyo_sarkici_tv).equals("Spor FM - Parça 1"));
		n.actions[1].actionIntent.send();
		zamanlaBekle(() -> servis.isPlaying());
		ekran.onBackPressed();
		// Back on a screen opened from the notification starts the home screen instead of only
		// closing.
		assertEquals(RadyolarActivity.class.getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());

		assertEquals("Kapat", n.actions[0].title.toString());
		// actions[0], Kapat, ends the service, and the instance is then null.
		n.actions[0].actionIntent.send();
		zamanlaBekle(() -> BackgroundMusicPlayer.getInstance() == null);
	}

	@Test
	public void altCubukCalaniGosterirVeServisiSurer() {
		dokun(0);
		zamanlaBekle(() -> "Spor FM".equals(tercih("radyo")));
		// Pausing and resuming the home screen makes it read the newly saved station for its bar.
		ana.pause().resume();
		View cubuk = ana.get().findViewById(R.id.player);
		zamanlaBekle(() -> cubuk.getVisibility() == View.VISIBLE);
		assertEquals("Spor FM", metin(ana.get(), R.id.radyo_adi_player));
		assertEquals("Sporun sesi", metin(ana.get(), R.id.parca_adi_tv));

		cubuk.findViewById(R.id.play_pause_btn).performClick();
		assertFalse(servis.isPlaying());
		assertEquals(R.drawable.play48, resim(ana.get(), R.id.play_pause_btn));

		// Next from the bar moves from the first station to Radyo Gol, starts playing it and shows
		// its slogan.
		cubuk.findViewById(R.id.next_btn).performClick();
		zamanlaBekle(() -> servis.isPlaying() && metin(ana.get(), R.id.radyo_adi_player).equals("Radyo Gol"));
		assertEquals("Golün adresi", metin(ana.get(), R.id.parca_adi_tv));
	}

	@Test
	public void telefonCalinincaVeAcilincaCalmaDurur() {
		dokun(2);
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
		TelephonyManager telefon = (TelephonyManager) servis.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops the media player at once, with no wait.
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(servis.getMediaPlayer().isPlaying());

		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// After the call ends, playback is started again with nextSong so that the off-hook state
		// has something to stop.
		servis.nextSong();
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
		shadowOf(telefon).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(servis.getMediaPlayer().isPlaying());
	}

	// ---- the rules they rest on

	@Test
	public void m3uCozulupAacIleMp3VitamioIleCalar() {
		// Station 1 is a playlist that the AAC player plays, which shows in the aacmeta log while
		// the media player stays idle. Station 2 plays through the media player.
		dokun(1);
		zamanlaBekle(() -> ShadowLog.getLogsForTag("aacmeta").stream().anyMatch(l -> l.msg.startsWith("Radyo Gol - Parça")));
		assertFalse(servis.getMediaPlayer().isPlaying());
		dokun(2);
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
	}

	@Test
	public void aacAcamazsaVitamioyaDuser() throws Exception {
		// A playlist whose stream the AAC player can't open; Vitamio is handed the playlist itself.
		File liste = File.createTempFile("liste", ".m3u");
		liste.deleteOnExit();
		// The playlist has one comment line and one stream line, so the parser takes the second
		// line as the stream.
		Files.write(liste.toPath(), "#EXTM3U\nhttp://localhost:18089/akis/yok\n".getBytes(StandardCharsets.UTF_8));
		// A file URI lets the playlist be read from disk without the server.
		anaSayfa().kategoriListe.get(0).setYayinURL(liste.toURI().toString());
		dokun(0);
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
	}

	@Test
	public void duraklatVitamioyuDurdururTekrarBasinca() {
		dokun(2);
		zamanlaBekle(() -> servis.getMediaPlayer().isPlaying());
		// pauseMusic toggles: the first call pauses and sets this lower-case notification text,
		// the second resumes, and startMusic after a pause also resumes.
		servis.pauseMusic();
		assertFalse(servis.getMediaPlayer().isPlaying());
		assertFalse(servis.isPlaying());
		assertEquals("Maç Radyo - (durduruldu)", bildirim());
		servis.pauseMusic();
		assertTrue(servis.isPlaying());
		assertTrue(servis.getMediaPlayer().isPlaying());
		servis.pauseMusic();
		servis.startMusic();
		assertTrue(servis.getMediaPlayer().isPlaying());
	}

	@Test
	public void bosListedeSonrakiUyariVerir() {
		// A service with no activity or tap behind it, given an empty list, so next and prev have
		// no station to move to.
		servis = Robolectric.buildService(BackgroundMusicPlayer.class).create().get();
		servis.setPlayList(new ArrayList<Istasyon>(), 0);
		// next and prev each show the same warning toast on an empty list.
		servis.next();
		assertEquals("Bir hata olustu, radyo listesinde radyoyu secerek dinleyiniz..", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		servis.prev();
		assertEquals("Bir hata olustu, radyo listesinde radyoyu secerek dinleyiniz..", ShadowToast.getTextOfLatestToast());
	}

	/** The service was closed (the notification's Kapat), then the player screen is opened again. */
	@Test
	public void servisYokkenAcilanOynaticiDugmeyleCalar() {
		dokun(0);
		zamanlaBekle(servis::isPlaying);
		// Stops the service and clears the recorded starts, so the player screen below opens with
		// no service at all.
		servis.stopService();
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		PlayerActivity ekran = oynaticiyiAc(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)).get();
		// The service is created only after the screen; a press on next must still reach it and
		// play the second station.
		servis = servisiKur();
		ekran.findViewById(R.id.next_iv).performClick();
		assertEquals("Radyo Gol", metin(ekran, R.id.radyo_adi_tv));
		zamanlaBekle(servis::isPlaying);
	}

	/** The screen's own title polling reads a metadata block that arrives in two parts. */
	@Test
	public void ikiParcadaGelenBaslikGorunur() throws Exception {
		// Port 0 lets the system pick a free port, which the station's address then uses.
		ServerSocket sunucu = new ServerSocket(0);
		// With icy-metaint 16, every 16 audio bytes are followed by one length byte counted in
		// 16-byte units. A length of 2 means 32 bytes of metadata, so blok is 1 + 32 = 33 bytes
		// and the 30-byte title text is padded with zeros.
		byte[] blok = new byte[33];
		blok[0] = 2;
		byte[] metin = "StreamTitle='Bolunmus Baslik';".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(metin, 0, blok, 1, metin.length);
		Thread akis = new Thread(() -> {
			while (true) {
				try (Socket s = sunucu.accept()) {
					BufferedReader istek = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads and discards the request headers up to the blank line that ends them.
					while (!istek.readLine().isEmpty()) {
					}
					OutputStream o = s.getOutputStream();
					o.write("HTTP/1.0 200 OK\r\nicy-metaint: 16\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					o.write(new byte[16]);
					// Sends the length byte and the first 9 text bytes, flushes, waits 300 ms and
					// then sends the other 23 bytes, so the reader receives the block in two
					// parts.
					o.write(blok, 0, 10);
					o.flush();
					Thread.sleep(300);
					o.write(blok, 10, blok.length - 10);
				} catch (Exception e) {
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM alive after the tests finish.
		akis.setDaemon(true);
		akis.start();
		try {
			Istasyon istasyon = new Istasyon();
			istasyon.setIstasyonAdi("Bölünmüş");
			istasyon.setYayinURL("http://localhost:" + sunucu.getLocalPort() + "/");
			ArrayList<Istasyon> liste = new ArrayList<>();
			liste.add(istasyon);
			servis = Robolectric.buildService(BackgroundMusicPlayer.class).create().get();
			// The service is given a one-station list before the player screen opens, so the
			// screen polls this station's title itself.
			servis.setPlayList(liste, 0);
			PlayerActivity ekran = oynaticiyiAc(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)).get();
			zamanlaBekle(() -> metin(ekran, R.id.radyo_sarkici_tv).equals("Bolunmus Baslik"));
		} finally {
			sunucu.close();
		}
	}

	String bildirim() {
		Notification n = shadowOf(servis).getLastForegroundNotification();
		// Gives an empty string while there is no foreground notification, so the waits can call
		// it before playback starts.
		return n == null ? "" : n.extras.getString(Notification.EXTRA_TEXT);
	}

	static String tercih(String anahtar) {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(anahtar, null);
	}

	static int resim(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the image was loaded from, so the shown
		// icon can be compared with a resource id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int cubuklar(Activity a) {
		ViewGroup kap = (ViewGroup) a.findViewById(R.id.ses_container_ll);
		int gorunen = 0;
		for (int i = 0; i < kap.getChildCount(); i++) {
			// Counts only visible children, which are the volume bars now lit.
			gorunen += kap.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return gorunen;
	}

	/** A count of the home category's station, as the station server now lists it. */
	static int sayac(String istasyon, String alan) {
		// Fetches the Spor list on each call, so the count is the server's current value after
		// votes or listens.
		try {
			JSONArray liste = new JSONArray(new String(new URL("http://localhost:18089/istasyonlar/Spor")
					.openStream().readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < liste.length(); i++) {
				JSONObject o = liste.getJSONObject(i);
				if (o.getString("istasyonadi").equals(istasyon)) {
					return o.getInt(alan);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A station missing from the list fails with an AssertionError that names it.
		throw new AssertionError(istasyon);
	}
}
