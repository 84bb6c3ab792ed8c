package app.overlay;

/**
 * The owner class named by NullCallback's bound reference.
 */
public final class CallbackOwner {
}
