/*
 * Builds a segmented tab bar inside the inflated tab_lin layout, from either a string array or a
 * JSON object's tabArray. The first tab becomes a left-rounded piece, the last a right-rounded
 * piece, and the tabs between become plain rectangles. Each piece's view id is its index, and a
 * click passes that id to setTabSelect. setTabSelect unfills every piece through its tag, fills
 * the chosen one and reports the index to onItemClickListenerCallBack. Every init overload stores
 * the callback before building and selecting, because selection calls it without a null check, and
 * whichever data source was built last decides the tab count used by selection and by center
 * pieces.
 */
package com.garravio.webcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.webcore.R;
import com.garravio.webcore.util.Common;
import com.garravio.brinotra.widget.tab.CenterRectangleWidget;
import com.garravio.brinotra.widget.tab.LeftRoundedRectangleWidget;
import com.garravio.brinotra.widget.tab.RightRoundedRectangleWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabWidget extends LinearLayout
{
	/**
	 * Called with the selected index on every selection, whether it comes from a click, an init
	 * call or a direct setTabSelect call, and again when the same tab is chosen twice.
	 */
	public interface IOnItemClickListener
	{
		public void itemCilck(int selindex);
	}
	
	private AttributeSet attrs;
	private LinearLayout       tab;
	private String[] textStr;
	private int                margin  = 1;
	private Context context;
	private JSONArray tabArray;
	
	public IOnItemClickListener onItemClickListenerCallBack = null;
	
    public TabWidget(Context context, AttributeSet aAttr) 
    {
        super(context, aAttr);
        this.context = context;
		// Inflated without a parent and given match_parent width and wrap_content height params,
		// then added as this layout's only child.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_widget_v3, null);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tab = (LinearLayout) view.findViewById(R.id.tab_lin);
		addView(view);
    }

    /**
     * 一维数组
     * @param aLeft_s  左边距
     * @param aRight_s 右边距
     * @param aTextStr 文字数组
     * @param aItemClickReqBack  点击的回调接口定义
     */
    public void init(int aLeft_s, int aRight_s, String[] aTextStr, IOnItemClickListener aItemClickReqBack)
    {
    	onItemClickListenerCallBack = aItemClickReqBack;
    	
        margin = aLeft_s + aRight_s;
        textStr = aTextStr;
        initTab();
        setTabSelect(0);
    }
    /**
     * 文字数组
     * @param aTextStr
     * @param aItemClickReqBack 
     */
    public void init(String[] aTextStr, IOnItemClickListener aItemClickReqBack)
    {
    	onItemClickListenerCallBack = aItemClickReqBack;
    	
        textStr = aTextStr;
        initTab();
        setTabSelect(0);
    }

    /**
     * Builds from the strings and then selects aDefSel instead of the first tab. The index must
     * lie between 0 and the array length minus one, since setTabSelect casts the child at that
     * position.
     */
    public void init(int aDefSel, String[] string, IOnItemClickListener aItemClickReqBack)
    {
    	onItemClickListenerCallBack = aItemClickReqBack;
		textStr    = string;
		initTab();
        setTabSelect(aDefSel);
    }

    public void init(JSONObject obj, IOnItemClickListener aItemClickReqBack)
    {
    	onItemClickListenerCallBack = aItemClickReqBack;
    	
    	try {
			this.initTab(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        setTabSelect(0);
    }
    
    private void initTab(JSONObject obj) throws JSONException
    {
    	tab.removeAllViews();
        View item       = null;
	    // Once set, tabArray takes priority over textStr in setTabSelect and getCenterView, until
	    // a later string init clears it.
	    tabArray = obj.optJSONArray("tabArray");
        // Each entry supplies its label through its "title" field, while the colours come from the
        // whole object, which is passed to every piece.
        for (int i = 0; i < tabArray.length(); i++)
        {
            // With one entry only the left piece is made; with two entries a left and a right
            // piece are made and no center piece.
            if (i == 0)
            {
            	item = getLeftView(i);
            	LeftRoundedRectangleWidget v = ((LeftRoundedRectangleWidget) item);
            	JSONObject o = tabArray.optJSONObject(i);
            	v.setText(o.optString("title"));
            	v.setTabJsonColor(obj);
                tab.addView(v);
            }
            else if (i == tabArray.length()-1)
            {
                item = getRightView(i);
                RightRoundedRectangleWidget v = ((RightRoundedRectangleWidget) item);
                v.setTabJsonColor(obj);
                v.setText(tabArray.optJSONObject(i).optString("title"));
                tab.addView(v);
            }
            else
            {
                item = getCenterView(i);
                CenterRectangleWidget v = ((CenterRectangleWidget) item);
                v.setTabJsonColor(obj);
                v.setText(tabArray.optJSONObject(i).optString("title"));
                v.setViewFill(false);
                tab.addView(v);
            }
        }
    }

    private void initTab()
    {
    	// Cleared before the loop so getCenterView counts textStr rather than a JSON array left
    	// over from an earlier build.
    	tabArray = null;
    	tab.removeAllViews();
    	
        View item       = null;

        for (int i = 0; i < textStr.length; i++)
        {
            if (i == 0)
            {
            	item = getLeftView(i);
            	LeftRoundedRectangleWidget v = ((LeftRoundedRectangleWidget) item);
            	// Repeats the tag getLeftView already set; setTabUnSelect reads this tag to pick
            	// the class to cast to.
            	v.setTag("left");
            	v.setText(textStr[i]);
                tab.addView(v);
            }
            else if (i == textStr.length-1)
            {
                item = getRightView(i);
                RightRoundedRectangleWidget v = ((RightRoundedRectangleWidget) item);
                v.setTag("right");
                v.setText(textStr[i]);
                tab.addView(v);
            }
            else
            {
                item = getCenterView(i);
                CenterRectangleWidget v = ((CenterRectangleWidget) item);
                v.setTag("center");
                v.setText(textStr[i]);
                v.setViewFill(false);
                tab.addView(v);
            }
        }
    }
    
    public void setTabSelect(int index)
    {
		int childCount = 0;
		// Clears every piece first so that only one tab is filled after this call.
		setTabUnSelect();
		if(tabArray!=null){
    		childCount = tabArray.length();
    	}else{
    		childCount =  textStr.length;
    	}
    	
		Common.println("setTabSelect:" + index);
        // The branch picks the piece type to cast to. With 5 tabs, index 0 casts the left piece, 4
        // casts the right piece taken from the last child, and 1 to 3 cast the center piece at
        // that position. With a single tab, index 0 takes the left branch, which matches the only
        // piece made.
        if (index == 0)
        {
            LeftRoundedRectangleWidget v = ((LeftRoundedRectangleWidget) tab.getChildAt(0));
            v.setViewFill(true);
        }
        else if (index == childCount - 1)
        {
            RightRoundedRectangleWidget v = ((RightRoundedRectangleWidget) tab.getChildAt(tab.getChildCount() - 1));
            v.setViewFill(true);
        }
        else
        {
            CenterRectangleWidget view = ((CenterRectangleWidget) tab.getChildAt(index));
            view.setViewFill(true);
        }
        
        // Called without a null check, so an init with a null callback fails here after the fill
        // has already changed.
        this.onItemClickListenerCallBack.itemCilck(index);

    }
    public void setTabUnSelect()
	{
		Common.println("setTabUnSelect:");
		for(int i = 0; i<tab.getChildCount(); i++)
		{
			View cView = tab.getChildAt(i);
			// All three factory methods set a tag, so every child built by this class has one. The
			// tag decides which widget class the child is cast to.
			Object o = cView.getTag();
			String type = o.toString();
			if(type.equals("left"))
			{
				LeftRoundedRectangleWidget v = ((LeftRoundedRectangleWidget) cView);
	            v.setViewFill(false);
			}
			else if(type.equals("right"))
			{
				RightRoundedRectangleWidget v = ((RightRoundedRectangleWidget) cView);
	            v.setViewFill(false);
			}
			else if(type.equals("center"))
			{
				CenterRectangleWidget view = ((CenterRectangleWidget) cView);
	            view.setViewFill(false);
			}
		}
	}

    private View getLeftView(final int aIndex)
    {
    	LeftRoundedRectangleWidget view;
        view = new LeftRoundedRectangleWidget(context, attrs);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        // The index stored as the id is what the click handler hands to setTabSelect.
        view.setId(aIndex);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
            	Common.println("index" + aView.getId());
                setTabSelect(aView.getId());
            }
        });
        
        view.setTag("left");

        return view;
    }

    private View getRightView(final int aIndex)
    {
    	RightRoundedRectangleWidget view;
        view = new RightRoundedRectangleWidget(context, attrs);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        view.setId(aIndex);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
            	Common.println("index"+ aView.getId());
                setTabSelect(aView.getId());
            }
        });
        view.setTag("right");
        return view;

    }

    private View getCenterView(final int aIndex)
    {
    	CenterRectangleWidget view;
    	view = new CenterRectangleWidget(context, attrs);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        view.setId(aIndex);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View aView)
            {
            	Common.println("index" + aView.getId());
                setTabSelect(aView.getId());
            }
        });
        
        // Reads tabArray or textStr, so the current source must be set before pieces are created,
        // as both initTab methods do before their loops.
        int childCount = 0;
        if(tabArray!=null){
    		childCount = tabArray.length();
    	}else{
    		childCount =  textStr.length;
    	}
        
        //除去最后一个 都去绘制右框线
        if(aIndex==childCount-2){
        	view.setIsRightLine(false);
        }else{
        	view.setIsRightLine(true);
        }
        view.setTag("center");
        
        return view;
    }
}
