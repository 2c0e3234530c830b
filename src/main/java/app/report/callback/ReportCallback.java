package app.report.callback;

import com.selrador.game.union.base.callback.ApiCallback;

/**
 * Gateway reply callback of ApiClient.post: the same shape as the union layer's ApiCallback.
 */
public interface ReportCallback extends ApiCallback {
}
