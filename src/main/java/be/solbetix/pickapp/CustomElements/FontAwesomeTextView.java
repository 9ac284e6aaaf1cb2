package be.solbetix.pickapp.CustomElements;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that the layouts use as an icon button. It shows its text as it is.
 */
public class FontAwesomeTextView extends AppCompatTextView {

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
