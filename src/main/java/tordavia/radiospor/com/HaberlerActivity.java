/*
 * Shows a chat web page in a WebView, with a banner ad, a left sliding navigation menu and a
 * bottom mini-player for the background radio service. onCreate builds the layout and starts the
 * BackgroundMusicPlayer service if no instance exists yet. It then sets up the menu through
 * setSlidingMenu and loads the page while a progress dialog is showing. Each onResume calls
 * initBottomRadyo, which waits one second and then shows or hides the player bar, depending on the
 * saved "logo" preference and on whether a service instance exists. Menu taps and the back key
 * start other activities, most of them finishing this one.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.RSSAdapter;
import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.models.SlidingItem;
import tordavia.radiospor.com.news.RssItem;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HaberlerActivity extends Activity {

    /**
     * Holds this activity as a Context so that anonymous listeners and the Utils helpers can use
     * it without qualifying the outer class.
     */
    Context ctx = this;
    TextView title;
    GridView lv;
    private List<RssItem> list;
    private RSSAdapter rssadapter;
    ListView sliding_list;
    SlidingMenu menu;
    SlidingAdapter slidingAdapter;
    ArrayList<SlidingItem> itemList = new ArrayList<>();
    /**
     * Set in onCreate only when a service instance already exists; otherwise it is first assigned
     * inside the delayed runnable of initBottomRadyo, and the player button listeners read it from
     * there.
     */
    BackgroundMusicPlayer radyoService;
    ProgressBar pb;

    private WebView webView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_haberler);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        pb = (ProgressBar) findViewById(R.id.pbar);
        lv = (GridView) findViewById(R.id.gridView);
        title = (TextView) findViewById(R.id.topbar_title);

        // With no running instance, the song fields are set to empty strings and a PLAY intent
        // starts the service; otherwise the existing instance is reused and nothing is restarted.
        if (BackgroundMusicPlayer.getInstance() == null) {
            BackgroundMusicPlayer.setSong("", "", "");
            Intent i = new Intent(HaberlerActivity.this, BackgroundMusicPlayer.class);
            i.setAction("PLAY");
            startService(i);
            Log.d("duruma", "0");
        } else {
            Log.d("duruma", "1");
            radyoService = BackgroundMusicPlayer.getInstance();
        }
        Utils.fontDegis(ctx, title, "GOTHAMCOND-BLACK.OTF");
        setSlidingMenu();
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // The dialog is indeterminate (last argument true) and is dismissed only in onPageFinished
        // below.
        final ProgressDialog progressDialog = ProgressDialog.show(
                HaberlerActivity.this, "Radio World", "Sohbet Yükleniyor...", true);

        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Sayfa Yüklenemedi!", Toast.LENGTH_SHORT).show();
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can run again for later navigations inside the page, so the check
                // avoids dismissing a dialog that is already gone.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        webView.loadUrl("http://chatsite.example/mobilsohbet/");
    }

    @SuppressWarnings("deprecation")
    public void setSlidingMenu() {

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu layout must be set before the lookup below, because sliding_list lives inside
        // that layout.
        menu.setMenu(R.layout.slidingmenu);

        sliding_list = (ListView) (menu.findViewById(R.id.sliding_list));

        SlidingItem radyolar = new SlidingItem();
        radyolar.setId(0);
        radyolar.setItemadi("ANA SAYFA");
        radyolar.setIcon(R.drawable.anasayfa_sliding);
        radyolar.setSelected(false);
        itemList.add(radyolar);

        SlidingItem sehirler = new SlidingItem();
        sehirler.setId(1);
        sehirler.setItemadi("ŞEHİRLER");
        sehirler.setIcon(R.drawable.sehirler_sliding);
        sehirler.setSelected(false);
        itemList.add(sehirler);

        SlidingItem ulkeler = new SlidingItem();
        ulkeler.setId(2);
        ulkeler.setItemadi("KATAGORİLER");
        ulkeler.setIcon(R.drawable.ulkeler_sliding);
        ulkeler.setSelected(false);
        itemList.add(ulkeler);

        SlidingItem haberler = new SlidingItem();
        haberler.setId(3);
        haberler.setItemadi("CHAT");
        haberler.setIcon(R.drawable.haberler_sliding);
        // Only the CHAT entry is marked selected, since it stands for this activity; its position,
        // 3, has an empty case in the listener.
        haberler.setSelected(true);
        itemList.add(haberler);

        SlidingItem favorilerim = new SlidingItem();
        favorilerim.setId(4);
        favorilerim.setItemadi("FAVORİLERİM");
        favorilerim.setIcon(R.drawable.favori_sliding);
        favorilerim.setSelected(false);
        itemList.add(favorilerim);

        SlidingItem yayinekle = new SlidingItem();
        yayinekle.setId(5);
        yayinekle.setItemadi("YAYININI EKLE");
        yayinekle.setIcon(R.drawable.yayinekle_sliding);
        yayinekle.setSelected(false);
        itemList.add(yayinekle);

        SlidingItem oyla = new SlidingItem();
        // The id skips 6, but the position stays 6 because this is the seventh item added.
        oyla.setId(7);
        oyla.setItemadi("UYGULAMAYI OYLA");
        oyla.setIcon(R.drawable.uygulamaoyla_sliding);
        oyla.setSelected(false);
        itemList.add(oyla);

        slidingAdapter = new SlidingAdapter(HaberlerActivity.this, itemList);
        sliding_list.setAdapter(slidingAdapter);
        sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 4 and 5 finish this activity after starting the target, while 1 and
                // 2 leave it on the back stack, so back returns here. Position 3 does nothing.
                switch (position) {
                    case 0:
                        Intent i0 = new Intent(ctx, RadyolarActivity.class);
                        startActivity(i0);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        break;
                    case 1:
                        Intent i1 = new Intent(ctx, SehirlerActivity.class);
                        startActivity(i1);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


                        break;
                    case 2:
                        Intent i2 = new Intent(ctx, UlkelerActivity.class);
                        startActivity(i2);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        break;
                    case 3:
                        break;
                    case 4:
                        Intent i4 = new Intent(ctx, FavoriRadyolarActivity.class);
                        startActivity(i4);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        break;
                    case 5:
                        Intent i5 = new Intent(ctx, YayinEkleActivity.class);
                        startActivity(i5);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        break;
                    case 6:
                        // The market: scheme opens the store app directly; if no activity handles
                        // it, ActivityNotFoundException falls through to the web store URL for the
                        // same package name.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);

                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                }

            }

        });
    }

    /**
     * Back always leads to RadyolarActivity and finishes this screen, rather than returning to
     * whatever was shown before.
     */
    public void onBackPressed() {
        Intent i = new Intent(this, RadyolarActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler. If the menu is open, toggle closes it;
     * otherwise showMenu opens it.
     */
    public void slidingMenu(View v) {

        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            menu.showMenu();
        }
    }

    /**
     * Calling finish first only marks the activity to close, so the startActivity call below still
     * runs.
     */
    public void toAyarlar(View v) {
        this.finish();
        Intent i = new Intent(HaberlerActivity.this, AyarlarActivity.class);
        startActivity(i);
    }

    /**
     * Configures the shared ImageLoader, then schedules the player-bar refresh one second later,
     * so each call runs the refresh once more.
     */
    public void initBottomRadyo() {

        final View root = findViewById(R.id.player);

        //Universal ImageLoader
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Images are cached without a size limit in the app's own cache folder with this name, and
        // cache file names come from the hash code of the image URI.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "Radyo-Varto");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .build();
        imageLoader.init(config);
        // A corner radius of 0 gives square corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        final Handler handler = new Handler();
        // The one-second delay gives a service started in onCreate time to create its instance
        // before getInstance is read again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                radyoService = BackgroundMusicPlayer.getInstance();
                // The bar is hidden when the "logo" preference still holds the default "0",
                // meaning no logo has been saved, or when the service has no instance. Otherwise
                // the same preference value is used as the image URI for the logo.
                if (Utils.getPrefValue(ctx, "logo", "0").equals("0")
                        || BackgroundMusicPlayer.getInstance() == null) {
                    root.setVisibility(View.GONE);
                } else {
                    root.setVisibility(View.VISIBLE);
                    final ImageView logo = (ImageView) root.findViewById(R.id.logo_player);
                    final ImageView play = (ImageView) root.findViewById(R.id.play_pause_btn);
                    ImageView next = (ImageView) root.findViewById(R.id.next_btn);
                    TextView title = (TextView) root.findViewById(R.id.radyo_adi_player);
                    TextView artist = (TextView) root.findViewById(R.id.parca_adi_tv);
                    imageLoader.displayImage(Utils.getPrefValue(ctx, "logo", "0"), logo);
                    // When these preferences are missing, the fixed default station name and
                    // slogan are shown.
                    title.setText(Utils.getPrefValue(ctx, "radyo", "Varto Pop"));
                    artist.setText(Utils.getPrefValue(ctx, "slogan", "Vartonun ilk pop radyosu"));
                    play.setClickable(true);
                    next.setClickable(true);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (radyoService.isPlaying()) {
                                play.setImageResource(R.drawable.play48);
                                radyoService.pauseMusic();
                            } else {
                                play.setImageResource(R.drawable.pause52);
                                radyoService.pauseMusic();
                            }

                        }
                    });

                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // After switching to the next item, the method is called again so the
                            // bar is rebuilt from the preferences after another one-second delay.
                            radyoService.next();
                            initBottomRadyo();
                        }
                    });
                }
            }
        }, 1000);

    }

    /**
     * Runs on first launch right after onCreate and again each time the activity returns to the
     * foreground, so the player bar reflects the current station.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBottomRadyo();
    }
}
