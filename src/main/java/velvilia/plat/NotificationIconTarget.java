/*
 * Acts as a Picasso image target that, once a bitmap arrives, sets it as the large icon on a
 * waiting notification builder and reposts the notification under the stored id. One constructor
 * takes a framework Notification.Builder and the other a support NotificationCompat.Builder.
 * onBitmapLoaded uses the framework builder when it is set and otherwise falls back to the compat
 * one. After a load or a failure, the manager and builder references are cleared, so an instance
 * serves one load.
 */
package velvilia.plat;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public final class NotificationIconTarget implements Target {
    NotificationManager notificationManager;
    NotificationCompat.Builder compatBuilder;
    Notification.Builder builder;
    /**
     * Reposting under the same id replaces the notification already shown with that id instead of
     * adding a new one.
     */
    int notificationId;

    public NotificationIconTarget(NotificationManager notificationManager, Notification.Builder builder, int notificationId) {
        this.notificationManager = notificationManager;
        this.builder = builder;
        this.notificationId = notificationId;
    }

    public NotificationIconTarget(NotificationManager notificationManager, NotificationCompat.Builder compatBuilder, int notificationId) {
        this.notificationManager = notificationManager;
        this.compatBuilder = compatBuilder;
        this.notificationId = notificationId;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        notificationManager = null;
        compatBuilder = null;
        builder = null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (builder != null) {
            builder.setLargeIcon(bitmap);
            notificationManager.notify(notificationId, builder.build());
        } else {
            compatBuilder.setLargeIcon(bitmap);

            // setDefaults(0) clears the default sound, vibration and light flags for this repost.
            // A memory-cache hit keeps whatever defaults the builder already had.
            if (from == Picasso.LoadedFrom.DISK || from == Picasso.LoadedFrom.NETWORK)
                compatBuilder.setDefaults(0);

            notificationManager.notify(notificationId, compatBuilder.build());
        }

        // Dropping the references releases the builder and manager once this load has been
        // handled.
        notificationManager = null;
        compatBuilder = null;
        builder = null;
    }
}
