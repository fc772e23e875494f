// Stand-in for the pin-edittext-field library's LinePinField (com.poovam.pinedittextfield.LinePinField).
// This is a plain stand-in written from the app's calls, not the library:
// the same plain 4-digit field as the stand-in PinField, drawn as an ordinary edit text.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.util.AttributeSet;

/** A {@link PinField} usable from layouts. */
public class LinePinField extends PinField {

    public LinePinField(Context context) {
        super(context);
    }

    public LinePinField(Context context, AttributeSet attrs) {
        // Line styling set in the layout has no effect here.
        super(context, attrs);
    }

    public LinePinField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
