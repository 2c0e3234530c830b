package app.report.ui;

/**
 * Action run by a title bar's close button.
 */
public interface TaskAction {

    void execute();
}
