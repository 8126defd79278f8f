/*
 * Publishes whether the device can reach the internet as LiveData<Boolean>. While observed, it
 * listens for changes to matching networks; every change except onLosing queues a socket probe on
 * the executor. The probe posts a value only when its result differs from the last one, which the
 * isOnline field carries between probes. onActive registers the callback and onInactive removes
 * it, so it stays registered only while observed.
 */
package network;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class NetworkMonitor extends LiveData<Boolean> {

    private final ConnectivityManager connectivityManager;

    private final NetworkRequest networkRequest;

    private final ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Runs every probe, keeping blocking socket work off the threads that deliver network
     * callbacks and lifecycle calls.
     */
    private final ExecutorService executor;

    /**
     * Last probe result, written only by updateOnlineState.
     */
    private boolean isOnline;

    public NetworkMonitor(ConnectivityManager connectivityManager, ExecutorService executor) {
        this.connectivityManager = connectivityManager;
        this.executor = executor;

        // A network must have every added capability but only one of the listed transports to
        // match.
        NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder()
                // Networks that can reach the internet
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                // Wifi transport
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                // Cellular transport
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                // VPN transport
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN);

        // NET_CAPABILITY_VALIDATED is applied only from API 23 on, so older devices also match
        // unvalidated networks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only validated connections
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }

        networkRequest = networkRequestBuilder.build();

        // The callbacks only log and schedule a probe; the probe decides the state, so the Network
        // arguments serve only logging.
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                Log.d("LinkWatch", "NETWORK onAvailable() network = " + network);
                requestUpdate();
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                Log.d("LinkWatch", "NETWORK onLosing() network = " + network);
            }

            @Override
            public void onLost(Network network) {
                Log.d("LinkWatch", "NETWORK onLost() network = " + network);
                requestUpdate();
            }

            @Override
            public void onUnavailable() {
                Log.d("LinkWatch", "NETWORK onUnavailable()");
                requestUpdate();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                Log.d("LinkWatch", "NETWORK onCapabilitiesChanged()");
                requestUpdate();

            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                Log.d("LinkWatch", "NETWORK onLinkPropertiesChanged() network = " + network);
                requestUpdate();

            }

            @Override
            public void onBlockedStatusChanged(Network network, boolean blocked) {
                Log.d("LinkWatch", "NETWORK onBlockedStatusChanged() network = " + network);
                requestUpdate();
            }
        };
    }

    /**
     * Blocks for up to 3000 ms while connecting. It returns true only if the connect succeeds, and
     * try-with-resources closes the socket right after.
     */
    private static boolean isNetworkOnline() {
        try {
            try (Socket socket = new Socket()) {
                // The probe's host and port are the system properties network.probe.host and network.probe.port.
                socket.connect(new InetSocketAddress(System.getProperty("network.probe.host", "8.8.8.8"), Integer.getInteger("network.probe.port", 53)), 3000);
                Log.d("LinkWatch", "isNetworkOnline2() -> Ok");
                return true;
            }
        }catch (IOException e) {
            e.printStackTrace();
            Log.d("LinkWatch", "isNetworkOnline2() -> IOException");
            return false;
        }
    }

    private void updateOnlineState() {
        boolean isOnline = isNetworkOnline();
        // The field starts false, so an offline first probe never reaches postValue; only changes of state
        // do.
        if (isOnline != this.isOnline) {
            this.isOnline = isOnline;
            // postValue is used because this runs on an executor thread, not the main thread.
            postValue(isOnline);
        }
    }

    /**
     * Each call queues its own probe, so a burst of callbacks yields one probe per event.
     */
    private void requestUpdate() {
        executor.execute(() -> {
            updateOnlineState();
        });
    }

    @Override
    protected void onActive() {
        Log.d("LinkWatch", "NETWORK onActive() registerNetworkCallback()");
        // Registration comes before the first probe, so changes arriving while that probe runs
        // still schedule another one.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        // Set current state
        requestUpdate();
    }

    /**
     * Must follow onActive, because ConnectivityManager throws IllegalArgumentException when
     * unregistering a callback that is not registered.
     */
    @Override
    protected void onInactive() {
        Log.d("LinkWatch", "NETWORK unregisterNetworkCallback()");
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
