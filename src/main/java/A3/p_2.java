package A3;

import converters.ArgumentConverter;

import models.EdgeInsets;

public final class p_2 {

    private p_2() {}

    public static EdgeInsets a(final Object value) {
        return ArgumentConverter.toEdgeInsets(value);
    }
}
