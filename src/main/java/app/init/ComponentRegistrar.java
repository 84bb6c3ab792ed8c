/*
 * Contract of create(context), which returns the component, and dependencies(), which lists the
 * registrars to run first.
 */
package app.init;

import android.content.Context;

import java.util.List;

/**
 * A component that ComponentInitializer creates once, after the registrars in dependencies().
 * Implementations need a public no-argument constructor.
 */
public interface ComponentRegistrar {
    Object create(Context context);

    List dependencies();
}
