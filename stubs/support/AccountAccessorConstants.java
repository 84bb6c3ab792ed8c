// Stand-in for Play services' IAccountAccessor stub class: only its static field is read.
package support;

public class AccountAccessorConstants {
    public static int flags;
}
