package app.report.ui;

import android.app.Activity;

/**
 * Gives a page the activity that hosts it.
 */
public interface EventMarker {

    Activity getActivity();
}
