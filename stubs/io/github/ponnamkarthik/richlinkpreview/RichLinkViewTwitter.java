// Stand-in for the rich link preview library's RichLinkViewTwitter
// (io.github.ponnamkarthik.richlinkpreview.RichLinkViewTwitter).
// This is a plain stand-in written from the app's calls, not the library:
// an empty FrameLayout usable from layouts; it fetches and shows no preview.
package io.github.ponnamkarthik.richlinkpreview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain view holding the place of a link preview. */
public class RichLinkViewTwitter extends FrameLayout {

    public RichLinkViewTwitter(Context context) {
        super(context);
    }

    public RichLinkViewTwitter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
