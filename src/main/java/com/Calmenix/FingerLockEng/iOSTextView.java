/*
 * A TextView that applies the iosFontReg.otf asset typeface through init from each of its three
 * constructors, so inflated and code-built instances match. Each new instance reads the font file
 * again.
 */
package com.Calmenix.FingerLockEng;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class iOSTextView extends TextView 
{

    public iOSTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public iOSTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public iOSTextView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "iosFontReg.otf");
        setTypeface(tf);
    }

}
