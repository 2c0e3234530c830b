package app.report.ui;

import android.widget.Button;
import android.widget.EditText;

/**
 * Hooks of the SMS code row: showText gets the typed code, bindButton the click on the send button.
 */
public interface InputViewListener {

    void showText(String text);

    void bindButton(EditText input, Button button);
}
