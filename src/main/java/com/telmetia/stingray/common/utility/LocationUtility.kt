/*
 * Fetches the device position from the fused location provider and exposes it as plain decimal
 * latitude and longitude strings, with static helpers for permission and provider checks.
 * requestLocationData first asks for the last known location, and when there is none it starts a
 * single high-accuracy update. Either path fills mLocation, which the getters read, so a result
 * arrives later and the getters return the zero placeholder until then.
 */
package com.telmetia.stingray.common.utility

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Utility class for handling location permissions and operations.
 */
open class LocationUtility(ctx: Context) {
    private var context: Context = ctx
    /**
     * Holds the latest fix, written by the lastLocation listener or by the update callback; it
     * stays null until one of them delivers.
     */
    private var mLocation: Location? = null
    /**
     * Both getters return this while no location is known.
     */
    private val emptyLatLong = "0.000000"
    private var mFusedLocationClient: FusedLocationProviderClient

    companion object {
        /**
         * Requests only fine location, and adds it when either coarse or fine is missing; an empty
         * list means nothing needs asking.
         */
        fun addLocationPermissionRequests(context: Context): List<String>{
            val permissionRequests = ArrayList<String>()
            if (!checkLocationPermissions(context)) {
                permissionRequests.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            return permissionRequests
        }

        /**
         * Checks if both coarse and fine location permissions are granted.
         * @param context The application context.
         * @return true if both permissions are granted, false otherwise.
         */
        fun checkLocationPermissions(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Checks coarse only, so this can be true while checkLocationPermissions is false.
         */
        fun isApproximateLocationPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * True if either the GPS or the network provider is on, so a device with only network
         * location still counts as enabled.
         */
        fun isLocationEnabled(context: Context): Boolean {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    init {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    }


    /**
     * Disconnects from the location services.
     */
    fun disconnect(){
        // Cancels the one-shot update started by requestLocationData if it has not fired yet; it
        // leaves mLocation as it is.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    fun getLatitude(): String {
        return if(mLocation != null){
            // Passing the Double through its string into BigDecimal avoids exponent form: 1.0E-5
            // comes out as 0.000010.
            val location: BigDecimal = BigDecimal(
                mLocation!!.getLatitude()
                    .toString()
            )
            location.toPlainString()
        }else{
            return  emptyLatLong
        }
    }
    fun getLongitude(): String {

        return if(mLocation != null) {
            val location: BigDecimal = BigDecimal(
                mLocation!!.getLongitude()
                    .toString()
            )
            location.toPlainString()
        }else{
            return  emptyLatLong
        }
    }

    fun getMFusedLocationClient(): FusedLocationProviderClient {
        return mFusedLocationClient
    }

    /**
     * The lint warning is suppressed, so the caller must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationData() {
        mFusedLocationClient.lastLocation.addOnCompleteListener(object : OnCompleteListener<Location?>{
            override fun onComplete(task: Task<Location?>) {
                // A failed lookup ends here, leaving mLocation unchanged and starting no update.
                if (!task.isSuccessful) return
                if (task.result == null) {
                    val mLocationRequest: LocationRequest = LocationRequest()
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    // An interval of 5 ms and a fastest interval of 0 ask for a fix as soon as
                    // possible; setNumUpdates(1) ends the request after one result.
                    mLocationRequest.setInterval(5)
                    mLocationRequest.setFastestInterval(0)
                    mLocationRequest.setNumUpdates(1)

                    // Replaces the current client, including one set through
                    // setMFusedLocationClient; disconnect later uses this new instance.
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
                    mFusedLocationClient.requestLocationUpdates(
                        mLocationRequest,
                        mLocationCallback, Looper.myLooper()
                    )
                } else {
                    mLocation = task.result
                }
            }

        })
    }



    fun setMFusedLocationClient(mFusedLocationClient: FusedLocationProviderClient) {
        this.mFusedLocationClient = mFusedLocationClient
    }

    /**
     * Receives the single update started when no last location exists and overwrites mLocation
     * with that result's newest fix.
     */
    private val mLocationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val mLastLocation: Location = locationResult.lastLocation
            mLocation = mLastLocation
        }
    }


}
