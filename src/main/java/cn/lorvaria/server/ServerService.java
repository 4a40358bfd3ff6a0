/*
 * Runs the service in the foreground with an ongoing notification whose title names Nukkit or
 * PocketMine mode, and drops it when the service is destroyed. onStartCommand and onDestroy funnel
 * into run and stop. The shared isRunning flag ensures repeated start commands build the
 * notification only once.
 */
package cn.lorvaria.server;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.lorvaria.minecraftassist.R;
import cn.lorvaria.minecraftassist.online.MainContactActivity;

public class ServerService extends Service{
	
	private boolean isRunning = false;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.run();
		// START_NOT_STICKY: if the system kills the service, it is not recreated until another
		// start command arrives.
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; clients only start and stop the service.
		return null;
	}
	
	@Override
	public void onDestroy() {
		this.stop();
	}

	private void run() {
		if(!this.isRunning){
			this.isRunning = true;

			NotificationCompat.Builder notification = new NotificationCompat.Builder(this.getApplicationContext());
			// MainContactActivity.instance must already be set, since the notification strings are
			// read through it.
			notification.setContentTitle((MainContactActivity.nukkitMode ? "Nukkit" : "PocketMine") + " " + MainContactActivity.instance.getString(R.string.message_running));
			notification.setContentText(MainContactActivity.instance.getString(R.string.message_tap_open));
			notification.setOngoing(true);
			notification.setSmallIcon(R.drawable.icon);
			// Tapping the notification opens MainContactActivity.
			notification.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this.getApplicationContext(), MainContactActivity.class), 0));
			startForeground(1337, notification.getNotification());
		}
	}
	
	private void stop() {
		if(this.isRunning){
			this.isRunning = false;

			// Passing true also removes the ongoing notification.
			stopForeground(true);
		}
	}

}
