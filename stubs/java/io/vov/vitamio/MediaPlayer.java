// Stand-in for Vitamio's MediaPlayer (io.vov.vitamio): plays no sound, but preparing really
// opens the data source and reads a first chunk, then reports back on the main thread.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final Handler anaHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener hazirDinleyici;
    private OnErrorListener hataDinleyici;
    private OnBufferingUpdateListener tamponDinleyici;
    private String kaynak;
    private boolean hazir;
    private boolean caliyor;
    // Bumped by reset/release; a preparation reports only if the value is unchanged.
    private volatile int nesil;

    public MediaPlayer(Context ctx) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.hazirDinleyici = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.hataDinleyici = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.tamponDinleyici = listener;
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        this.kaynak = path;
    }

    public void prepareAsync() throws IllegalStateException {
        final int benimNeslim = nesil;
        final String adres = kaynak;
        Thread is = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean basarili;
                try {
                    ilkParcayiOku(adres);
                    basarili = true;
                } catch (Exception e) {
                    basarili = false;
                }
                final boolean sonuc = basarili;
                anaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (benimNeslim != nesil) {
                            return;
                        }
                        if (sonuc) {
                            hazir = true;
                            if (hazirDinleyici != null) {
                                hazirDinleyici.onPrepared(MediaPlayer.this);
                            }
                        } else if (hataDinleyici != null) {
                            hataDinleyici.onError(MediaPlayer.this, 1, 0);
                        }
                    }
                });
            }
        }, "vitamio-prepare");
        is.setDaemon(true);
        is.start();
    }

    private static void ilkParcayiOku(String adres) throws IOException {
        URLConnection baglanti = new URL(adres).openConnection();
        InputStream girdi = baglanti.getInputStream();
        try {
            if (girdi.read(new byte[4096]) < 0) {
                throw new IOException("Akışta veri yok: " + adres);
            }
        } finally {
            girdi.close();
        }
    }

    public void start() throws IllegalStateException {
        if (hazir) {
            caliyor = true;
        }
    }

    public void pause() throws IllegalStateException {
        caliyor = false;
    }

    public boolean isPlaying() {
        return caliyor;
    }

    public void reset() {
        bosaDon();
    }

    public void release() {
        bosaDon();
    }

    private void bosaDon() {
        nesil++;
        hazir = false;
        caliyor = false;
        kaynak = null;
    }
}
