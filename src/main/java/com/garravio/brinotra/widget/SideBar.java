package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garravio.brinotra.util.Common;

import java.util.List;

/**
 * 右侧排序的sidebar组件
 */
public class SideBar extends View
{
    public interface OnTouchingLetterChangedListener
    {

        void onTouchingLetterChanged(String s);
    }

    public List<String> letters;
    private Context ctx;
    private int choose;
    private Paint paint;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setContext(Context c){
        ctx = c;
    }
    public void setS(List<String> letter)
    {
        letters = letter;
    }

    public SideBar(Context context)
    {
        super(context);
        choose = -1;
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        choose = -1;
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        choose = -1;
        paint = new Paint();
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int i = getHeight();
        int j = getWidth();
        // Rows are equal slices of the height, so letters must be non-empty; an empty list divides
        // by zero here. Integer division drops the remainder, e.g. height 500 with 26 letters
        // gives rows of 19 px.
        int k = i / letters.size();
        for(int i1 = 0; i1 < letters.size(); i1++){
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Common.dip2px(ctx, 10));
            float f = (float)(j / 2) - (paint.measureText(letters.get(i1)) / 2);
            // Baseline of row i1 sits at the bottom of its slice: row 0 at k, row 2 at 3k.
            float f1 = ((float)i1 * (float)k) + (float)k;
            if(i1 == choose){
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
                Paint paint1 = new Paint();
                paint1.setColor(Color.parseColor("#CBC09D"));
                paint1.setStyle(Paint.Style.FILL);
                paint1.setAntiAlias(true);
                // The highlight circle is centred half the text width above the baseline, so it
                // roughly surrounds the glyph; it must be drawn before the text so the white
                // letter stays on top.
                canvas.drawCircle((float)(j / 2) , f1 - paint.measureText(letters.get(i1)) / 2 , Common.dip2px(ctx, 7), paint1);
            }
            canvas.drawText(letters.get(i1), f, f1, paint);
            // Reset clears the white and fake-bold settings so the next letter starts from the
            // default paint.
            paint.reset();
        }

    }

    protected void onMeasure(int i, int j){
        int k = android.view.View.MeasureSpec.getSize(i);
        int l = android.view.View.MeasureSpec.getMode(j);
        // 0x40000000 is MeasureSpec.EXACTLY; any other mode asks for 15 dp per letter plus one
        // spare row.
        if(l != 0x40000000){
            k = Common.dip2px(ctx, 15) * (letters.size() + 1);
            // 0x80000000 is AT_MOST, so the wanted height is capped by the parent's limit.
            if(l == 0x80000000)
                k = Math.min(k, android.view.View.MeasureSpec.getSize(j));
        }
        setMeasuredDimension(android.view.View.MeasureSpec.getSize(i), k);
    }

    /**
     * Empty or null input clears the highlight; a letter not in the list leaves the previous
     * choice unchanged.
     */
    public void updateSideBar(String s){
        if(TextUtils.isEmpty(s)){
            choose = -1;
            invalidate();
        }else{
            for(int i=0;i<letters.size();++i){
                String tmp = letters.get(i);
                if(tmp.equals(s))
                {
                    choose = i;
                    invalidate();
                    break;
                }
            }
        }
    }
    public boolean dispatchTouchEvent(MotionEvent motionevent){
        int i = motionevent.getAction();
        float f = motionevent.getY();
        int j = choose;
        // Maps touch Y to a row index with the same equal slices as drawing, e.g. y 250 of height
        // 500 over 26 letters gives 13. Touches above or below the view give out-of-range indices,
        // which are ignored below.
        int k = (int)((f / (float)getHeight()) * (float)letters.size());
        switch(i){
            // Action 1 is ACTION_UP; the highlight is kept, only a redraw is requested.
            case 1: // '\001'
                invalidate();
                break;
            default:
                // The listener fires only when the finger enters a different row, not on every
                // move event.
                if(j != k && k >= 0 && k < letters.size()){
                    if(onTouchingLetterChangedListener != null)
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(k));
                    choose = k;
                    invalidate();
                }
                break;
        }
        // Always consumes the event so the view keeps receiving the whole gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener ontouchingletterchangedlistener){
        onTouchingLetterChangedListener = ontouchingletterchangedlistener;
    }
}
