// Stand-in for Play services' Api descriptor (the location API): it carries nothing the app reads.
package N0;

public final class e_2 {
}
