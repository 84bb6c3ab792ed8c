// Stand-in for AndroidX arch core-runtime's TaskExecutor: the base the task executors extend.
package U1;

public abstract class b_2 {
}
