/*
 * Example: mix(v, 17, 31) returns (17 + hash(v)) * 31, wrapping around on int overflow.
 */
package hashing;

public final class HashUtils {
    /** One step of a field-by-field hash: adds the value's hash, then multiplies. */
    public static int mix(double value, int acc, int mult) {
        return (acc + Double.hashCode(value)) * mult;
    }
}
