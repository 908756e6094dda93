/*
 * Estimates whether the device can reach the internet, first with a DNS lookup and then by asking
 * the system for an active network.
 */
package in.obtania.basawaenterprises;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;

public class InternetConnectivity {
    /**
     * hostName stays false because an InetAddress never equals a String. So any lookup that
     * completes without throwing returns true, and any exception returns false.
     */
    public static boolean isInternetAvailable() {
        boolean hostName;
        try {
            InetAddress ipAddress = InetAddress.getByName("google.com");
            hostName = ipAddress.equals("");
        } catch (Exception e) {
            return false;
        }
        return !hostName;
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network object counts as connected, whatever its state.
        return networkInfo != null;

    }

    /**
     * The context must be an Activity, since both log lines cast it to read the class name; the
     * network check runs only when the DNS lookup fails.
     */
    public static boolean checkAndPass(Context context) {
        if (isInternetAvailable() || isNetworkConnected(context)) {
            Log.d("checkAndPass", ((Activity) context).getLocalClassName() + "true");
            return true;
        } else {
            Log.d("checkAndPass", ((Activity) context).getLocalClassName() + "false");
            return false;
        }
    }

}
