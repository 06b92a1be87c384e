/*
 * Home-screen widget provider that makes sure the BackgroundMusicPlayer service is started, wires
 * the widget's next, play and previous buttons to broadcasts, and shows the current station name
 * or a placeholder. onUpdate builds the RemoteViews, and pushWidgetUpdate applies them to every
 * instance of this provider.
 */
package tordavia.radiospor.com;

import tordavia.radiospor.com.utils.WidgetUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
	
	/**
	 * Reassigned on each onUpdate; it is null while the service has not created its instance.
	 */
	BackgroundMusicPlayer radyoService;
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		Log.d("widget", "basladi");
		if(BackgroundMusicPlayer.getInstance()==null){
		BackgroundMusicPlayer.setSong("","","");
		Intent i = new Intent(context, BackgroundMusicPlayer.class);
		i.setAction("PLAY");
		context.startService(i);
		Log.d("duruma", "0");
		}else{
		Log.d("duruma", "1");
		radyoService = BackgroundMusicPlayer.getInstance();
		}
		
		// The instance is read again so a service started just above can be picked up; it is still
		// null until the service has been created.
		radyoService = BackgroundMusicPlayer.getInstance();
		
	      RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
	              R.layout.widget_layout);
	      
	      remoteViews.setOnClickPendingIntent(R.id.widget_next_btn, buildButtonPendingIntent(context, 0));
	      remoteViews.setOnClickPendingIntent(R.id.widget_play_btn, buildButtonPendingIntent(context, 1));
	      remoteViews.setOnClickPendingIntent(R.id.widget_prev_btn, buildButtonPendingIntent(context,2));
	      
	      // No service yet, or an empty song name, means nothing has been played yet, so a
	      // placeholder text is shown.
	      if(radyoService == null || radyoService.getSongTitle().equals(""))
	    	  remoteViews.setTextViewText(R.id.radyo_adi_tv, "Henüz radyo dinlemediniz");
	      else remoteViews.setTextViewText(R.id.radyo_adi_tv, radyoService.getCurrentMusic().getIstasyonAdi());
	      
	      pushWidgetUpdate(context, remoteViews);

	}
	
	/**
	 * Maps 0, 1 and 2 to the next, play and previous actions; any other number gives an intent
	 * with no action. All three use request code 0, but their different actions keep the three
	 * PendingIntents separate.
	 */
	public static PendingIntent buildButtonPendingIntent(Context context, int no) {

	    // broadcast for the pressed widget button
	    Intent intent = new Intent();
	    
	    switch (no) {
		case 0:
			intent.setAction(WidgetUtils.WIDGET_NEXT_ACTION);
			break;
		
		case 1:
			intent.setAction(WidgetUtils.WIDGET_PLAY_ACTION);
			break;
			
		case 2:
			intent.setAction(WidgetUtils.WIDGET_PREV_ACTION);
			break;

		default:
			break;
		}
	    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Updates by component name rather than by the ids passed to onUpdate, so every placed widget
	 * of this provider gets the same views.
	 */
	public static void pushWidgetUpdate(Context context,
			RemoteViews remoteViews) {
		ComponentName myWidget = new ComponentName(context,
				WidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

}
