// Stand-in for the pin-edittext-field library's PinField (com.poovam.pinedittextfield.PinField).
// This is a plain stand-in written from the app's calls, not the library:
// an ordinary number-only edit text that takes 4 digits and tells a listener once it is full.
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A 4-digit code field usable from layouts. Text change listeners added with
 * addTextChangedListener still see every edit.
 */
public class PinField extends AppCompatEditText {

    /** The length of the codes: the field takes no more, and is complete at this length. */
    private static final int LENGTH = 4;

    /** Told the text each time an edit leaves the field full. */
    public interface OnTextCompleteListener {
        /** The return value is not used by this stand-in. */
        boolean onTextComplete(String text);
    }

    // No initializer: the super constructor may already call onTextChanged before fields are set.
    private OnTextCompleteListener onTextCompleteListener;

    public PinField(Context context) {
        super(context);
        setUp();
    }

    public PinField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public PinField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length is always 4 here; the library takes its field count from layout attributes.
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(LENGTH)});
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        this.onTextCompleteListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (onTextCompleteListener != null && text != null && text.length() >= LENGTH) {
            onTextCompleteListener.onTextComplete(text.toString());
        }
    }
}
