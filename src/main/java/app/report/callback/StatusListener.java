package app.report.callback;

/**
 * Result of an SDK service call: onSuccess gets the reply's data object as JSON text, onFailure the
 * failure message.
 */
public interface StatusListener {

    void onFailure(String error);

    void onSuccess(String json);
}
