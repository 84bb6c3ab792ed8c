// Stand-in for Flutter's MethodChannel.Result as the handler receives it; its methods are ResultSink's.
package methodchannel;

public interface MethodResult {
}
