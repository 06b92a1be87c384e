// Stand-in for the Facebook SDK's CallbackManager (com.facebook).
package com.facebook;

public interface CallbackManager {

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
