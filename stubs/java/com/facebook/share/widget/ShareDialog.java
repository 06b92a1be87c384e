// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget): showing only logs
// what would have been shared.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "Shared: " + content);
    }
}
