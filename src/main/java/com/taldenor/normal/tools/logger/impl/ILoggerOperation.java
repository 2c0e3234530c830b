package com.taldenor.normal.tools.logger.impl;

import android.util.Log;

/**
 * Logging contract for plain messages, warnings, and errors with their throwable.
 */
public interface ILoggerOperation {

    default void log(String tag, Object content) {
        Log.d(tag, String.valueOf(content));
    }

    default void warn(String tag, String warning) {
        Log.w(tag, String.valueOf(warning));
    }

    default void error(Throwable throwable, String description) {
        Log.e(description, String.valueOf(throwable), throwable);
    }

    /**
     * Same as log; some implementers name their info logging this way.
     */
    default void logInfo(String tag, Object content) {
        log(tag, content);
    }

    /**
     * Same as error; some implementers name their error logging this way.
     */
    default void logError(Throwable throwable, String description) {
        error(throwable, description);
    }

}
