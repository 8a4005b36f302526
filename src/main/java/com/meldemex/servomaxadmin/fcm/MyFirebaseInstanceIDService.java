/*
 * Receives Firebase Instance ID token-refresh callbacks. On each refresh it reads the current
 * registration token and writes it to the verbose log under the tag refresh_token. The surrounding
 * try block catches any exception and logs it as an error instead of letting it escape the
 * callback.
 */
package com.meldemex.servomaxadmin.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.v("refresh_token", "token  "+refreshedToken );

            try {
                synchronized (this) {
                }

            } catch (Exception e) {
                Log.e("test", "Failed to complete token refresh", e);
            }

    }

    private void sendRegistrationToServer(String token) {
        //Implement this method if you want to store the token on your server
    }


}
