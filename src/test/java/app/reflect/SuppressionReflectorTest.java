/*
 * Checks that SuppressionReflector.addSuppressedMethod is Throwable.addSuppressed itself, by
 * comparing it with the method looked up directly and by invoking it to attach one suppressed
 * exception.
 */
package app.reflect;

import static org.junit.Assert.*;

import org.junit.Test;

public class SuppressionReflectorTest {
    @Test
    public void addSuppressedMethodIsThrowableAddSuppressed() throws Exception {
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class), SuppressionReflector.addSuppressedMethod);
        Exception main = new Exception();
        Exception other = new Exception();
        SuppressionReflector.addSuppressedMethod.invoke(main, other);
        assertArrayEquals(new Throwable[] {other}, main.getSuppressed());
    }
}
