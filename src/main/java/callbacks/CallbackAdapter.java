/*
 * Immutable pairing of a target object with an int kind; it has no behaviour of its own.
 */
package callbacks;

/**
 * A callback bound to its target; kind selects what it stands for.
 */
public final class CallbackAdapter {

    public final Object target;

    public final int kind;

    public CallbackAdapter(final Object target, final int kind) {
        this.target = target;
        this.kind = kind;
    }
}
