/*
 * A Button that applies the iosFontReg.otf asset typeface on every construction path. It then
 * replaces its background with the transparent_button drawable.
 */
package com.Calmenix.FingerLockEng;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class iosButton extends Button {

    public iosButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public iosButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public iosButton(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "iosFontReg.otf");
        setTypeface(tf);
        // This runs after the superclass constructor, so it overrides any background that came
        // from XML attributes or a style.
        setBackgroundResource(R.drawable.transparent_button);
    }


}
