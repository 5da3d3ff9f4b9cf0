/*
 * Keeps a current latitude/longitude, preferring Google Play Services fused location and otherwise
 * using the platform LocationManager. start() requires both location permissions, tries the fused
 * path, and falls back to GPS plus network listeners; mintGPSMode records which path runs so that
 * stop() releases the matching one. All listeners write the shared locationX (latitude) and
 * locationY (longitude) fields, which the getters read. Callbacks are delivered on the main
 * looper, so these fields are written on the main thread. In the LocationManager path, network
 * fixes count only until the first GPS fix, after which the network listener is removed.
 */
package com.box.satrizon.netservice.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.box.satrizon.utility.LogCollect;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * GPSの処理のクラス
 *
 */
public class GPSPositionDevice {
    public static final String TAG = "GPSPositionDevice";
    private Context mCtx;
    /**
     * 0 means the LocationManager path and 1 the fused path. stop() reads it to pick the release
     * routine.
     */
    private int mintGPSMode;
    private LocationManager mLms;
    private String bestProvider;
    /**
     * Set by the first GPS fix. While it is false, network fixes may overwrite the position.
     */
    private boolean mblnIsGPSDataIn;
    /**
     * Record which LocationManager listeners are registered, so release removes only those and a
     * listener can be dropped early.
     */
    private boolean mblnWorking_GPS;
    private boolean mblnWorking_Network;
    private GoogleApiClient googleApiClient_fuse;
    private LocationRequest locationRequest_fuse;
    /**
     * True once the fused listener is registered. initGPSProc_fuse and onConnected set it, and
     * releaseGPSProc_fuse and onConnectionSuspended clear it.
     */
    private boolean mblnIsRegCB_fuse;
    /**
     * In degrees, with locationX as latitude and locationY as longitude. Both stay 0.0 until a fix
     * or last-known location arrives, and they are reset to 0.0 when a provider is disabled.
     */
    private double locationX;
    private double locationY;
    /**
     * Makes repeated start() or stop() calls do nothing until the opposite call has run.
     */
    private boolean mblnIsStart;

    /* Constructor*/
    public GPSPositionDevice(Context ctx) {
        this.mCtx = ctx;
        this.mintGPSMode = 0;
        this.mLms = null;
        this.bestProvider = LocationManager.GPS_PROVIDER;
        this.mblnIsGPSDataIn = false;
        this.mblnWorking_GPS = false;
        this.mblnWorking_Network = false;
        this.googleApiClient_fuse = null;
        this.locationRequest_fuse = null;
        this.mblnIsRegCB_fuse = false;
        this.locationX = .0;
        this.locationY = .0;
        this.mblnIsStart = false;
    }

