/*
 * Handles broadcasts from the home-screen widget's buttons. If the player service has no instance
 * yet, it starts the service with a PLAY action and an empty song. It then dispatches on the
 * intent action to pause, previous or next. After each action on a live service it rebuilds the
 * widget's views and pushes them through WidgetProvider.
 */
package tordavia.radiospor.com.utils;

import tordavia.radiospor.com.BackgroundMusicPlayer;
import tordavia.radiospor.com.R;
import tordavia.radiospor.com.WidgetProvider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class MyWidgetIntentReceiver extends BroadcastReceiver {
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

			// Read again after both branches. When the service was only just started, startService
			// runs asynchronously, so the instance may still be null here and the null checks
			// below skip the button's action for this broadcast.
			radyoService = BackgroundMusicPlayer.getInstance(); 
	
	    // Both the play and pause actions call pauseMusic.
	    if (intent.getAction().equals(WidgetUtils.WIDGET_PLAY_ACTION)) { 
	        if(radyoService!=null) {
				radyoService.pauseMusic();
				updateWidgetPictureAndButtonListener(context);
			}

	    } else if (intent.getAction().equals(WidgetUtils.WIDGET_PAUSE_ACTION)) { 
	        if(radyoService!=null) {
				radyoService.pauseMusic();
				updateWidgetPictureAndButtonListener(context);
			}

	 
	    } else if (intent.getAction().equals(WidgetUtils.WIDGET_PREV_ACTION)) { 
	        if(radyoService!=null) {
				radyoService.prev();
				updateWidgetPictureAndButtonListener(context);

			}
	 
	    } else if (intent.getAction().equals(WidgetUtils.WIDGET_NEXT_ACTION)) {
	        if(radyoService!=null) {
				radyoService.next();
				updateWidgetPictureAndButtonListener(context);
			}

	    } 
	    
	    } 
	    /**
	     * Only called once radyoService is known to be non-null. It builds a fresh RemoteViews
	     * with the current title and a play or pause icon chosen from isPlaying, then binds all
	     * three buttons again, because the pushed views replace the widget's earlier ones.
	     */
	    private void updateWidgetPictureAndButtonListener(Context context) { 
	        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout); 
	        remoteViews.setTextViewText(R.id.radyo_adi_tv, radyoService.getSongTitle());
			if(radyoService.isPlaying()){
				remoteViews.setImageViewResource(R.id.widget_play_btn, R.drawable.pause_player_btn);}
			else {
				remoteViews.setImageViewResource(R.id.widget_play_btn, R.drawable.play_player_button);
			}
	        // The ints 1, 0 and 2 passed here are the ones tied to the play, next and prev buttons
	        // respectively.
	        remoteViews.setOnClickPendingIntent(R.id.widget_play_btn, WidgetProvider.buildButtonPendingIntent(context,1));
	        remoteViews.setOnClickPendingIntent(R.id.widget_next_btn, WidgetProvider.buildButtonPendingIntent(context,0));
	        remoteViews.setOnClickPendingIntent(R.id.widget_prev_btn, WidgetProvider.buildButtonPendingIntent(context,2));
	        // Instruct the widget manager to update the widget 
	        WidgetProvider.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
	    }

	}
