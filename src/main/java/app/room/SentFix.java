/*
 * Records a fix the server accepted, with the wall-clock time it was sent and the
 * viewer_requested_at value from that reply, as an immutable value with equality over all three
 * fields.
 */
package app.room;

import kotlin.jvm.internal.Intrinsics;

public final class SentFix {
    public final LocationFix fix;
    public final long requestVersion;
    public final long sentAt;

    public SentFix(LocationFix locationFix, long sentAt, long requestVersion) {
        this.fix = locationFix;
        this.sentAt = sentAt;
        this.requestVersion = requestVersion;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SentFix)) {
            return false;
        }
        SentFix sentFix = (SentFix) obj;
        // Intrinsics.areEqual lets the fix comparison handle null; hashCode below calls
        // fix.hashCode() directly.
        if (!Intrinsics.areEqual(this.fix, sentFix.fix) || this.sentAt != sentFix.sentAt || this.requestVersion != sentFix.requestVersion) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.fix.hashCode() * 31;
        // Computes (fix hash × 31 + sentAt hash) × 31 + requestVersion hash, with int overflow
        // wrapping around.
        return Long.hashCode(this.requestVersion) + ((Long.hashCode(this.sentAt) + hashCode) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Sent(fix=");
        sb.append(this.fix);
        sb.append(", at=");
        sb.append(this.sentAt);
        sb.append(", requestVersion=");
        sb.append(this.requestVersion);
        sb.append(")");
        return sb.toString();
    }
}
