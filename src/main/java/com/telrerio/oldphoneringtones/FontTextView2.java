/*
 * A TextView whose three constructors each load a TTF font bundled in the app's assets and apply
 * it as the typeface. Instances therefore show that font whether they are built in code or
 * inflated from a layout. Drawing is left entirely to TextView.
 */
package com.telrerio.oldphoneringtones;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView2 extends TextView{

    public FontTextView2(final Context context) {
        super(context);

        final Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "Aclonica.ttf");
        setTypeface(tf);
    }

    public FontTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        final Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "Aclonica.ttf");
        setTypeface(tf);
    }

    public FontTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "Aclonica.ttf");
        setTypeface(tf);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);

    }
}
