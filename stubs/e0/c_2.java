// Stand-in for an AndroidX arch core-runtime executor chosen by case id (1 = I/O).
package e0;

public final class c_2 {
    public final int kind;

    public c_2(int kind) {
        this.kind = kind;
    }
}
