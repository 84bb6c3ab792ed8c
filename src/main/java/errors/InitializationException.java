/*
 * Runtime exception that only carries a cause, so checked failures can pass through unchecked.
 */
package errors;

/**
 * Unchecked wrapper for a failure while discovering or creating a component.
 */
public final class InitializationException extends RuntimeException {
    public InitializationException(final Throwable cause) {
        super(cause);
    }
}
