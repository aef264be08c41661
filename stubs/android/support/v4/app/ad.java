/*
 * Stand-in for the support library's notification builder (NotificationCompat.Builder) under the
 * obfuscated name the app calls. Each call is handed on to the platform Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class ad {

    private static final String CHANNEL = "push";

    private final Context context;
    private final Notification.Builder builder;

    public ad(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    /** setContentIntent */
    public ad a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** setTicker */
    public ad c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** setSmallIcon, with the app's icon */
    public ad a() {
        builder.setSmallIcon(context.getApplicationInfo().icon);
        return this;
    }

    /** setContentTitle */
    public ad a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public ad b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setLargeIcon */
    public ad a(Bitmap icon) {
        builder.setLargeIcon(icon);
        return this;
    }

    /** setWhen */
    public ad a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** setAutoCancel(true) */
    public ad b() {
        builder.setAutoCancel(true);
        return this;
    }

    /** build */
    public Notification c() {
        return builder.build();
    }
}
