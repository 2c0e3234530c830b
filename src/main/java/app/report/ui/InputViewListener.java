package app.report.ui;

import android.widget.Button;
import android.widget.EditText;

/**
 * Hooks of the SMS code row: onCodeChanged gets the typed code, onSendClick the click on the send button.
 */
public interface InputViewListener {

    void onCodeChanged(String text);

    void onSendClick(EditText input, Button button);
}
