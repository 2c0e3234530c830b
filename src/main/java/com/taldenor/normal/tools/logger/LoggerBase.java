package com.taldenor.normal.tools.logger;

import android.util.Log;

import com.taldenor.normal.tools.logger.impl.ILoggerOperation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Boxed logcat output under one tag: a top border, "Method:" line, divider, one line per message
 * line, and a bottom border. Nothing is printed while enabled is false. Holds no SDK state, so it
 * can be built in a static initializer.
 */
public class LoggerBase implements ILoggerOperation {

    public boolean enabled;
    public String tag;
    public String topBorder = "┌────────────────────────────────────────────────────────";
    public String prefix = "│";
    public String divider = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    public String bottomBorder = "└────────────────────────────────────────────────────────";

    public LoggerBase(boolean enabled, String tag) {
        this.enabled = enabled;
        this.tag = tag;
    }

    public LoggerBase(boolean enabled) {
        this(enabled, "Logger");
    }

    @Override
    public void log(String method, Object message) {
        if (enabled) {
            Log.d(tag, topBorder);
            Log.d(tag, prefix + "\u3000Method:" + method);
            String text = toText(message);
            if (text != null && !text.equals("")) {
                Log.d(tag, divider);
                for (String line : toLines(message)) {
                    Log.d(tag, prefix + "\u3000" + line);
                }
            }
            Log.d(tag, bottomBorder);
        }
    }

    @Override
    public void warn(String method, String message) {
        if (enabled) {
            Log.w(tag, topBorder);
            Log.w(tag, prefix + "\u3000Method:" + method);
            if (message != null && !message.equals("")) {
                Log.w(tag, divider);
                for (String line : toLines(message)) {
                    Log.w(tag, prefix + "\u3000" + line);
                }
            }
            Log.w(tag, bottomBorder);
        }
    }

    @Override
    public void error(Throwable e, String method) {
        if (enabled) {
            Log.e(tag, topBorder);
            Log.e(tag, prefix + "\u3000Method:" + method);
            if (method != null && !method.equals("")) {
                Log.e(tag, divider);
                for (String line : toLines(e)) {
                    Log.e(tag, prefix + "\u3000" + line);
                }
            }
            Log.e(tag, bottomBorder);
        }
    }

    /**
     * A throwable gives its stack trace lines; anything else its text split on line breaks.
     */
    public List<String> toLines(Object object) {
        String text = toText(object);
        if (text == null) {
            text = "null";
        }
        return Arrays.asList(text.split("\n"));
    }

    /**
     * Text form of object: the stack trace for a throwable, null for null.
     */
    public String toText(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof Throwable) {
            StringWriter writer = new StringWriter();
            ((Throwable) object).printStackTrace(new PrintWriter(writer));
            return writer.toString().trim();
        }
        return String.valueOf(object);
    }
}
