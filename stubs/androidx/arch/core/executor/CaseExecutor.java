// Stand-in for an AndroidX arch core-runtime executor chosen by case id (1 = I/O).
package androidx.arch.core.executor;

public final class CaseExecutor {
    public final int kind;

    public CaseExecutor(int kind) {
        this.kind = kind;
    }
}
