// Stand-in for Play services' GoogleApi.Settings, the default settings instance.
package z1;

public final class e_2 {
    public static final e_2 b = new e_2();
}
