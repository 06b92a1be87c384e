// Stand-in for Vitamio's LibsChecker (io.vov.vitamio); there are no native libraries to check.
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
