/*
 * Turns a broadcast carrying "title" and "text" extras into a notification that opens
 * AndroidLauncher when tapped.
 */
package jake.adventure.superworld;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Relies on the sender putting both extras, as AndroidLauncher.setNotification does.
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title");
        String text = bundle.getString("text");

        // intent when user click it
        PendingIntent notificationIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, AndroidLauncher.class), 0);

        // build the notification
        Notification.Builder nBuilder;
        // Below API 16 nothing is posted.
        if(Build.VERSION.SDK_INT >= 16){
            nBuilder = new Notification.Builder(context)
                    .setContentIntent(notificationIntent)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLights(Color.YELLOW, 500,500)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true);

            NotificationManager nManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification is shown only on a channel.
            if(Build.VERSION.SDK_INT >= 26){
                // Re-creating a channel with the same id does not add a second channel, so this
                // runs on every receipt.
                nManager.createNotificationChannel(new NotificationChannel("reminder", "Reminder", NotificationManager.IMPORTANCE_DEFAULT));
                nBuilder.setChannelId("reminder");
            }
            // Fixed id 0, so a new reminder replaces any earlier one still shown.
            nManager.notify(0, nBuilder.build());
        }
    }
}
