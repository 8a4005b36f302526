// Stand-in (stubs/): Firebase Instance ID is not served without Google Play services.
// A service whose onTokenRefresh the app overrides; nothing calls it but the host (or a test).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
