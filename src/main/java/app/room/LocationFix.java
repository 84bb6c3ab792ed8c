/*
 * Holds one location reading as an immutable value: latitude, longitude, accuracy and the
 * observation time as a long, with value equality over all four fields. RoomPublisherTask builds
 * one from the service's latest Location and wraps an accepted one in a SentFix.
 */
package app.room;

import hashing.HashUtils;

public final class LocationFix {
    public final double accuracy;
    public final double latitude;
    public final double longitude;
    public final long observedAt;

    /**
     * Parameters come in latitude, longitude, accuracy, observedAt order, which differs from the
     * order the fields are declared in.
     */
    public LocationFix(double latitude, double longitude, double accuracy, long observedAt) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.observedAt = observedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationFix)) {
            return false;
        }
        LocationFix locationFix = (LocationFix) obj;
        // Double.compare makes NaN equal to NaN and 0.0 unequal to -0.0, unlike ==.
        return Double.compare(this.latitude, locationFix.latitude) == 0 && Double.compare(this.longitude, locationFix.longitude) == 0 && Double.compare(this.accuracy, locationFix.accuracy) == 0 && this.observedAt == locationFix.observedAt;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.observedAt) + HashUtils.mix(this.accuracy, HashUtils.mix(this.longitude, Double.hashCode(this.latitude) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Fix(lat=");
        sb.append(this.latitude);
        sb.append(", lng=");
        sb.append(this.longitude);
        sb.append(", accuracy=");
        sb.append(this.accuracy);
        sb.append(", observedAt=");
        sb.append(this.observedAt);
        sb.append(")");
        return sb.toString();
    }
}
