package app.report.ui;

/**
 * Marker for the objects that carry a dropdown's data.
 */
public interface MarkerListener {
}
