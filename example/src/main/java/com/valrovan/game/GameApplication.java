package com.valrovan.game;

import android.app.Application;
import android.util.Log;

/**
 * The game's own Application, created by the SDK's CompatApplication from the meta-data LN_GAME_APPLICATION.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(GameActivity.TAG, "GameApplication onCreate");
    }
}
