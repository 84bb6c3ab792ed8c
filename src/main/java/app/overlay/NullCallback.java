package app.overlay;

import S3.o_2;

import g4.i_2;

import java.io.Serializable;

import t4.p_2;

// Bound reference that answers its result with null when invoked.
public final class NullCallback implements s4.a_2, t4.e_2, Serializable {
    public final int kind;
    public final Object receiver;
    public final boolean enabled;
    public final int tag;

    /**
     * tag and enabled are fixed at 0 and true, so of the constructor arguments only the receiver
     * affects equality.
     */
    public NullCallback(Object obj, int kind) {
        this.kind = kind;
        this.tag = 0;
        this.receiver = obj;
        this.enabled = true;
    }

    @Override
    public final Object a() {
        // Both kinds behave the same and pass null to a on the receiver.
        switch (this.kind) {
            case 0:
                ((o_2) this.receiver).a(null);
                return i_2.a;
            default:
                ((o_2) this.receiver).a(null);
                return i_2.a;
        }
    }

    @Override
    public final int c() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NullCallback) {
            NullCallback marker = (NullCallback) obj;
            // kind is not compared, so two instances with the same receiver are equal whatever
            // their kind.
            return this.enabled == marker.enabled && this.tag == marker.tag && t4.g_2.a(this.receiver, marker.receiver) && t4.g_2.a(CallbackOwner.class, CallbackOwner.class);
        }
        return false;
    }

    public final int hashCode() {
        Object obj = this.receiver;
        // kind is also left out of the hash, which keeps it consistent with equals.
        return ((((((((CallbackOwner.class.hashCode() + ((obj != null ? obj.hashCode() : 0) * 31)) * 31) + 3526536) * 31) - 1736055379) * 31) + (this.enabled ? 1231 : 1237)) * 961) + this.tag;
    }

    public final String toString() {
        t4.o_2.a.getClass();
        return p_2.a(this);
    }
}
