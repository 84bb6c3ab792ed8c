// Stand-in for Play services' LocationCallback: onLocationResult receives each batch of locations.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
