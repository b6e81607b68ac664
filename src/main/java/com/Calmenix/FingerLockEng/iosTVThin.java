/*
 * A TextView that uses the iOSfont.otf asset typeface, the same file iOSEditText loads. The
 * typeface is applied through init from each of the three constructors.
 */
package com.Calmenix.FingerLockEng;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class iosTVThin extends TextView {

    public iosTVThin(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public iosTVThin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public iosTVThin(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "iOSfont.otf");
        setTypeface(tf);
    }
}
