/*
 * Zero-argument function object bound to a receiver that, when invoked, reports a null success on
 * it as a MethodResult and returns Unit. The constructor fixes enabled to true and tag to 0, so
 * instances differ only by receiver and kind. equals and hashCode both leave kind out.
 */
package app.overlay;

import methodchannel.MethodResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.io.Serializable;

// Bound reference that answers its result with null when invoked.
public final class NullCallback implements Function0, FunctionBase, Serializable {
    /**
     * Picks the switch branch in invoke. It takes no part in equals or hashCode.
     */
    public final int kind;
    public final Object receiver;
    public final boolean enabled;
    public final int tag;

    public NullCallback(Object obj, int kind) {
        this.kind = kind;
        this.tag = 0;
        this.receiver = obj;
        this.enabled = true;
    }

    @Override
    public final Object invoke() {
        // Both kinds behave the same and pass null to success on the receiver.
        switch (this.kind) {
            case 0:
                ((MethodResult) this.receiver).success(null);
                return Unit.INSTANCE;
            default:
                ((MethodResult) this.receiver).success(null);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final int getArity() {
        return 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NullCallback) {
            NullCallback marker = (NullCallback) obj;
            // Two instances with the same receiver but different kinds compare equal. The class
            // comparison at the end is always true.
            return this.enabled == marker.enabled && this.tag == marker.tag && Intrinsics.areEqual(this.receiver, marker.receiver) && Intrinsics.areEqual(CallbackOwner.class, CallbackOwner.class);
        }
        return false;
    }

    public final int hashCode() {
        Object obj = this.receiver;
        // A null receiver contributes 0, and enabled contributes 1231 for true or 1237 for false,
        // the same values Boolean.hashCode uses.
        return ((((((((CallbackOwner.class.hashCode() + ((obj != null ? obj.hashCode() : 0) * 31)) * 31) + 3526536) * 31) - 1736055379) * 31) + (this.enabled ? 1231 : 1237)) * 961) + this.tag;
    }

    public final String toString() {
        return Reflection.renderLambdaToString(this);
    }
}
