/*
 * Singleton with a private constructor, so INSTANCE is the only object.
 */
package dispatch;

/**
 * The main-thread dispatcher, one instance.
 */
public final class MainDispatcher {

    public static final MainDispatcher INSTANCE = new MainDispatcher();

    private MainDispatcher() {}
}
