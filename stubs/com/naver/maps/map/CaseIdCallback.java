// Stand-in for the Naver map SDK's case-id callback: keeps its target and case id.
package com.naver.maps.map;

public final class CaseIdCallback {
    public final Object target;
    public final int caseId;

    public CaseIdCallback(Object target, int caseId) {
        this.target = target;
        this.caseId = caseId;
    }
}