    /**
     * GPS処理を開始
     */
    public void start() {
        // If either permission is missing, nothing is registered and mblnIsStart stays false, so a
        // later call tries again.
        if (this.mblnIsStart == false) {
            if (ContextCompat.checkSelfPermission(this.mCtx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this.mCtx, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            else if (this.initGPSProc_fuse()) {
                // initGPSProc_fuse returns false only when Play Services is unavailable, so the
                // LocationManager path runs only in that case. A fused client that is not yet
                // connected still counts as started.
                this.mintGPSMode = 1;
                this.mblnIsStart = true;
            }
            else if (this.initGPSProc_normal()) {
                this.mintGPSMode = 0;
                this.mblnIsStart = true;
            }
        }
    }

    /**
     * GPS処理をストーップ
     */
    public void stop() {
        // Only a started instance is released, using the routine that matches the mode start()
        // chose.
        if (this.mblnIsStart) {
            if (this.mintGPSMode == 1) {
                this.releaseGPSProc_fuse();
            }
            else {
                this.releaseGPSProc_normal();
            }
            this.mblnIsStart = false;
        }
    }

    /**
     * 緯度を取得
     * @return
     */
    public double getX()
    {
        return this.locationX;
    }
    /**
     * Same value as getX; X is latitude and Y is longitude throughout this class.
     */
    public double getLatitude()
    {
        return this.locationX;
    }

    /**
     * 経度を取得
     * @return
     */
    public double getY()
    {
        return this.locationY;
    }
    public double getLongitude()
    {
        return this.locationY;
    }

    /**
     * 両地点間の距離を計算
     * @param locationX1
     * @param locationY1
     * @param locationX2
     * @param locationY2
     * @return
     */
    static public double getDistance(double locationX1, double locationY1, double locationX2, double locationY2) {

        // 緯度差
        double latDiff = locationX2 - locationX1;

        // 経度差
        double lonDiff = locationY2 - locationY1;

        // 二乗和
        final double d = Math.pow(latDiff, 2.0) + Math.pow(lonDiff, 2.0);

        //最終結果
        final double distance = Math.sqrt(d);
        // Plain Euclidean distance on raw coordinate differences, in the same units as the inputs
        // (degrees for lat/lon), with no earth curvature. For example, (0,0) and (3,4) give
        // sqrt(9+16) = 5.
        return distance;
    }

    /**
     * Builds the client and request only when they are null, so they are reused across calls until
     * release clears them. Returns true whenever Play Services is available, even if the client is
     * not connected yet.
     */
    private boolean initGPSProc_fuse() {
        boolean lblnRet = true;

        if (!checkGooglePlayServicesAvailable()) {
            lblnRet = false;
        }
        else {
            if (this.googleApiClient_fuse == null) {
                this.googleApiClient_fuse = new GoogleApiClient
                        .Builder(this.mCtx)
                        .addConnectionCallbacks(this.onConnCB_fuse)
                        .addOnConnectionFailedListener(this.onConnFailCB_fuse)
                        .addApi(LocationServices.API)
                        .build();
            }

            if (this.googleApiClient_fuse != null) {
                this.googleApiClient_fuse.connect();
            }

            if (this.locationRequest_fuse == null) {
                this.locationRequest_fuse = new LocationRequest();
                // Asks for updates about every 8000 ms, no faster than every 5000 ms, at high
                // accuracy, and only after moving at least 10 metres.
                this.locationRequest_fuse.setInterval(8000);
                this.locationRequest_fuse.setFastestInterval(5000);
                this.locationRequest_fuse.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                this.locationRequest_fuse.setSmallestDisplacement(10);
            }

            if (this.googleApiClient_fuse != null && this.locationRequest_fuse != null) {
                // If the client is not connected at this moment, the listener is not registered
                // here, and onConnected does it once the connection completes.
                if (this.googleApiClient_fuse.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient_fuse, this.locationRequest_fuse, this.localL_fuse, Looper.getMainLooper());
                    this.mblnIsRegCB_fuse = true;
                }
            }
        }
        return lblnRet;
    }

    /**
     * Removes the fused listener only if it was registered, and detaches the callbacks before
     * disconnecting so onConnected cannot re-register it. Then drops the client and request so the
     * next start builds new ones.
     */
    private void releaseGPSProc_fuse() {
        if (this.googleApiClient_fuse != null && this.mblnIsRegCB_fuse == true) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient_fuse, this.localL_fuse);
            this.mblnIsRegCB_fuse = false;
        }

        if (this.googleApiClient_fuse != null) {
            this.googleApiClient_fuse.unregisterConnectionCallbacks(this.onConnCB_fuse);
            this.googleApiClient_fuse.unregisterConnectionFailedListener(this.onConnFailCB_fuse);
            this.googleApiClient_fuse.disconnect();
        }

