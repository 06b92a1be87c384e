/*
 * Shows the stations returned by the database's getIstasyonlar in a grid, with a left sliding menu
 * for moving to the app's other screens. onCreate makes sure the background player service exists,
 * starting it with empty song data when no instance is registered, then fills the grid and builds
 * the menu. The grid adapter and kategoriListe come from two separate database reads, and a grid
 * click indexes kategoriListe by position. That click hands the chosen station and the whole list
 * to the service and replaces this screen with the player screen.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.adapters.RadyoAdapter;
import tordavia.radiospor.com.adapters.SlidingAdapter;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.models.SlidingItem;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

public class FavoriRadyolarActivity extends Activity {

    TextView topbar_title;
    String title;
    GridView gridView;
    Database db;
    RadyoAdapter adapter;
    /**
     * Field initializers run at construction, so ctx is this activity itself; the anonymous menu
     * listener uses it to build its intents.
     */
    Context ctx = this;

    BackgroundMusicPlayer radyoService;
    /**
     * Starts empty and is replaced in onCreate; clickListener reads it by grid position at click
     * time.
     */
    ArrayList<Istasyon> kategoriListe = new ArrayList<Istasyon>();


    SlidingMenu menu;


    ListView sliding_list;
    SlidingAdapter slidingAdapter;
    /**
     * Rows are appended in setSlidingMenu, so calling that method a second time would add a second
     * set of rows.
     */
    ArrayList<SlidingItem> itemList = new ArrayList<SlidingItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.isFullScreenApp(this,true);
        setContentView(R.layout.activity_radyolar);

        topbar_title = (TextView) findViewById(R.id.topbar_title);

        gridView = (GridView) findViewById(R.id.gridView);

        db = new Database(ctx);

        Utils.fontDegis(ctx, topbar_title, "GOTHAMCOND-BLACK.OTF");

        title = "FAVORiLER";

        topbar_title.setText(title);

        // When no instance is registered, the song data is set to empty strings before the service
        // is started with the PLAY action, and radyoService is left unset in this branch.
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

        // Read again after the branch: in the start branch the service has only been asked to
        // start, so getInstance() may still return null here; clickListener reads it again before
        // use.
        radyoService = BackgroundMusicPlayer.getInstance();

        adapter = new RadyoAdapter(this, db.getIstasyonlar());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(clickListener);

        // clickListener maps a grid position to an entry here, so this read must give the same
        // stations in the same order as the one passed to the adapter above.
        kategoriListe = db.getIstasyonlar();

        setSlidingMenu();

    }



    public void setSlidingMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.slidingmenu);

        // The list lives inside the menu layout, so it is looked up on the menu after setMenu has
        // inflated that layout.
        sliding_list = (ListView) menu.findViewById(R.id.sliding_list);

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
        haberler.setSelected(false);
        itemList.add(haberler);

        SlidingItem favorilerim = new SlidingItem();
        favorilerim.setId(4);
        favorilerim.setItemadi("FAVORİLERİM");
        favorilerim.setIcon(R.drawable.favori_sliding);
        // Only this row is marked selected, marking the current screen in the menu.
        favorilerim.setSelected(true);
        itemList.add(favorilerim);

        SlidingItem yayinekle = new SlidingItem();
        yayinekle.setId(5);
        yayinekle.setItemadi("YAYININI EKLE");
        yayinekle.setIcon(R.drawable.yayinekle_sliding);
        yayinekle.setSelected(false);
        itemList.add(yayinekle);

        SlidingItem oyla = new SlidingItem();
        // The id is 7 but the row sits at position 6 in itemList; the click switch uses position,
        // so this row is handled by case 6.
        oyla.setId(7);
        oyla.setItemadi("UYGULAMAYI OYLA");
        oyla.setIcon(R.drawable.uygulamaoyla_sliding);
        oyla.setSelected(false);
        itemList.add(oyla);

        slidingAdapter = new SlidingAdapter(this, itemList);
        sliding_list.setAdapter(slidingAdapter);

        sliding_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Switches on the row's index in itemList, not on the SlidingItem id: tapping the
                // sixth row gives position 5 and opens the add-broadcast screen.
                switch (position) {
                    case 0:
                        Intent radyolarIntent = new Intent(ctx, RadyolarActivity.class);
                        startActivity(radyolarIntent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        finish();
                        break;
                    // Cases 1 and 2 do not call finish, so this screen stays below the opened one
                    // and Back returns here.
                    case 1:
                        Intent sehirlerIntent = new Intent(ctx, SehirlerActivity.class);
                        startActivity(sehirlerIntent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        break;
                    case 2:
                        Intent ulkelerIntent = new Intent(ctx, UlkelerActivity.class);
                        startActivity(ulkelerIntent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        break;
                    // Unlike the other rows, this one finishes without overriding the transition
                    // animation.
                    case 3:
                        Intent haberlerIntent = new Intent(ctx, HaberlerActivity.class);
                        startActivity(haberlerIntent);
                        finish();
                        break;
                    // Case 4 is this screen's own row, so it opens nothing.
                    case 4:
                        break;
                    case 5:
                        Intent yayinEkleIntent = new Intent(ctx, YayinEkleActivity.class);
                        startActivity(yayinEkleIntent);
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                        finish();
                        break;
                    case 6:
                        // Tries the store app's scheme first; if no activity handles it, the catch
                        // opens the web store page for the same package name.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getPackageName())));
                        }
                        break;
                }
            }
        });
    }



    /**
     * Kept as a field so onCreate can attach it to the grid; it reads kategoriListe and the
     * service instance when a click happens, not when it is created.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BackgroundMusicPlayer.setSong(kategoriListe.get(position).getYayinURL(),kategoriListe.get(position).getIstasyonAdi() , kategoriListe.get(position).getIstasyonSlogani());
            // The instance is read again at click time because it may still have been null in
            // onCreate; this line needs the service to have registered by the time of the click.
            radyoService = BackgroundMusicPlayer.getInstance();
            radyoService.setPlayList(kategoriListe, position);
            radyoService.nextSong();
            Intent i = new Intent(FavoriRadyolarActivity.this,PlayerActivity.class);
            startActivity(i);
            // Finishing here means Back from the player does not return to this screen.
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back always opens the main station list and closes this screen instead of returning to
        // whatever was on the back stack.
        Intent i = new Intent(this,RadyolarActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Has the public single-View-argument form that Android uses for onClick handlers named in
     * layouts; it opens the menu when closed and toggles it shut when open.
     */
    public void slidingMenu(View v) {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            menu.showMenu();
        }

    }

    public void toAyarlar(View v)
    {


        // finish only marks the activity to close, so the intent below still starts normally after
        // it.
        finish();
        Intent i = new Intent(this,AyarlarActivity.class);
        startActivity(i);
    }


}
