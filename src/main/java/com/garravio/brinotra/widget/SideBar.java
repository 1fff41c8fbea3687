/*
 * Draws a vertical index strip that splits its height into one equal row per entry of letters and
 * highlights the entry at index choose with a filled circle. A touch is mapped from its y position
 * to a row, and when the row changes the listener receives that entry and the view redraws.
 * updateSideBar moves the highlight from outside without notifying the listener. setContext and
 * setLetters have to be called before the view is measured, drawn or touched, because the
 * constructors set neither ctx nor letters and every dp size is converted through ctx.
 */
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

    /**
     * Public and stored as given. It must be non-empty, because onDraw divides the height by its
     * size.
     */
    public List<String> letters;
    private Context ctx;
    /**
     * Index of the highlighted row, or -1 for none; every constructor starts it at -1.
     */
    private int choose;
    private Paint paint;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public void setContext(Context c){
        ctx = c;
    }
    public void setLetters(List<String> letter)
    {
        letters = letter;
    }

    public SideBar(Context context)
    {
        super(context);
        choose = -1;
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        choose = -1;
        paint = new Paint();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        choose = -1;
        paint = new Paint();
    }

    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves the remainder blank at the bottom: a 300 px tall view with 26
        // entries gets 11 px rows and uses 286 px.
        int rowHeight = height / letters.size();
        for(int i = 0; i < letters.size(); i++){
            // Colour, typeface and size are set again on each pass because the reset at the end of
            // the loop clears them.
            paint.setColor(Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(Common.dip2px(ctx, 10));
            float x = (float)(width / 2) - (paint.measureText(letters.get(i)) / 2);
            // Baseline of row i sits at the bottom of its slice: row 0 at rowHeight, row 2 at 3 rowHeights.
            float y = ((float)i * (float)rowHeight) + (float)rowHeight;
            if(i == choose){
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setFakeBoldText(true);
                Paint paint1 = new Paint();
                paint1.setColor(Color.parseColor("#CBC09D"));
                paint1.setStyle(Paint.Style.FILL);
                paint1.setAntiAlias(true);
                // The circle is centred horizontally and raised above the baseline by half the
                // measured text width, so it sits roughly behind the glyph.
                canvas.drawCircle((float)(width / 2) , y - paint.measureText(letters.get(i)) / 2 , Common.dip2px(ctx, 7), paint1);
            }
            canvas.drawText(letters.get(i), x, y, paint);
            // Clears the white colour and fake bold so they don't carry into the next, unselected
            // row.
            paint.reset();
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int height = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        // Any mode other than EXACTLY asks for 15 dp per letter plus one spare row.
        if(heightMode != android.view.View.MeasureSpec.EXACTLY){
            height = Common.dip2px(ctx, 15) * (letters.size() + 1);
            // AT_MOST caps the wanted height by the parent's limit.
            if(heightMode == android.view.View.MeasureSpec.AT_MOST)
                height = Math.min(height, android.view.View.MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(android.view.View.MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void updateSideBar(String s){
        if(TextUtils.isEmpty(s)){
            choose = -1;
            invalidate();
        }else{
            // A string that matches no entry leaves the current highlight unchanged; with
            // duplicate entries the first match wins.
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
    public boolean dispatchTouchEvent(MotionEvent event){
        int action = event.getAction();
        float y = event.getY();
        int oldChoose = choose;
        // Maps y to a row proportionally: y 150 in a 300 px view with 26 entries gives 0.5 × 26 =
        // 13. The cast truncates toward zero, so a y just above the top still yields 0, while a y
        // at or past the bottom gives an index that the range check below rejects.
        int index = (int)((y / (float)getHeight()) * (float)letters.size());
        switch(action){
            // On ACTION_UP the highlight is kept, only a redraw is requested.
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
            default:
                if(oldChoose != index && index >= 0 && index < letters.size()){
                    // The listener is told before choose changes, and only when the row differs,
                    // so dragging within one row fires it once.
                    if(onTouchingLetterChangedListener != null)
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the rest of the gesture
        // keeps being delivered to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener){
        onTouchingLetterChangedListener = listener;
    }
}
