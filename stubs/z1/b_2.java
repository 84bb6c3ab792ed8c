// Stand-in for Play services' Api.ApiOptions.NoOptions.
package z1;

public final class b_2 implements a_2 {
    public static final a_2 a = new b_2();
}
