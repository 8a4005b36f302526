/*
 * Answers whether the device has a usable network right now, using the platform
 * ConnectivityManager.
 */
package com.meldemex.servomaxadmin.manager;

import android.content.Context;
import android.net.ConnectivityManager;

public class connectionManager {

	public static boolean checkInternetConnection(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(ctx.CONNECTIVITY_SERVICE);
		// Returns true only when an active network exists, is available and is connected. With no
		// active network, the null check fails first, so false is returned.
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}
}
