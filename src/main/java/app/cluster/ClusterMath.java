/*
 * Precomputes the scale for zooms 0 to 23 from the Mercator world width, 2π·6378137 m: zoom 0
 * gives about 156543 m per pixel and zoom 1 about 78272.
 */
package app.cluster;

/**
 * Metres per screen pixel at each zoom for 256-pixel tiles, halving with each zoom.
 */
public final class ClusterMath {
    public static final double[] scales = new double[24];

    static {
        for (int z = 0; z < scales.length; z++) {
            scales[z] = 4.007501668557849E07 / 256 / (1 << z);
        }
    }
}
