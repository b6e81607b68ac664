/*
 * An EditText whose three constructors all call init, which loads the iOSfont.otf asset typeface.
 * Views inflated from XML and views built in code therefore share the font, and the file is read
 * once per instance.
 */
package com.Calmenix.FingerLockEng;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class iOSEditText extends EditText 
{

    public iOSEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public iOSEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public iOSEditText(Context context)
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