        this.googleApiClient_fuse = null;
        this.locationRequest_fuse = null;
    }

    /**
     * Any result other than SUCCESS, including one the user could resolve, counts as unavailable
     * and sends start() to the LocationManager path.
     */
    private boolean checkGooglePlayServicesAvailable() {
        final GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
        final int resultCode = gApi.isGooglePlayServicesAvailable(this.mCtx);
        if (resultCode != ConnectionResult.SUCCESS){
            LogCollect.d(TAG, "Google Play Services not Avaliable");
            return false;
        }
        return true;
    }

    private void updateMyLocation_fuse() {
        // Reads the client's last known location instead of the Location given to the listener.
        // The locationRequest_fuse check skips the update after releaseGPSProc_fuse has cleared
        // it.
        Location lLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient_fuse);
        // 最終位置がまだ無い場合は更新しない
        if (this.locationRequest_fuse != null && lLocation != null) {
            this.locationX = lLocation.getLatitude();
            this.locationY = lLocation.getLongitude();
            // Logs longitude first, then latitude.
            LogCollect.d(TAG, "GPS_fuse update:(" + this.locationY + "," + this.locationX + ")");
        }
    }

    /**
     * Returns false only when no LocationManager service is obtained. Seeds the position from the
     * last known GPS fix, then registers GPS (at least 10000 ms and 10 m apart) and network (no
     * minimum) listeners on the main looper.
     */
    private boolean initGPSProc_normal() {
        boolean lblnRet = true;

        this.mLms = (LocationManager)this.mCtx.getSystemService(Context.LOCATION_SERVICE);
        this.bestProvider = LocationManager.GPS_PROVIDER;
        if (this.mLms == null) {
            lblnRet = false;
        }
        else {
            final Location lLastLocation = this.mLms.getLastKnownLocation(this.bestProvider);
            if (lLastLocation != null) {
                this.locationX = lLastLocation.getLatitude();
                this.locationY = lLastLocation.getLongitude();
            }

            // Cleared so network fixes fill in the position until GPS delivers one.
            this.mblnIsGPSDataIn = false;
            this.mLms.requestLocationUpdates(this.bestProvider, 10000, 10.0f, this.localL_GPS, Looper.getMainLooper());
            this.mblnWorking_GPS = true;
            this.mLms.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this.localL_Network, Looper.getMainLooper());
            this.mblnWorking_Network = true;
        }

        return lblnRet;
    }

    /**
     * Each listener is removed only if its flag says it is registered. The flags are cleared even
     * when mLms is null, so a second call does nothing.
     */
    private void releaseGPSProc_normal() {
        if (this.mblnWorking_GPS) {
            if (this.mLms != null) {
                this.mLms.removeUpdates(this.localL_GPS);
            }
            this.mblnWorking_GPS = false;
        }
        if (this.mblnWorking_Network) {
            if (this.mLms != null) {
                this.mLms.removeUpdates(this.localL_Network);
            }
            this.mblnWorking_Network = false;
        }
    }
    LocationListener localL_GPS = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogCollect.d(TAG, "GPS onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogCollect.d(TAG, "GPS onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Disabling a provider resets the position to (0.0, 0.0). Its listener stays
            // registered, so fixes come again once the provider is turned back on.
            locationX = 0.0;
            locationY = 0.0;
            LogCollect.d(TAG, "GPS onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location) {
            locationX = location.getLatitude();
            locationY = location.getLongitude();
            // The first GPS fix marks GPS data as present and removes the network listener,
            // leaving GPS as the only source until stop.
            mblnIsGPSDataIn = true;
            if (mblnWorking_Network) {
                if (mLms != null) {
                    mLms.removeUpdates(localL_Network);
                }
                mblnWorking_Network = false;
            }

            LogCollect.d(TAG, "GPS onLocationChanged:(" + locationY + "," + locationX + ")");
        }
    };


    LocationListener localL_Network = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogCollect.d(TAG, "Network onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            LogCollect.d(TAG, "Network onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A network provider being disabled resets the position even while GPS fixes are
            // arriving.
            locationX = 0.0;
            locationY = 0.0;
            LogCollect.d(TAG, "Network onProviderDisabled");
        }

        @Override
        public void onLocationChanged(Location location) {
            // Ignored once any GPS fix has arrived. The log line still prints the position
            // currently held.
            if (mblnIsGPSDataIn == false) {
                locationX = location.getLatitude();
                locationY = location.getLongitude();
            }

            LogCollect.d(TAG, "Network onLocationChanged:(" + locationY + "," + locationX + ")");
        }
    };


    GoogleApiClient.ConnectionCallbacks onConnCB_fuse = new GoogleApiClient.ConnectionCallbacks() {
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            // If initGPSProc_fuse already registered the listener, only refreshes from the last
            // location. Otherwise it registers now, because the client was not connected during
            // init.
            if (mblnIsRegCB_fuse == true) {
                updateMyLocation_fuse();
            }
            else {
                if (googleApiClient_fuse != null && locationRequest_fuse != null) {
                    if (googleApiClient_fuse.isConnected()) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient_fuse, locationRequest_fuse, localL_fuse, Looper.getMainLooper());
                        mblnIsRegCB_fuse = true;
                    }
                }
            }
        }

        @Override
        public void onConnectionSuspended(int i) {
            // Reconnects and clears the flag, so the next onConnected registers the listener again
            // instead of only refreshing.
            googleApiClient_fuse.connect();
            mblnIsRegCB_fuse = false;
        }
    };

    GoogleApiClient.OnConnectionFailedListener onConnFailCB_fuse = new GoogleApiClient.OnConnectionFailedListener() {
        // Connection failures take no action: mintGPSMode stays 1, there is no switch to the
        // LocationManager path, and the position keeps its last value.
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        }
    };

    com.google.android.gms.location.LocationListener localL_fuse = new com.google.android.gms.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateMyLocation_fuse();
        }
    };
}
