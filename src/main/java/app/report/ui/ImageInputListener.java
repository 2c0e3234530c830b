package app.report.ui;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Hooks of an input row: onInputChanged gets the text on every change, onIconClick the clicked row icon.
 */
public interface ImageInputListener {

    void onInputChanged(EditText input, String text);

    void onIconClick(EditText input, ImageView image);
}
