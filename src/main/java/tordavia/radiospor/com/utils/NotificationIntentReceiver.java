/*
 * Handles broadcasts from the player's notification. It starts the player service if no instance
 * exists, then pauses on SERVIS_DURAKLAT or stops the service on SERVIS_KAPAT. Unlike the widget
 * receiver, it updates no views.
 */
package tordavia.radiospor.com.utils;

import tordavia.radiospor.com.BackgroundMusicPlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationIntentReceiver extends BroadcastReceiver {
	 public static int clickCount = 0; 
	 BackgroundMusicPlayer radyoService; 
	 
	 	private String[] msg = null;
	 
	    @Override
	    public void onReceive(Context context, Intent intent) { 
			if (BackgroundMusicPlayer.getInstance()==null){
				BackgroundMusicPlayer.setSong("", "", "");

				Intent i = new Intent(context, BackgroundMusicPlayer.class);
				i.setAction("PLAY");
				context.startService(i);
				Log.d("duruma","0");
			}else {
				Log.d("duruma","1");

				radyoService = BackgroundMusicPlayer.getInstance();
	}

			// May still be null just after startService, in which case neither action runs for
			// this broadcast.
			radyoService = BackgroundMusicPlayer.getInstance();

	    if (intent.getAction().equals(WidgetUtils.SERVIS_DURAKLAT)) {
			if(radyoService!=null)
				radyoService.pauseMusic();

	    } else if (intent.getAction().equals(WidgetUtils.SERVIS_KAPAT)) {
			if(radyoService!=null)
				radyoService.stopService();

		}
	    
	    } 
}
