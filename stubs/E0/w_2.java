// Stand-in for AndroidX WorkManager's Result.retry(): run the work again after a back-off.
package E0;

public final class w_2 extends y_2 {
}
