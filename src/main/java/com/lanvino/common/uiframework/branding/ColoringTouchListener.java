/*
 * Recolors a TextView's compound drawables while it is being touched. The constructor builds a set
 * tinted with the normal color and a second set tinted with the contrast of a given color, then
 * installs the normal set. onTouch swaps between the two sets and never consumes the event.
 */
package com.lanvino.common.uiframework.branding;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.uiframework.coloring.Coloring;

public class ColoringTouchListener implements View.OnTouchListener
{
    private TextView        mView;
    private Drawable[]      mOriginal;
    private Drawable[]      mColored;
    private boolean         mIsDragging;

    /**
     * getCompoundDrawables returns left, top, right and bottom, in that order, which is how the
     * four array slots are later passed back.
     */
    public ColoringTouchListener(TextView view, int normalColor, int contrastToColor)
    {
        mView = view;

        Drawable[] drawables= mView.getCompoundDrawables();

        mOriginal = new Drawable[drawables.length];

        Coloring coloring = Coloring.get();
        for (int i=0; i<drawables.length; i++)
        {
            if(drawables[i] != null)
            {
                mOriginal[i] = coloring.colorDrawable(drawables[i], normalColor);
                // Bounds are copied because setCompoundDrawables draws with each drawable's
                // existing bounds rather than its intrinsic size.
                mOriginal[i].setBounds(drawables[i].getBounds());
            }
            else
            {
                mOriginal[i] = null;
            }
        }

        mColored = new Drawable[mOriginal.length];

        // contrastToColor is the color the pressed icons must stand out against; its contrast
        // color tints the pressed set.
        int backgroundColor = contrastToColor;
        int contrastColor = coloring.getContrastColor(backgroundColor);

        for(int i=0; i<mOriginal.length; i++)
        {
            if(mOriginal[i] != null)
            {
                mColored[i] = coloring.colorDrawable(mOriginal[i], contrastColor);
                mColored[i].setBounds(mOriginal[i].getBounds());
            }
            else
            {
                // Empty slots stay null in both sets.
                mColored[i] = mOriginal[i];
            }
        }

        // The normal set is installed at once, so the view starts in its unpressed look.
        mView.setCompoundDrawables(mOriginal[0], mOriginal[1], mOriginal[2], mOriginal[3]);

        mView.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean outX = false;
        boolean outY = false;

        // Example: with width 100, x = 100.9 truncates to 100 and still counts as inside, while x
        // = 101.2 or x = -0.5 counts as outside.
        outX = event.getX() < 0 || (int)event.getX() > v.getWidth();
        outY = event.getY() < 0 || (int)event.getY() > v.getHeight();

        // Leaving the bounds during a drag restores the normal set, whatever the action, and skips
        // the switch below.
        if((outX || outY) && mIsDragging && mOriginal != null && mColored !=null)
        {
            mView.setCompoundDrawables(mOriginal[0], mOriginal[1], mOriginal[2], mOriginal[3]);
        }
        else
        {
            switch (event.getAction())
            {
                // A move back inside the bounds recolors the drawables again, because it falls
                // through to the same case as a press.
                case MotionEvent.ACTION_HOVER_ENTER:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    mIsDragging = true;
                    if(mOriginal != null && mColored != null)
                    {
                        mView.setCompoundDrawables(mColored[0], mColored[1], mColored[2], mColored[3]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                // A hover exit restores the drawables but, unlike up and cancel, does not clear
                // mIsDragging.
                case MotionEvent.ACTION_HOVER_EXIT:
                    if(mOriginal != null && mColored != null)
                    {
                        mView.setCompoundDrawables(mOriginal[0], mOriginal[1], mOriginal[2], mOriginal[3]);
                    }
                    break;
            }
        }

        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL )
        {
            mIsDragging = false;
        }

        // Returns false so the view's own touch handling and click listeners still run.
        return false;
    }
}
