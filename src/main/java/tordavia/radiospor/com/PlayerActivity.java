package tordavia.radiospor.com;

import tordavia.radiospor.com.alarm.ScheduleClient;
import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.utils.CustomHttpClient;
import tordavia.radiospor.com.utils.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class PlayerActivity extends Activity implements View.OnClickListener {
	
	/***********************************************************/
	
	/* the running music service */
    static BackgroundMusicPlayer radyoService;

	/* set when the player screen is opened */
	public static boolean isOpened = false;
	
	/***********************************************************/
	
	/* database */
	public static Database db;
	
	/***********************************************************/
	
	/* general */
	public static Context ctx;
	
	/* this one is used to set alarm for the current broadcast */
	private ScheduleClient scheduleClient;
		
	private String starttime = "";
	
	/* these ones are used to handle the sound volume */
	int maxVolume = 10;
	int curVolume = 0;
	float percent = 0.5f;
	
	/* this is used to determine if the player is opened from notification */
	public boolean fromNotification = false;
	
    /* this one is used to handle the metadata */
    Timer timer = new Timer();
    
    Handler handler =  new Handler();
    
    boolean metavarmi = false;
    
	/* this one is used to set alarm for the current broadcast */
	TimePickerDialog timePickerDialog;
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Calendar calNow = Calendar.getInstance();
            Calendar calSet = (Calendar) calNow.clone();

            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            calSet.set(Calendar.MILLISECOND, 0);

            // If the chosen time is at or before now, the alarm moves to the same time tomorrow,
            // so it always lies in the future. Only the hour and minute are passed on, so setAlarm
            // moves a passed time to tomorrow the same way.
            if(calSet.compareTo(calNow) <= 0){
                //Today Set time passed, count to tomorrow
                calSet.add(Calendar.DATE, 1);
            }
            // Minutes below 10 get a leading zero, for example 7:05 rather than 7:5. setAlarm
            // parses both forms the same way with Integer.valueOf.
            if(calSet.getTime().getMinutes()<10){
            	starttime = calSet.getTime().getHours()+":0"+calSet.getTime().getMinutes();
            }else{
            	starttime = calSet.getTime().getHours()+":"+calSet.getTime().getMinutes();
            }
            setAlarm(starttime);
        }
    };
	
	/***********************************************************/

	/* UI COMPONENTS */
	
	/* they are all static so to be reachable from inside the control classes */
	public static TextView radyo_adi_tv;
	public static TextView radyo_slogani_tv;
	public static TextView radyo_dinlenme_tv;
	public static TextView radyo_sanatci_tv;
	public static TextView radyo_like_tv;
	public static TextView radyo_dislike_tv;
	
	public static ImageView prev_btn;
	public static ImageView play_btn;
	public static ImageView next_btn;
	public static ImageView favourite_btn;
	public static ImageView alarm_btn;
	
	public static ImageView like_btn;
	public static ImageView dislike_btn;
	
	/* this one is used to show the loading dialog when the music is loading */
	static View loading_view;
	
	/* this one is the custom ui used to show the sound percentage */
	public View soundbar;
	public LinearLayout ses_container;
	
	public static ImageView sesartir_btn;
	public static ImageView sesazalt_btn;
	
	public static CircularImageView logo_iv;
	
	
	/***********************************************************/
	
	/* IMAGE LOADER */
	public static ImageLoader imageLoader;
	
	private File cacheDir;
			
	DisplayImageOptions options;
	
	/***********************************************************/
	
	/* facebook declares */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    
    /***********************************************************/
    
    /* GOOGLE ANALYTICS */
    Tracker tracker;
    
    /***********************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Utils.isFullScreenApp(this, true);
		setContentView(R.layout.activity_player);
		
		isOpened = true;
		
        ctx = this;
        db = new Database(this);
        
        /******************************************************/
        /* FACEBOOK */
        
        FacebookSdk.sdkInitialize(getApplicationContext());
        
        /******************************************************/
        
        /******************************************************/
        /* GOOGLE ANALITHYCS */

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(getResources().getString(R.string.analiz));
        
        sendScreenAnalytics("PlayerSayfasi");
                      
        /******************************************************/
                
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        
        /******************************************************/
		
		/* this one is used to set the alarm for the current broadcast */
		scheduleClient = new ScheduleClient(this.getApplicationContext());
		// The binding must finish before setAlarm uses scheduleClient.
		scheduleClient.doBindService();
		
        
        loading_view = findViewById(R.id.loading_view);
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		
		/* here we will start the service if it is not running yet */
		if(BackgroundMusicPlayer.getInstance() == null){	// if the service is not started yet
			// The service is started with an empty song and the PLAY action. radyoService is read
			// again below, but the service may not have created its instance yet, so it can be
			// null until a button reads it again.
			BackgroundMusicPlayer.setSong("", "", "");
			Intent intent = new Intent(PlayerActivity.this, BackgroundMusicPlayer.class);
	        intent.setAction("PLAY");
	        startService(intent);
            Log.d("duruma","0");
	        
		}else{
			Log.d("duruma","1");
			radyoService = BackgroundMusicPlayer.getInstance();
			
		}
		
		/* here we will check if we have coming with open from intent */
		if(getIntent().getExtras() != null){ // we came from Intent
			fromNotification = true;
		}
		
		radyoService = BackgroundMusicPlayer.getInstance();
    	
    	/* AUDIO CONTROL */
    	AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        curVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        percent = (float) curVolume / amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        /******************************************************/
        /* IMAGE LOADING */

        imageLoader = ImageLoader.getInstance();
        // Cover images are cached without limit in this directory, under names formed from hash
        // codes of their URLs.
        cacheDir = StorageUtils.getOwnCacheDirectory(this, "Radyo-Varto");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).discCache(new UnlimitedDiscCache(cacheDir))
                								.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                								.build();
        imageLoader.init(config);
        
        options = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(0)).build();

        /******************************************************/
		
		radyo_adi_tv = (TextView) findViewById(R.id.radyo_adi_tv);
		radyo_slogani_tv = (TextView) findViewById(R.id.radyo_slogani_tv);
		radyo_dinlenme_tv = (TextView) findViewById(R.id.radyo_dinlenme_tv);
		radyo_like_tv = (TextView) findViewById(R.id.like_tv);
		radyo_dislike_tv = (TextView) findViewById(R.id.dislike_tv);
		radyo_sanatci_tv = (TextView) findViewById(R.id.radyo_sarkici_tv);
		
		logo_iv = (CircularImageView) findViewById(R.id.logo_iv);
		
		next_btn = (ImageView) findViewById(R.id.next_iv);
		prev_btn = (ImageView) findViewById(R.id.prev_iv);
		alarm_btn = (ImageView) findViewById(R.id.alarm_iv);
		favourite_btn = (ImageView) findViewById(R.id.favori_iv);
		play_btn = (ImageView) findViewById(R.id.play_iv);
		
		like_btn = (ImageView) findViewById(R.id.like_iv);
		dislike_btn = (ImageView) findViewById(R.id.dislike_iv);
		
		
        next_btn.setOnClickListener(this);
        
        prev_btn.setOnClickListener(this);
        
        alarm_btn.setOnClickListener(this);

        favourite_btn.setOnClickListener(this);
        
        play_btn.setOnClickListener(this);

        like_btn.setOnClickListener(this);
        dislike_btn.setOnClickListener(this);
		
        /* ses seviyesi UI de bulunan elemanlar. */
        
		soundbar = findViewById(R.id.soundbar);
		ses_container = (LinearLayout) soundbar.findViewById(R.id.ses_container_ll);
		
		Utils.fontDegis(this, radyo_adi_tv, "GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(this, radyo_slogani_tv, "GOTHAMCOND-LIGHT.OTF");
		Utils.fontDegis(this, radyo_dinlenme_tv, "GOTHAMCOND-LIGHT.OTF");
		Utils.fontDegis(this, radyo_sanatci_tv, "GOTHAMCOND-LIGHT.OTF");
		Utils.fontDegis(this, radyo_like_tv, "GOTHAMCOND-BLACK.OTF");
		Utils.fontDegis(this, radyo_dislike_tv, "GOTHAMCOND-BLACK.OTF");
		
		
		if(radyoService != null)
			updateUI(radyoService.getCurrentMusic());
		
		sesartir_btn = (ImageView) soundbar.findViewById(R.id.ses_arttir_iv);
		sesazalt_btn = (ImageView) soundbar.findViewById(R.id.ses_azalt_iv);
		
		sesartir_btn.setOnClickListener(this);
		sesazalt_btn.setOnClickListener(this);
		
		/* lets control the sound UI according the sound level */
		controlSoundUI();
		
		if(fromNotification){
			/* hiding loading icon */
			loading_view.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
        super.onResume();
        startThread();
    }

	/**
	 * Everything used here is static and set in onCreate, so this must not be called before the
	 * activity has been created. istasyon must not be null.
	 */
	public static void updateUI(Istasyon istasyon){
		/* setting the UI of the player according the given istasyon object that represents the current station */
		radyo_adi_tv.setText(istasyon.getIstasyonAdi());
		radyo_slogani_tv.setText(istasyon.getIstasyonSlogani());
        
        radyo_dinlenme_tv.setText(String.valueOf(istasyon.getIzlenme())+" dinleme");
        
        radyo_like_tv.setText(String.valueOf(istasyon.getLike()));
        radyo_dislike_tv.setText(String.valueOf(istasyon.getDislike()));
        
        /* to check if the added song is on the db 
         * if it is there we will set the button to be clicked version
         * if not we will set it to be not clicked version
         *  */
        if(db.isFavourite(istasyon.getYayinURL())){
        	favourite_btn.setImageResource(R.drawable.favourite_player_btn_clicked);
        }else{
        	favourite_btn.setImageResource(R.drawable.favourite_player_btn);
        }
		
        /* setting the logo of the istasyon */
        imageLoader.displayImage(istasyon.getLogoURL(), logo_iv);
        
	}
	
	@Override
	public void onClick(View v) {
		radyoService = BackgroundMusicPlayer.getInstance();
		switch (v.getId()) {
		case R.id.favori_iv:
			
			/* to check if the added song is on the db 
	         * if it is there we will set the button to be clicked version
	         * if not we will set it to be not clicked version
	         *  */
	        if(db.isFavourite(radyoService.getCurrentMusic().getYayinURL())){	// songs is favourite so we will delete it
	        	Log.d("cikarildi",radyoService.getCurrentMusic().getYayinURL());
	        	db.deleteSong(radyoService.getCurrentMusic().getYayinURL());
	        	
	        	/* we will update the ui to inform the user */
	        	favourite_btn.setImageResource(R.drawable.favourite_player_btn);
	        }else{	// songs isn't favourite so we will add it
	        	/* we will save the song to the database */
	        	Log.d("eklendi",radyoService.getCurrentMusic().getYayinURL());
	        	db.addIstasyon(radyoService.getCurrentMusic());
	        	
	        	/* we will update the ui to inform the user */
	        	favourite_btn.setImageResource(R.drawable.favourite_player_btn_clicked);
	        }
	        
			break;
		case R.id.alarm_iv:
			openTimePickerDialog(true);
			break;
		case R.id.play_iv:
			/* we will update the ui according the play/pause state */
			if(radyoService.isPlaying()){
				radyoService.pauseMusic();
				play_btn.setImageResource(R.drawable.play_player_button);
			}else{
				radyoService.pauseMusic();
				play_btn.setImageResource(R.drawable.pause_player_btn);
			}
			break;
			
		case R.id.prev_iv:
			radyoService.prev();
			play_btn.setImageResource(R.drawable.pause_player_btn);
			break;
			
		case R.id.next_iv:
			radyoService.next();
			play_btn.setImageResource(R.drawable.pause_player_btn);
			break;
			
		case R.id.like_iv:
			likeOrDislike(0);
			break;
			
		case R.id.dislike_iv:
			likeOrDislike(1);
			break;
			
		case R.id.ses_azalt_iv:
			decreaseSound();
			break;
			
		case R.id.ses_arttir_iv:
			increaseSound();
			break;
			
		default:
			break;
		}
	}
	
	private void openTimePickerDialog(boolean is24r){
		Calendar calendar = Calendar.getInstance();
	 
		timePickerDialog = new TimePickerDialog(
				PlayerActivity.this,
			onTimeSetListener, 
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			is24r);
		
		timePickerDialog.setTitle("Alarmi Kur");
		timePickerDialog.show();
	}
	
	/**
	 * st must have the form "H:mm". split(":") with fewer than two parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setAlarm(String st){
        String[] parts = st.split(":");
        String hour = parts[0];
        String minute = parts[1]; 
	    Calendar calendar = Calendar.getInstance();

	    calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
	    calendar.set(Calendar.MINUTE, Integer.valueOf(minute));
	    calendar.set(Calendar.SECOND, 0);
	    if(calendar.compareTo(Calendar.getInstance()) <= 0){
	    	calendar.add(Calendar.DATE, 1);
	    }

	    // The id is the hash of the station name joined to the TextView's toString() text, not its
	    // shown text. The same id is handed to both the database and the scheduler, so the two
	    // records can be matched to each other.
	    int id_ = (radyoService.getCurrentMusic().getIstasyonAdi()+radyo_dinlenme_tv).hashCode();
	    
	    
		/* adding the current song to the alarm array to be handled when notification happens */
        db.addAlarm(radyoService.getCurrentMusic(), id_);
	    
		scheduleClient.setAlarmForNotification(
	                calendar,
	                radyoService.getCurrentMusic().getIstasyonAdi().toString(),
	                id_);
	}
	
	public void increaseSound(){
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        /* kontrolumuz sesin yuzdesini ayarlamada kullaniyoruz. */
        percent+=0.1f;
        if(percent>=1.0f){
        	percent=1f;
        }
        // The stream volume is maxVolume times percent, cut down to a whole number; for example,
        // with a maximum of 15 and percent 0.6 it is set to 9. percent starts at the volume read
        // in onCreate, so the first press moves a tenth away from the user's current level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume*percent), 0);
        controlSoundUI();
	}
	
	public void decreaseSound(){
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        /* kontrolumuz sesin yuzdesini ayarlamada kullaniyoruz. */
        percent-=0.1f;
        if(percent<=0.0f){
        	percent=0.0f;
        }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(maxVolume*percent), 0);
        controlSoundUI();
	}
	
	public void controlSoundUI(){
		/* show one bar per tenth of the volume, hide the rest */
		int perc = Math.round(percent*maxVolume);
		int i;
		
		for(i=0;i<perc;i++){
			ses_container.getChildAt(i).setVisibility(View.VISIBLE);
		}
		for(i=perc;i<maxVolume;i++){
			ses_container.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	
	public void toHome(View v){
		if(!fromNotification){
			finish();
		}else{
            Intent intent = new Intent(PlayerActivity.this, RadyolarActivity.class);
            startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onBackPressed(){
		// This cancels the metadata timer so no thread keeps polling after the screen closes.
		timer.cancel();
		if(!fromNotification)
		finish();
		else{
            Intent intent = new Intent(PlayerActivity.this, RadyolarActivity.class);
            startActivity(intent);
			finish();
		}
	}
	
	public void likeOrDislike(int tur){
        class HttpAsyncTask extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
            	
          
                String result = null;

                
                CustomHttpClient httpclient = CustomHttpClient.getCustomHttpClient();
                /* gets response from server. */
                HttpGet httpGet = null;
                
                // tur 0 comes from the like button and calls /begen/, and tur 1 calls /begen_me/.
                // The station is named by the MD5 of its stream URL.
                if(tur==0)
                	httpGet = new HttpGet(getString(R.string.base_url)+"/begen/"+md5(radyoService.getCurrentMusic().getYayinURL()));
                else{
                	httpGet = new HttpGet(getString(R.string.base_url)+"/begen_me/"+md5(radyoService.getCurrentMusic().getYayinURL()));
                }
                try {
                    HttpResponse httpResponse = httpclient.execute(httpGet);
                    InputStream inputStream = httpResponse.getEntity().getContent();
                    BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
                   
                    StringBuilder responseStr = new StringBuilder();
                    String responseLineStr;
                    while ((responseLineStr = bufferreader.readLine()) != null) {
                        responseStr.append(responseLineStr);
                    }
                    bufferreader.close();
                    inputStream.close();
                    result = responseStr.toString();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On a network error the result stays null, and onPostExecute shows no thank-you
                // toast.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
            	
                super.onPostExecute(result);
                
               Log.d("result",String.valueOf(result));
                
               if(result != null)
               Toast.makeText(getApplicationContext(), "Oy kullandiginiz icin tesekkur ederiz", Toast.LENGTH_LONG).show();
                

            }
        }
        
        HttpAsyncTask asyncTask = new HttpAsyncTask();
        asyncTask.execute();
	}
	
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // s.length() counts chars, not bytes, so for non-ASCII URLs only part of the encoded
            // bytes are hashed.
            digest.update(s.getBytes(), 0, s.length());
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 characters;
            // the server must accept this same form.
            String hash = new BigInteger(1, digest.digest()).toString(16);
            Log.d("md5string = "+s,hash);
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An empty string is returned only if MD5 is unavailable.
        return "";
    }
    
    public void facebookShare(View v){
        radyoService = BackgroundMusicPlayer.getInstance();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()))
                    .setImageUrl(Uri.parse(radyoService.getCurrentMusic().getLogoURL()))
                    .setContentTitle(radyoService.getCurrentMusic().getIstasyonAdi())
                    .setContentDescription(
                            "Radyo keyfi burada yasanir ne bekliyorsun tikla indir, sende dinle")
                    .build();
            shareDialog.show(linkContent);
        }
    }
    
    public static void updateLoading(int value){
    	if (value==0){
    		/* hiding the loading dialog */
    		loading_view.setVisibility(View.GONE);
    	}
    	else{
    		/* showing the loading dialog */
    		loading_view.setVisibility(View.VISIBLE);
    	}
    }
    
    public static void updateArtistInfo(String info){
    	radyo_sanatci_tv.setText(info);
    }
    
    /**
     * This replaces the field timer because a Timer cannot be reused after cancel(), which onPause
     * and onBackPressed call.
     */
    public void startThread(){
    	timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A new thread and a new connection are opened on every timer tick, and each fetch
                // blocks on network input.
                new Thread(new Runnable() {
                    public void run() {
                        URL updateURL = null;
                        String title = null;
                        try {
                            updateURL = new URL(radyoService.getCurrentMusic().getYayinURL());
                            URLConnection conn = updateURL.openConnection();
                            // Asking for Icy-MetaData tells a SHOUTcast or Icecast server to put
                            // metadata blocks into the stream and to report their spacing in the
                            // icy-metaint header.
                            conn.setRequestProperty("Icy-MetaData","1");

                            int metaDataOffset = 0;
                            // getHeaderField returns null when the server sends no icy-metaint
                            // header, and String.valueOf turns that null into the text "null",
                            // which is what this comparison checks for.
                            if(!String.valueOf(conn.getHeaderField("icy-metaint")).equals("null")){
                                metaDataOffset = Integer.valueOf(conn.getHeaderField("icy-metaint"));
                            }
                            InputStream is = conn.getInputStream();
                            int totalSkipped = 0;
                            int skipped = 0;
                            // The metadata block sits metaDataOffset bytes into the audio, for
                            // example after 16000 bytes when icy-metaint is 16000. skip() may skip
                            // fewer bytes than asked for, so it is called until the whole count is
                            // passed, or until the stream has ended and it skips none. When the
                            // header is missing the offset stays 0 and the first byte of audio is
                            // read as the length.
                            while (totalSkipped < metaDataOffset) {
                                skipped = (int) is.skip(metaDataOffset - totalSkipped);
                                if (skipped <= 0) break;
                                totalSkipped += skipped;
                                }

                            // An ICY metadata block starts with one length byte counting 16-byte
                            // units, so a byte of 3 means 48 bytes of text follow; a byte of 0
                            // gives an empty array and no title. If the stream has already ended,
                            // read() returns -1 and the length comes out as -16, which the
                            // catch-all below absorbs.
                            int metadataLength = (is.read() * 16);
                            int bytesRead = 0;

                             int offset = 0;
                                byte[] responseData = new byte[metadataLength];
                                skipped = metadataLength;
                                while (offset < skipped && bytesRead != -1) {
                                bytesRead = is.read(responseData, offset, skipped - offset);
                                offset += bytesRead;
                            }

                             // metavarmi becomes true only once the metadata block has been read
                             // without an exception. The UI runnable below checks it to decide
                             // between showing the title and clearing the text.
                             metavarmi = false;
                            String metaData = new String(responseData).trim();
                             Log.d("metadata",metaData);

                            // This is set before the title is parsed, so a block without
                            // StreamTitle still counts as found and shows a null title.
                            metavarmi = true;


                            if (metaData.contains("StreamTitle='") && metaData.contains("';")) {
                                // 13 is the length of "StreamTitle='", so the title starts just
                                // after the opening quote and ends at the first "';". A title that
                                // is missing or has no closing "';" leaves the title null.
                                title = metaData.substring(metaData.indexOf("StreamTitle='") + 13, metaData.indexOf("';"));
                                title = title.trim();
                            }
                            is.close();
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final String titleFin = title;
                        // Views may only be touched on the UI thread; this worker runs on its own
                        // thread, which the Timer starts every 5 seconds.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(metavarmi)
                                radyo_sanatci_tv.setText(titleFin);
                                else
                                    radyo_sanatci_tv.setText("");
                           }
                        });
                    }
                }).start();
            }
        }, 0, 5000);
    }
    
    public static void showErrorDialog(){
        // ctx is the last PlayerActivity that was created. The dialog needs a live activity
        // context, so it must not run after that activity is gone.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
        alertDialogBuilder.setTitle("Hatali Yayin Bildir");

        alertDialogBuilder
                .setMessage("Yayida bir hata olustu, hatayi bildirmek istermisiniz ?")
                .setCancelable(false)

        .setPositiveButton("Evet",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        shareTextUrl();

                    }
                })

        .setNegativeButton("Hayir",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    /* method to send error mail **/
    private static void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        share.putExtra(Intent.EXTRA_SUBJECT, "Hatali yayin : "+radyoService.getCurrentMusic().getIstasyonAdi());
        share.putExtra(Intent.EXTRA_EMAIL, new String[] { ctx.getString(R.string.hata_mail) });
        share.putExtra(Intent.EXTRA_TEXT, "Radyolar uygulamasında "+radyoService.getCurrentMusic().getIstasyonAdi()+" yayını  cihazimda calismamaktadir. Bilginize sunarim.");
        ctx.startActivity(Intent.createChooser(share, "Hata Bildir"));
    }
    
    /* analiz gonderme methodu */
    public void analyticsSend(String cat, String action, String label, String screenname){
    	tracker.setScreenName(screenname);
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory(cat)
            .setAction(action)
            .setLabel(label)
            .build());
    }
    
	public void sendScreenAnalytics(String screenname){
		tracker.setScreenName(screenname);		
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	@Override 
	public void onPause(){
		timer.cancel();
		super.onPause();
	}
	
	/**
	 * Unlike updateLoading, this is safe to call from any thread because it posts to the UI
	 * thread.
	 */
	public void changeLoading(final int value){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (value==0){
            		/* hiding the loading dialog */
            		loading_view.setVisibility(View.GONE);
            	}
            	else{
            		/* showing the loading dialog */
            		loading_view.setVisibility(View.VISIBLE);
            	}

           }
        });
	}
}
