// Stand-in for Play services' LocationServices class; its constant is read and discarded.
package P1;

public final class f_2 {
    public static int a;
}
