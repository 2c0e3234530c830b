package sdk.platform.core.ui.report;

/**
 * Marker for the SDK's activities.
 */
public interface ReportLogger {
}
