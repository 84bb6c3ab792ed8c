/*
 * Looks up the public Throwable method named addSuppressed whose single parameter is a Throwable,
 * once when the class is initialised, and keeps it in addSuppressedMethod for reflective calls.
 */
package app.reflect;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressionReflector {

    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method found = null;
        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                Object parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Intrinsics.areEqual(parameterType, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        // Stays null when no matching method is found, so it must be checked before it is invoked.
        addSuppressedMethod = found;
        // The result of this lookup is not kept.
        for (Method method : methods) {
            if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
