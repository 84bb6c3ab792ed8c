// Stand-in for AndroidX WorkManager's Result.success(): the work is done.
package E0;

public final class x_2 extends y_2 {
}
