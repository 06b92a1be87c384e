/*
 * Runs radio playback in a started Android service that keeps one shared instance plus static
 * station state (URL, title, playlist, index) that other classes read and set. A station is chosen
 * through setPlayList or setSong, then next, prev or nextSong. nextSong stops both players, waits
 * 500 ms, checks the network and resolves .m3u playlists on a worker thread. It then goes back to
 * the main handler and sends .mp3 and .m3u8 URLs to the Vitamio MediaPlayer and any other URL to
 * the AAC decoder MultiPlayer, whose callback reports stream titles to PlayerActivity and replays
 * mUrl through Vitamio when the decoder throws. pauseMusic toggles whichever player is active, a
 * phone-state listener silences both during calls, and a delayed runnable stops the service as a
 * sleep timer. Each station that starts refreshes the foreground notification, saves itself to
 * preferences and sends a play-count request keyed by the MD5 of its stream URL.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.database.Database;
import tordavia.radiospor.com.models.Istasyon;
import tordavia.radiospor.com.utils.CustomHttpClient;
import tordavia.radiospor.com.utils.NotificationIntentReceiver;
import tordavia.radiospor.com.utils.ParserM3UToURL;
import tordavia.radiospor.com.utils.Utils;
import tordavia.radiospor.com.utils.WidgetUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class BackgroundMusicPlayer extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener
{

    private static final String ACTION_PLAY = "PLAY";
    public static final String STATUS_BUFFERING = "Buffering";
    public static final String STATUS_STOPPED = "Stopped";
    public static final String STATUS_SERVICE_STARTED = "ServiceStarted";
    public static final String STATUS_PLAYING = "Playing";
    public static final String STATUS = "STATUS";
    /**
     * Stream address of the selected station, written by setSong or setmUrl and read by nextSong,
     * the decoder fallback and the resume branch of pauseMusic; being static it outlives any one
     * service instance.
     */
    private static String mUrl;
    private static String mSongTitle;
    /**
     * Set in onCreate and cleared in stopService, so getInstance returns null before the service
     * is created and after it is stopped.
     */
    private static BackgroundMusicPlayer mInstance=null;
    private MediaPlayer mMediaPlayer=null;
    /**
     * Only setBufferPosition writes this value, and getBufferPercentage returns it;
     * onBufferingUpdate leaves it untouched.
     */
    private int mBufferPosition;
    private static String mSongPicUrl;
    Notification mNotification = null;
    public boolean fromCreate;
    final int NOTIFICATION_ID = 1;
    /**
     * Shared by all instances; setPlayList replaces the reference, and next, prev, getCurrentMusic
     * and nextSong read it together with currentIndex.
     */
    private static ArrayList<Istasyon> playlist = new ArrayList<Istasyon>();
    /**
     * Position in playlist; next and prev wrap it, while getCurrentMusic uses it unchecked, so it
     * must point at an existing entry whenever that method runs.
     */
    public static int currentIndex;
    /**
     * Created in onCreate on the service's thread, so work posted to them runs there: mHandler
     * starts playback, mHandler2 delivers stream titles and mHandler3 clears the loading
     * indicator.
     */
    private Handler mHandler,mHandler2,mHandler3;
    private MultiPlayer mPlayer;
    private PlayerCallback mPlayerCallback;
    /**
     * Last ICY StreamTitle with HTML stripped, kept so the delayed runnable in playerMetadata can
     * read it.
     */
    private String mRadioTitle;
    /**
     * Set only from stream metadata, and only while PlayerActivity is open when the delayed update
     * runs.
     */
    private static String sarki;
    NotificationManager mNotificationManager;
    /**
     * True only when the last pause in pauseMusic paused Vitamio; its resume branch uses it to
     * pick between restarting Vitamio and restarting the decoder, and every fresh Vitamio start
     * resets it to false.
     */
    private boolean mIsMP3Pause = false;
    private boolean mIsPlaying = false;
    PhoneStateListener phoneStateListener;
    public static int shuffle = 0;
    public static int repeat = 0;
    private Handler myHandler = new Handler();
    /**
     * Starts as Retrieving; nextSong and the resume branch of pauseMusic set Playing, pausing and
     * the service's onPrepared set Paused, and onDestroy goes back to Retrieving. isPlaying reads
     * only this field.
     */
    State mState = State.Retrieving;



    public static String getmUrl() {
        return mUrl;
    }

    public static void setmUrl(String mUrl) {
        BackgroundMusicPlayer.mUrl = mUrl;
    }

    public static String getmSongTitle() {
        return mSongTitle;
    }

    public static void setmSongTitle(String mSongTitle) {
        BackgroundMusicPlayer.mSongTitle = mSongTitle;
    }

    public static String getSarki() {
        return sarki;
    }

    public static void setSarki(String sarki) {
        BackgroundMusicPlayer.sarki = sarki;
    }

    @Override
    public void onCreate()
    {
        Log.d("servis", "basladi");
        fromCreate = true;
        // mInstance must be set before initMediaPlayer, whose error Toast uses it as the context.
        mInstance = this;
        initMusicPlayer();
        initMediaPlayer();
        mHandler = new Handler();
        mHandler2 = new Handler();
        mHandler3 = new Handler();

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        db = new Database(this);

        // On ringing or an active call both players are silenced, but mState and mIsMP3Pause stay
        // as they were, and returning to idle resumes nothing.
        phoneStateListener = new PhoneStateListener(){
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    getMediaPlayer().pause();
                    BackgroundMusicPlayer.this.mPlayer.stop();
                    Log.d("durum", "pause");
                }
                else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    getMediaPlayer().pause();
                    BackgroundMusicPlayer.this.mPlayer.stop();
                    Log.d("durum", "pause");
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registered here and unregistered with LISTEN_NONE in stopService.
        TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        }


    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Not a bound service; other components reach it through getInstance.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId)
    {
        try
        {
            intent.getAction().equals(ACTION_PLAY);
        }
        catch (NullPointerException e)
        {
        }
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // service receives a null intent, which the empty catch above absorbs.
        return START_STICKY;
    }

    private void initMediaPlayer()
    {
        try
        {
            // Vitamio relies on native libraries; if they fail to link, mMediaPlayer stays null
            // and only the Toast below is shown.
            mMediaPlayer = new io.vov.vitamio.MediaPlayer(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
        }catch(UnsatisfiedLinkError e)
        {
            Toast.makeText(mInstance,"İnternet bağlantınızla ilgili bir sorun var lütfen test edip yeniden uygulamızı açınız",Toast.LENGTH_LONG).show();
        }
    }

    private void initMusicPlayer()
    {
        // Builds the callback and the decoder only when no decoder exists yet on this instance.
        if(mPlayer == null)
        {

        this.mPlayerCallback= new PlayerCallback()
        {
            @Override
            public void playerStarted() {
                // After the notification update, the loading indicator is cleared one second
                // later, and only if PlayerActivity is open at that moment.
                updateNotification(mSongTitle + " - (Caliyor)");
                Log.d("aac", "started");
                mHandler3.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(PlayerActivity.isOpened) {
                            PlayerActivity.updateLoading(0);
                        }
                    }
                },1000);

            }

            @Override
            public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs)
            {

            }

            @Override
            public void playerStopped(int perf) {
                // This callback is what updates the notification when pauseMusic or nextSong stops
                // the decoder, since those paths do not update it for that player themselves.
                updateNotification(mSongTitle + " - (Durduruldu)");
            }

            @Override
            public void playerException(final Throwable t) {
                // Fall back to the Vitamio player when the AAC decoder fails
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mIsPlaying = true;
                        // reset brings Vitamio back to idle so setDataSource is accepted; the
                        // source is mUrl as stored, not the playlist-resolved URL nextSong may
                        // have passed to the decoder.
                        mMediaPlayer.reset();
                        try {
                            mMediaPlayer.setDataSource(mUrl);
                            mMediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mMediaPlayer.start();
                        mIsMP3Pause = false;
                        // Playback starts once the asynchronous prepare completes, which also
                        // clears the loading indicator; this listener takes the place of the
                        // service's own onPrepared.
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                if(PlayerActivity.isOpened) {
                                    PlayerActivity.updateLoading(0);
                                }
                            }
                        });

                        // Returns true to report the error as handled, after asking PlayerActivity
                        // to show its error dialog if it is open.
                        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                if (PlayerActivity.isOpened)
                                {
                                    PlayerActivity.showErrorDialog();
                                }
                                return true;
                            }
                        });
                    }

                });
            }

            @Override
            public void playerMetadata(final String key, final String value) {


                if(key != null) {
                    Log.d("aacmetapre",value);
                }


                // Only the StreamTitle key is used; the title goes to the activity half a second
                // later on mHandler2.
                if (key != null && key.equals("StreamTitle")) {

                    mRadioTitle = Utils.stripHtml(value);

                    Log.d("aacmeta",mRadioTitle);

                    mHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(PlayerActivity.isOpened) {
                                PlayerActivity.updateArtistInfo(mRadioTitle);
                                setSarki(mRadioTitle);
                            }
                        }
                    },500);
                }
            }



            @Override
            public void playerAudioTrackCreated(AudioTrack audioTrack) {
            }
        };

        try {

            // A JVM accepts this factory once, so a second call throws an Error that the catch
            // below logs; returning null for any scheme other than icy leaves the default handlers
            // in charge.
            java.net.URL.setURLStreamHandlerFactory(new java.net.URLStreamHandlerFactory() {
                public java.net.URLStreamHandler createURLStreamHandler(String protocol) {
                    Log.d("metadata", "Asking for stream handler for protocol: '" + protocol + "'");

                    if ("icy".equals(protocol)) {
                        return new com.spoledge.aacdecoder.IcyURLStreamHandler();
                    }
                    return null;
                }
            });
        } catch (Throwable t) {
            Log.w("metadata", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }

            // Created after the callback, since every player event is reported to it.
            this.mPlayer = new MultiPlayer(this.mPlayerCallback,1000,1000);



    }}

    public void restartMusic()
    {
    }

    public void setPlayList(ArrayList<Istasyon> list, int listPosition)
    {
        // Replaces the shared list and index but starts nothing; playback begins with setSong plus
        // nextSong, or with next or prev.
        this.playlist = list;
        this.currentIndex = listPosition;
    }

    protected void setBufferPosition(int bufferPosition)
    {
        this.mBufferPosition = bufferPosition;
    }

    public void onPrepared(MediaPlayer mp)
    {
        // Registered in initMediaPlayer; nextSong and the decoder fallback replace the listener
        // with their own, so after either has run this method is no longer called.
        this.mState = State.Paused;
    }

    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning false reports the error as not handled by this listener.
        return false;
    }

    @Override
    public void onDestroy()
    {
        // mMediaPlayer is null when native setup failed or stopService already released it, so the
        // check avoids calling release on null.
        if (mMediaPlayer!=null)
        mMediaPlayer.release();
        mState = State.Retrieving;
    }

    public MediaPlayer getMediaPlayer()
    {
        return mMediaPlayer;
    }

    /**
     * Toggles playback. Example: on an .mp3 station, the first call pauses Vitamio and sets
     * mIsMP3Pause, and the second resumes it. On an AAC station, the first call stops the decoder,
     * and the second calls playAsync(mUrl) again from the start.
     */
    public void pauseMusic()
    {
        mIsPlaying = false;
        Log.d("pause","disarda");
        if(mState.equals(State.Playing)) {
            // Vitamio playing means it is the active player; otherwise the decoder is taken to be
            // the active one and is stopped, with playerStopped updating the notification.
            if (mMediaPlayer.isPlaying()) {
                mIsMP3Pause = true;
                mMediaPlayer.pause();
                mState = State.Paused;
                updateNotification(mSongTitle + " - (durduruldu)");
            }
            else {
                mState = State.Paused;
                mIsMP3Pause = false;
                this.mPlayer.stop();
            }
        }
        else {
            // Vitamio is resumed when the last pause paused it; otherwise the AAC player
            // restarts mUrl from scratch, as a live stream cannot be resumed.
            if(mIsMP3Pause){
                mMediaPlayer.start();
                mState = State.Playing;
                updateNotification(mSongTitle + " - (Çaliyor)");
            }
            else {
                mState = State.Playing;
                this.mPlayer.playAsync(mUrl);
            }
        }
    }

    public void next()
    {
        // Wraps past the end: with 3 stations, index 2 becomes 3, which is greater than 2, so it
        // goes back to 0. With an empty list, size minus one is -1, so the index resets to 0,
        // get(0) throws and the Toast is shown.
        currentIndex++;
        if(currentIndex > playlist.size()-1)
        {
            currentIndex = 0;
        }
        try {
            Istasyon istasyon = playlist.get(currentIndex);

            // setSong must run before nextSong, which reads the static mUrl and mSongTitle.
            setSong(istasyon.getYayinURL(), istasyon.getIstasyonAdi(), istasyon.getIstasyonSlogani());

            if (PlayerActivity.isOpened) {
                PlayerActivity.updateUI(istasyon);
            }

            nextSong();
        }catch (IndexOutOfBoundsException e)
        {
            Toast.makeText(mInstance,"Bir hata olustu, radyo listesinde radyoyu secerek dinleyiniz..",Toast.LENGTH_LONG).show();
        }
    }

    public void prev()
    {
        // Wraps to the last station below 0; as in next(), with an empty list get(-1) throws and
        // the Toast below is shown.
        currentIndex--;
        if(currentIndex < 0)
        {
            // Example: with 4 stations, index 0 becomes -1, which is below 0, so it becomes 3.
            currentIndex = playlist.size() - 1;
        }

        try {
            final Istasyon istasyon = playlist.get(currentIndex);
            setSong(istasyon.getYayinURL(),istasyon.getIstasyonAdi(),istasyon.getIstasyonSlogani());

            if(PlayerActivity.isOpened) {
                PlayerActivity.updateUI(istasyon);
            }

            nextSong();
        }catch (IndexOutOfBoundsException e)
        {
            Toast.makeText(mInstance,"Bir hata olustu, radyo listesinde radyoyu secerek dinleyiniz..",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stops both players at once, then after 500 ms checks the network and resolves the URL on a
     * worker thread, so no network work runs on the caller's thread.
     */
    public void nextSong()
    {
        Log.d("next", "song");
        if (PlayerActivity.isOpened) {
            PlayerActivity.updateLoading(1);
            PlayerActivity.updateArtistInfo("");
        }
        this.mPlayer.stop();
        this.mMediaPlayer.reset();
        // new Handler() binds to the calling thread's Looper, so nextSong must be called from a
        // thread that has one, such as the main thread.
        android.os.Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {

        Thread thread = new Thread(new Runnable() {
                public void run()
                {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    // With no active network, or one that is not CONNECTED, nothing is posted:
                    // both players stay stopped and mState is not changed.
                    final NetworkInfo info = manager.getActiveNetworkInfo();

                    String url = mUrl;
                    if(info != null)
                    {
                        if (info.getState() == NetworkInfo.State.CONNECTED)
                        {
                            // .m3u playlists are resolved to the stream URL, .m3u8 is played as is
                            if(url.contains(".m3u8"))
                            {

                            } else if(url.contains(".m3u"))
                            {
                                // url becomes whatever the parser returns for the playlist
                                // address; mUrl itself keeps the .m3u address.
                                url = ParserM3UToURL.parse(url);
                            }
                            final String finalUrl = url;

                            Log.d("finalurl",finalUrl);


                            // Player calls are posted back to mHandler, so they run on the
                            // service's thread rather than on this worker.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                mIsPlaying = true;
                                // mp3 and HLS go to Vitamio, everything else to the AAC decoder
                                if(finalUrl.endsWith(".mp3") || finalUrl.contains(".m3u8")) {
                                    // Example: a URL ending in .mp3 or containing .m3u8 takes this
                                    // branch, while one ending in .aac goes to the decoder in the
                                    // else branch.
                                    mMediaPlayer.reset();
                                    Log.d("aac", "Start media player");
                                    mPlayer.stop();


                                    try {
                                        mMediaPlayer.setDataSource(finalUrl);
                                        mMediaPlayer.prepareAsync();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    mMediaPlayer.start();
                                    mIsMP3Pause = false;
                                    // Starts playback when the prepare completes and clears the
                                    // loading indicator; this replaces any listener set earlier,
                                    // including the service's own.
                                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mediaPlayer) {
                                            mediaPlayer.start();
                                            if(PlayerActivity.isOpened) {
                                                PlayerActivity.updateLoading(0);
                                            }
                                        }
                                    });

                                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                            if (PlayerActivity.isOpened)
                                            {
                                                PlayerActivity.showErrorDialog();
                                            }
                                            return true;
                                        }
                                    });
                                }else {
                                    Log.d("sira","burda");
                                    mPlayer.playAsync(finalUrl);
                                }
                                    // Set to Playing for either player, before the stream has
                                    // actually begun.
                                    mState = State.Playing;
                                        updateNotification(mSongTitle + " - (Çaliyor)");

                                    // The saved url is mUrl, not the resolved finalUrl, and the
                                    // other three values come from getCurrentMusic, so playlist
                                    // and currentIndex must match the station in mUrl.
                                    Utils.savePrefs(BackgroundMusicPlayer.this,"url",mUrl);
                                    Utils.savePrefs(BackgroundMusicPlayer.this,"radyo",getCurrentMusic().getIstasyonAdi());
                                    Utils.savePrefs(BackgroundMusicPlayer.this,"slogan",getCurrentMusic().getIstasyonSlogani());
                                    Utils.savePrefs(BackgroundMusicPlayer.this,"logo",getCurrentMusic().getLogoURL());

                                    // Sends the play-count request for the station now at
                                    // currentIndex.
                                    izlenmeArtir();
                                }
                            });

                    }

                    }
                }


                });
                thread.start();



            }
        }, 500);
    }

    /**
     * Example: 3725 seconds gives "02:05"; hours are left out of the result, so an hour or more
     * wraps the minutes.
     */
    String formatTime(int seconds){
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return String.format("%02d:%02d", minutes, secs);
    }

    public void startMusic()
    {
        Log.d("start", "evet");
            // An early return leaves Vitamio reset and idle; otherwise it keeps its stream and
            // start() resumes it.
            if(mState.equals(State.Preparing) || mState.equals(State.Retrieving))
            {
                mMediaPlayer.reset();
                return;
            }
            mMediaPlayer.start();
            mState = State.Playing;
        updateNotification(mSongTitle + " - (Çaliyor)");
    }

    public Istasyon getCurrentMusic()
    {
        // No bounds check: an empty playlist or an out-of-range index throws
        // IndexOutOfBoundsException.
        return playlist.get(currentIndex);
    }

    public boolean isPlaying()
    {
            // Reflects mState only, not whether either player is actually producing sound.
            return mState.equals(State.Playing);
    }


    public int getCurrentPosition()
    {
        return 0;
    }

    public int getBufferPercentage()
    {
        return this.mBufferPosition;
    }

    public void seekMusicTo(int pos)
    {
    }

    /**
     * Returns null unless onCreate has run and stopService has not.
     */
    public static BackgroundMusicPlayer getInstance()
    {
        return mInstance;
    }

    public static void setSong(String url,String songTitle,String songPicUrl)
    {
        // Only stores the values; playback starts when nextSong runs.
        BackgroundMusicPlayer.mUrl =url;
        BackgroundMusicPlayer.mSongTitle =songTitle;
        BackgroundMusicPlayer.mSongPicUrl =songPicUrl;
    }

    public String getSongTitle()
    {
        return mSongTitle;
    }

    public String getSongPicUrl()
    {
        return mSongPicUrl;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
    }

    void updateNotification(String text)
    {
        setUpAsForeground(text);
    }

    /**
     * Cancels the sleep timer, unregisters the call listener, releases Vitamio and stops the
     * decoder before stopSelf, and stores "0" under the logo preference.
     */
    public void stopService()
    {
        Utils.savePrefs(mInstance,"logo","0");
        TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        myHandler2.removeCallbacks(runnableCode);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        mMediaPlayer.release();
        mPlayer.stop();
        // With this field null, onDestroy, which follows stopSelf, skips a second release.
        mMediaPlayer=null;
        mInstance=null;
        stopSelf();
    }

    void setUpAsForeground(String text)
    {

        Intent intent = new Intent(this, NotificationIntentReceiver.class);
        intent.setAction(WidgetUtils.SERVIS_KAPAT);

        // Both broadcasts use request code 0 and no flags; their different actions keep them from
        // matching as the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        Intent intent2 = new Intent(this, NotificationIntentReceiver.class);
        intent2.setAction(WidgetUtils.SERVIS_DURAKLAT);

        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, intent2, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.icon_small)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(text)

                        .addAction(R.drawable.cancel30, "Kapat", pendingIntent)
                        .addAction(R.drawable.play1,"Başlat/Duraklat", pendingIntent2);

        // Tapping the notification opens PlayerActivity with the fromnotification extra.
        Intent notIntent =  new Intent(getApplicationContext(), PlayerActivity.class);
        notIntent.putExtra("fromnotification","yes");
        PendingIntent pendInt = PendingIntent.getActivity(getApplicationContext(), 0,
                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendInt);


        // Called on every status change; reusing NOTIFICATION_ID replaces the previous
        // notification text and keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, mBuilder.build());
    }

    enum State {
        Retrieving,
        Stopped,
        Preparing,
        Playing,
        Paused
    }

    /**
     * Runs a GET in an AsyncTask so the network call stays off the main thread; the response is
     * only logged.
     */
    public void izlenmeArtir()
    {
        class HttpAsyncTask extends AsyncTask<String, String, String> {
            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params)
            {
                String result = null;

                CustomHttpClient httpclient = CustomHttpClient.getCustomHttpClient();
                // The path ends with the MD5 of the current station's stream URL, read at the
                // moment the background work runs; getString(...) here is the service's Context
                // method, not the local variable of the same name.
                HttpGet getString = new HttpGet(getString(R.string.base_url)+"/izlendi/"+md5(getCurrentMusic().getYayinURL()));
                try
                {
                    HttpResponse response = httpclient.execute(getString);
                    InputStream inputStream = response.getEntity().getContent();
                    BufferedReader bufferreader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder responseStr = new StringBuilder();
                    String responseLineStr = null;
                    // Lines are joined without separators, so any newlines in the body are
                    // dropped.
                    while ((responseLineStr = bufferreader.readLine()) != null)
                    {
                        responseStr.append(responseLineStr);
                    }
                    bufferreader.close();
                    inputStream.close();
                    result = responseStr.toString();
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // null when the request or the read fails.
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                Log.d("result", String.valueOf(result));
            }
        }
        HttpAsyncTask asyncTask = new HttpAsyncTask();
        asyncTask.execute();
    }

    /**
     * The 16-byte MD5 digest is read as a positive BigInteger, and toString(16) drops leading
     * zeros. Example: a digest whose first byte is 0x0f gives a 31-character result beginning with
     * "f". Returns "" if MD5 is unavailable.
     */
    public static String md5(String s) {
        String hashtext="";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(),0,s.length());
            hashtext = new BigInteger(1,digest.digest()).toString(16);
            Log.d("md5string = "+s,hashtext);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hashtext;
    }

    Database db;

    /**
     * Created when the service object is constructed, on that thread; it is used only for the
     * sleep timer.
     */
    public Handler myHandler2 = new Handler();
    /**
     * Sleep-timer action: writes "off" under the toggle preference, then shuts the service down
     * through stopService.
     */
    public Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            Utils.savePrefs(getApplicationContext(), "toggle", "off");
            stopService();
        }
    };

    public void startHandler()
    {
        // The delay is the otokapanma preference in minutes, default 30, so 30 gives 30 * 60 *
        // 1000 = 1,800,000 ms; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException, and each call posts one more pending run.
        myHandler2.postDelayed(runnableCode, Integer.valueOf(Utils.getPrefValue(getApplicationContext(),"otokapanma","30"))*60*1000);
    }

    public void stopHandler()
    {
        // Removes every pending post of runnableCode, so one call cancels all timers started by
        // startHandler.
        myHandler2.removeCallbacks(runnableCode);
    }


}
