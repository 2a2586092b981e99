/*
 * Posts status-bar notifications for the app. Each start command checks whether the activity is
 * running; if it is not and the "game_notifications_active" preference is 1, it asks
 * GameNotificationsManager for the next game notification. It posts that notification only while
 * the stored repeat count is below the stored maximum, and then stores the incremented count. The
 * service stops itself after each command.
 */
package com.galvenor;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galvenor.gameNotifications.GameNotification;
import com.galvenor.gameNotifications.GameNotificationsManager;

public class BxService extends Service {
	
	/**
	 * The text goes to the ticker, subtitle to the content text and title to the title. id is both
	 * the notification id and the displayed number. An image that is null, empty or "-" becomes
	 * "ic_stat_notify_msg", and any name that fails to resolve falls back to the "app_icon"
	 * drawable.
	 */
	public void SendNotification(String text, String title, String subtitle, String image, String url, boolean canDelete, int id)
	{    	
		int icon;
		
		if(image == null || image.isEmpty() || image.equals("-")){
			image = "ic_stat_notify_msg";
		}
			
		// getIdentifier answers 0 for a name with no drawable, so 0 takes the fallback too.
		try{icon = getResources().getIdentifier(image, "drawable", getPackageName()); if(icon == 0) throw new Resources.NotFoundException(image);}
		catch(Exception e){
			icon = getResources().getIdentifier("app_icon", "drawable", getPackageName());
		}
		
	    Intent notificationIntent = null;
	    
		// A non-empty url opens in a viewer through ACTION_VIEW. Otherwise the tap launches the
		// app's own launch intent.
		if(url != null && !url.isEmpty())
	    {
	    	  notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    }
	    else
	    {
	    	  notificationIntent =  getPackageManager().getLaunchIntentForPackage( getPackageName() );
	    }
	    
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	         
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
	    
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
	    .setSmallIcon(icon)
	    .setContentTitle(title)
	    .setContentText(subtitle)
	    .setTicker(text)
	    .setWhen(System.currentTimeMillis())
	    .setNumber(id)
	    .setAutoCancel(true)
	    .setOnlyAlertOnce(true)
	    .setContentIntent(contentIntent);
	    
		if (canDelete) {
			// With canDelete, swiping the notification away fires the same intent as tapping it.
			builder.setDeleteIntent(contentIntent);
		}
	    
	    builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
	    
	    // Posting again with the same id replaces the earlier notification instead of adding a new
	    // one.
	    mNotificationManager.notify(id, builder.build());
	}
	
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
    	// A new process starts with the static flag false, so notifications may post when only the
    	// service is alive.
    	if(!BxActivity.isAppRunning())
		{
			int showGameNotifications = PreferenceManager.getDefaultSharedPreferences(this).getInt("game_notifications_active", 0);
			if (showGameNotifications == 1) {
				SendGameNotification(intent);
			}
		}
		
		// The service stops after one pass. START_NOT_STICKY keeps the system from recreating it
		// after it is killed.
		stopService(intent);
		return START_NOT_STICKY;	
    }
    
    Thread _thisThread = null;
    
	@SuppressLint("NewApi")
	boolean SendGameNotification(Intent intent){
		boolean completed = false;
		
		try{
			GameNotification game_notification = GameNotificationsManager.GetNextGameNotification(this);
			
			int maxRepeat = PreferenceManager.getDefaultSharedPreferences(this).getInt("game_notifications_max_repeats", 0);
			int currentRepeat = PreferenceManager.getDefaultSharedPreferences(this).getInt("game_notifications_current_repeats", 0);
			
			if (game_notification == null) {
    			Log.v("BxAds", "GameNotifications NULL !!");
    		} else {
    			Log.v("BxAds", "GameNotifications - MaxRepeats: " + maxRepeat + " - CurrentRepeat: " + currentRepeat);
    		}
			
			if (game_notification != null && currentRepeat < maxRepeat) {
				// The message is used both as the ticker and as the content text. The empty url
				// makes a tap open the app, and the notification cannot be deleted.
				SendNotification(game_notification.get_gameNotificationMessage(),
						 game_notification.get_gameNotificationTitle(), 
						 game_notification.get_gameNotificationMessage(), 
						 game_notification.get_gameNotificationIconName(),
						 "",
						 false,
						 game_notification.get_gameNotificationId());
				currentRepeat++;
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
				editor.putInt("game_notifications_current_repeats", currentRepeat);
				// commit writes synchronously, so the next start command sees the new count.
				editor.commit();
			}
			completed = true;
		}
		catch(Exception e)
		{
			// A failure is logged and swallowed; if it happens before the commit, the count is not
			// advanced.
			Log.e("BxAds", "GameNotifications - not sent", e);
		}
		
		return completed;  
	}
	
    @Override
    public void onDestroy() {
    }
}
