// Stand-in for the Naver map SDK's case-id callback M_2: keeps its target and case id.
package com.naver.maps.map;

public final class M_2 {
    public final Object a;
    public final int b;

    public M_2(Object target, int kind) {
        this.a = target;
        this.b = kind;
    }
}
