// Stand-in for the Naver map SDK's map type enum.
package com.naver.maps.map;

public enum MapType {
    Basic, Navi, Satellite, Hybrid, NaviHybrid, Terrain, None
}
