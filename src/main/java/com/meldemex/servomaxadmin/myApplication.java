package com.meldemex.servomaxadmin;

import android.app.Application;

import com.meldemex.servomaxadmin.util.PrefHelper;
import com.meldemex.servomaxadmin.util.fontManager;

/**
 * Declared in the manifest: hands the application context to the stored settings and the fonts
 * before any screen opens.
 */
public class myApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefHelper.init(this);
        fontManager.init(this);
    }
}
