package o;

public final class a_2 extends U1.b_2 {

    public static final e0.c_2 d = new e0.c_2(1);
    public static volatile a_2 c;
    public final c_2 b;

    public a_2() {
        this.b = new c_2();
    }

    /**
     * Double-checked lazy init. Volatile on c keeps a half-built instance from being seen by other
     * threads.
     */
    public static a_2 s() {
        if (c != null) {
            return c;
        }

        synchronized (a_2.class) {
            if (c == null) {
                c = new a_2();
            }
        }

        return c;
    }
}
