// Stand-in for Flutter's MethodChannel on the native side: hands a call to the Dart side's handler.
package channels;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.MethodResult;

public class MethodChannel {
    private final MethodCallHandler dart;

    public MethodChannel(MethodCallHandler dart) {
        this.dart = dart;
    }

    /**
     * The handler runs synchronously here; Flutter's invokeMethod answers asynchronously.
     */
    public void invokeMethod(String method, Object arguments, MethodResult result) {
        dart.onMethodCall(new MethodCall(method, arguments), result);
    }
}
