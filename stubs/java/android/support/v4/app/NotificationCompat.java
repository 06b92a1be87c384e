// Stand-in for the support library's NotificationCompat (android.support.v4.app): the Builder
// hands every call on to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder icBuilder;

        public Builder(Context context) {
            this.icBuilder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            icBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            icBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            icBuilder.setContentText(text);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            icBuilder.addAction(icon, title, intent);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            icBuilder.setContentIntent(intent);
            return this;
        }

        public Notification build() {
            return icBuilder.build();
        }
    }
}
