package app.report.callback;

/**
 * Result of an SDK service call: onMessage gets the reply's data object as JSON text, onStatus the
 * failure message.
 */
public interface StatusListener {

    void onStatus(String error);

    void onMessage(String json);
}
