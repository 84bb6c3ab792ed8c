/*
 * Holds one static method with an empty body and no state.
 */
package compat;

public final class ChannelSupport {
    // Called before a notification channel is built; nothing depends on any work here.
    public static void prepare() {
    }
}
