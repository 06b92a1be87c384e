/*
 * Hosts a WebView that opens one fixed start page with JavaScript and zoom enabled and hides a
 * progress bar once a page finishes loading. onCreate starts the background music service with
 * empty song data when no instance is registered. Each onResume calls initBottomRadyo, which sets
 * up the image loader and, one second later, uses saved preferences and the service instance to
 * decide whether to show a bottom player bar and wire its play and next buttons.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class HaberOkuActivity extends Activity{
    BackgroundMusicPlayer radyoService;
    public WebView web;
    ProgressBar pb;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_haberler);

        if (BackgroundMusicPlayer.getInstance() == null) {


            BackgroundMusicPlayer.setSong("", "", "");



            Intent i = new Intent(this, BackgroundMusicPlayer.class);
            i.setAction("PLAY");
            startService(i);
            Log.d("duruma", "0");

        } else {
            Log.d("duruma", "1");
            radyoService = BackgroundMusicPlayer.getInstance();
        }


        getIntent().getExtras().getString("url");
        web = (WebView)findViewById(R.id.webView);
        pb = (ProgressBar)findViewById(R.id.pbar);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        // The client has to be attached before loadUrl so its callbacks, which hide the progress
        // bar, run for the first load.
        web.setWebViewClient(new MyWebViewClient());
        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setSavePassword(true);



        web.loadUrl("https://gelecegiyazanlar.turkcell.com.tr");
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any navigation the WebView hands to the client reloads the fixed start page;
            // returning true tells the WebView the client handled it, so the requested url itself
            // is never loaded.
            view.loadUrl("https://gelecegiyazanlar.turkcell.com.tr");

            return true;
        }
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Nothing in this code shows the bar again, so it stays hidden after the first page
            // completes.
            pb.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

    }


//BOTTOM RADYO OYNATICI

    public void initBottomRadyo(){
        // Declared final so the delayed Runnable and the click listeners below can use it.
        final View root=findViewById(R.id.player);
        final ImageLoader imageLoader = ImageLoader
                .getInstance();


        File cacheDir = StorageUtils.getOwnCacheDirectory(this,
                "Radyo-Varto");

        // Images are cached on disk without a size limit in the app's own cache directory, with
        // file names derived from hash codes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();

        imageLoader.init(config);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0)).build();



        Handler h = new Handler();
        // A Handler created here posts to the calling thread's looper, so the Runnable can touch
        // views; it runs 1000 ms after this call.
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                radyoService = BackgroundMusicPlayer.getInstance();

                // The bar shows only when a logo preference other than the default "0" has been
                // saved and the service instance exists; for example, with no logo saved the bar
                // is set to GONE.
                if(!Utils.getPrefValue(HaberOkuActivity.this,"logo","0").equals("0") && BackgroundMusicPlayer.getInstance()!=null)
                {

                    root.setVisibility(View.VISIBLE);
                    ImageView logo = (ImageView)root.findViewById(R.id.logo_player);
                    final ImageView play = (ImageView)root.findViewById(R.id.play_pause_btn);
                    ImageView next = (ImageView)root.findViewById(R.id.next_btn);
                    TextView title = (TextView)root.findViewById(R.id.radyo_adi_player);
                    TextView artist = (TextView)root.findViewById(R.id.parca_adi_tv);
                    // The saved logo preference is used as the image URI to display.
                    imageLoader.displayImage(Utils.getPrefValue(HaberOkuActivity.this, "logo", "0"), logo);
                    // When no station name or slogan has been saved, the defaults given here are
                    // shown.
                    title.setText(Utils.getPrefValue(HaberOkuActivity.this, "radyo", "Varto Pop"));
                    artist.setText(Utils.getPrefValue(HaberOkuActivity.this, "slogan", "Vartonun ilk pop radyosu"));

                    play.setClickable(true);
                    next.setClickable(true);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The icon is chosen from the playing state read before pauseMusic is
                            // called.
                            if(radyoService.isPlaying())
                            {
                                play.setImageResource(R.drawable.play48);
                                radyoService.pauseMusic();
                            }
                            else
                            {
                                play.setImageResource(R.drawable.pause52);
                                radyoService.pauseMusic();
                            }


                        }
                    });

                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radyoService.next();

                            // Running this method again rebuilds the bar from the preferences
                            // after another one-second delay, so its labels and logo are refreshed
                            // after the switch.
                            initBottomRadyo();

                        }
                    });

                }
                else
                {
                    root.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }
    /**
     * onResume runs after onCreate and again each time the screen returns to the foreground, so
     * the bar is rebuilt on every visit.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBottomRadyo();
    }
}
