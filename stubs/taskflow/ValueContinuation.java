// Stand-in for the Tasks API's SuccessContinuation.
package taskflow;

public interface ValueContinuation {
    ResultTask then(Object value) throws Exception;
}
