// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package methodchannel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
