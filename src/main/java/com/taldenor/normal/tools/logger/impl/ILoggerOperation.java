package com.taldenor.normal.tools.logger.impl;

/**
 * Logging contract for plain messages, warnings, and errors with their throwable.
 */
public interface ILoggerOperation {

    void log(String tag, Object content);

    void warn(String tag, String warning);

    void error(Throwable throwable, String description);

}
