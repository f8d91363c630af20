// Stand-in for Fotoapparat's FocusView: an empty view, since the stand-in camera has a fixed focus.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
