// Stand-in for the Flutter host activity and its engine: keeps the method channels and takes the Dart side's calls.
package host;

import android.app.Activity;
import android.os.Bundle;

import methodchannel.MethodResult;

import java.util.HashMap;
import java.util.Map;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;

public class BaseHostActivity extends Activity {
    private final Map<String, MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** The engine is ready: subclasses register their channels here. */
    protected void configureChannels() {
    }

    public final void setMethodCallHandler(String channel, MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from the Dart side on a channel. */
    public final void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
