// Stand-in for the Flutter plugin's style-load callback handed to the map with a style id.
package channel;

public interface ResultCallback {
    void onResult(Object result);
}
