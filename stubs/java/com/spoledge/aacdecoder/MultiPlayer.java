// Stand-in for the AAC decoder library's MultiPlayer (com.spoledge.aacdecoder): decodes and
// plays nothing, but reads the stream on a background thread and reports start, its ICY
// StreamTitle metadata and stop to the callback from background threads.
package com.spoledge.aacdecoder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public class MultiPlayer {

    private final PlayerCallback geriCagri;
    private Calma simdiki;

    public MultiPlayer(PlayerCallback playerCallback, int audioBufferCapacityMs,
            int decodeBufferCapacityMs) {
        this.geriCagri = playerCallback;
    }

    public synchronized void playAsync(String url) {
        stop();
        final Calma calma = new Calma(url);
        simdiki = calma;
        arkaPlanda("aac-player", new Runnable() {
            @Override
            public void run() {
                calma.calis();
            }
        });
    }

    public synchronized void stop() {
        if (simdiki != null) {
            simdiki.durdur();
            simdiki = null;
        }
    }

    private synchronized void bitti(Calma calma) {
        if (simdiki == calma) {
            simdiki = null;
        }
    }

    private static void arkaPlanda(String ad, Runnable is) {
        Thread t = new Thread(is, ad);
        t.setDaemon(true);
        t.start();
    }

    /** One playback: its connection, whether it was asked to stop, and what was reported. */
    private class Calma {

        private final String adres;
        private volatile boolean durduruldu;
        private volatile URLConnection baglanti;
        private volatile InputStream girdi;
        // Guarded by this object: playerStarted / playerStopped are each reported once.
        private boolean basladi;
        private boolean bittiBildirildi;
        private long baslangic;

        Calma(String adres) {
            this.adres = adres;
        }

        void durdur() {
            durduruldu = true;
            // Reported and closed from a helper thread: closing an HTTP stream can wait for a
            // read that is still blocked on a silent server.
            arkaPlanda("aac-player-stop", new Runnable() {
                @Override
                public void run() {
                    durduBildir();
                    kapat();
                }
            });
        }

        private synchronized void durduBildir() {
            if (basladi && !bittiBildirildi) {
                bittiBildirildi = true;
                geriCagri.playerStopped((int) (System.currentTimeMillis() - baslangic));
            }
        }

        private synchronized boolean basladiBildir() {
            if (durduruldu) {
                return false;
            }
            basladi = true;
            baslangic = System.currentTimeMillis();
            geriCagri.playerStarted();
            return true;
        }

        private void kapat() {
            URLConnection b = baglanti;
            if (b instanceof HttpURLConnection) {
                ((HttpURLConnection) b).disconnect();
            }
            InputStream g = girdi;
            if (g != null) {
                try {
                    g.close();
                } catch (IOException e) {
                    // kapatırken hata önemsiz
                }
            }
        }

        void calis() {
            int metaAraligi;
            try {
                URLConnection b = new URL(adres).openConnection();
                b.setRequestProperty("Icy-MetaData", "1");
                baglanti = b;
                girdi = b.getInputStream();
                metaAraligi = metaAraliginiOku(b);
            } catch (Exception e) {
                kapat();
                bitti(this);
                if (!durduruldu) {
                    geriCagri.playerException(e);
                }
                return;
            }

            if (!basladiBildir()) {
                kapat();
                bitti(this);
                return;
            }
            try {
                akisiOku(metaAraligi);
            } catch (IOException e) {
                // the stream broke or was closed by stop()
            } finally {
                kapat();
                bitti(this);
                durduBildir();
            }
        }

        private int metaAraliginiOku(URLConnection b) {
            String deger = b.getHeaderField("icy-metaint");
            if (deger == null) {
                return 0;
            }
            try {
                return Integer.parseInt(deger.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** N audio bytes, one length byte L, L*16 bytes of metadata text, and again. */
        private void akisiOku(int metaAraligi) throws IOException {
            byte[] tampon = new byte[8192];
            InputStream g = girdi;
            if (metaAraligi <= 0) {
                while (!durduruldu && g.read(tampon) >= 0) {
                    // ses verisi atlanır
                }
                return;
            }
            while (!durduruldu) {
                int kalan = metaAraligi;
                while (kalan > 0) {
                    int n = g.read(tampon, 0, Math.min(tampon.length, kalan));
                    if (n < 0 || durduruldu) {
                        return;
                    }
                    kalan -= n;
                }
                int uzunluk = g.read();
                if (uzunluk <= 0) {
                    if (uzunluk < 0) {
                        return;
                    }
                    continue;
                }
                byte[] meta = new byte[uzunluk * 16];
                int okunan = 0;
                while (okunan < meta.length) {
                    int n = g.read(meta, okunan, meta.length - okunan);
                    if (n < 0) {
                        return;
                    }
                    okunan += n;
                }
                String baslik = sarkiAdi(new String(meta, StandardCharsets.UTF_8));
                if (baslik != null && !durduruldu) {
                    geriCagri.playerMetadata("StreamTitle", baslik);
                }
            }
        }

        /** "StreamTitle='Artist - Song';..." gives "Artist - Song"; null when there is none. */
        private String sarkiAdi(String metin) {
            String anahtar = "StreamTitle='";
            int bas = metin.indexOf(anahtar);
            if (bas < 0) {
                return null;
            }
            bas += anahtar.length();
            int son = metin.indexOf("';", bas);
            if (son < 0) {
                son = metin.lastIndexOf('\'');
            }
            if (son < bas) {
                son = metin.indexOf('\0', bas);
                if (son < 0) {
                    son = metin.length();
                }
            }
            return metin.substring(bas, son);
        }
    }
}
