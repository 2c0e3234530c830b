package app.report.ui;

import app.view.ViewOperation;

/**
 * Page navigation: addListener opens the page of the operation, removeListener closes it.
 */
public interface ContentListenerRegistry {

    void addListener(ViewOperation viewOperation);

    void removeListener(ViewOperation viewOperation);
}
