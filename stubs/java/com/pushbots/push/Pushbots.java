// Stand-in for the Pushbots SDK (com.pushbots.push); registers for no push messages.
package com.pushbots.push;

import android.content.Context;

public class Pushbots {

    private static Pushbots ornek;

    private Pushbots() {
    }

    public static synchronized Pushbots sharedInstance() {
        if (ornek == null) {
            ornek = new Pushbots();
        }
        return ornek;
    }

    public void init(Context context) {
    }
}
