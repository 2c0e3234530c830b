package app.report.ui;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Hooks of an input row: bindText gets the text on every change, bindImage the clicked row icon.
 */
public interface ImageInputListener {

    void bindText(EditText input, String text);

    void bindImage(EditText input, ImageView image);
}
