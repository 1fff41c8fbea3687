/*
 * Quantity box with an EditText between minus and plus buttons; callers give the buttons click
 * listeners that call add, remove or edit. The box watches its own text. onTextChanged reports
 * each number to the last listener passed to those methods and turns the minus button off at zero
 * or below. It also turns empty text into 1 and cuts a number above maxnumber back to that limit
 * with a toast. Text set inside onTextChanged runs it again before the outer call returns.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

public class PlusMinusBox extends LinearLayout implements TextWatcher
{
	private Context context;
	private View view;
	public EditText count;
	private ImageButton remove;
	private ImageButton add;
	private IPlusMinusBoxInfoListener listener;
	private IPlusMinusBoxEnabledListener enabledListener;
	private int number;
	/**
	 * -1 means there is no upper limit.
	 */
	private int maxnumber = -1;
	
	public interface IPlusMinusBoxInfoListener
	{
		public void PlusMinusBoxInfo(int result);
	}
	
	public interface IPlusMinusBoxEnabledListener
	{
		public void PlusMinusBoxEnabled();
	}
	
	public interface IPlusMinusBoxEnabledListener1
	{
		public void PlusMinusBoxEnabled1();
	}
	
	public PlusMinusBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.plus_minus_box, null);
		count = (EditText)view.findViewById(R.id.count);
		remove = (ImageButton)view.findViewById(R.id.remove);
		add = (ImageButton)view.findViewById(R.id.add);
		count.addTextChangedListener(this);
		addView(view);
	}

	public void setPlusButtonOFF()
	{
		// A click listener set afterwards through setPlusClickListener or setMinusClickListener
		// makes the button clickable again, as View.setOnClickListener does.
		add.setClickable(false);
		add.setBackgroundResource(R.drawable.btn_add_disabled);
	}
	
	public void setPlusButtonON()
	{
		add.setClickable(true);
		add.setBackgroundResource(R.drawable.selector_btn_add_on);
	}
	
	public void addEditChangedListener(TextWatcher textWatcher)
	{
		count.addTextChangedListener(textWatcher);
	}

	public void setMinusClickListener(View.OnClickListener listener)
	{
		remove.setOnClickListener(listener);
	}
	
	public void setMinusButtonOFF()
	{
		remove.setClickable(false);
		remove.setBackgroundResource(R.drawable.btn_subtract_disabled);
	}
	
	public void setMinusButtonON()
	{
		remove.setClickable(true);
		remove.setBackgroundResource(R.drawable.btn_subtract_style);
	}
	
	public void setPlusClickListener(View.OnClickListener listener)
	{
		add.setOnClickListener(listener);
	}
	
	public String getEditTextValue()
	{
		Common.println("getEditTextValue:" + count.getText().toString());
		return count.getText().toString();
	}
	
	public void setEditTextValue(int i)
	{
		count.setText(i + "");
		count.setSelection(count.length());
	}
	
	public void add(IPlusMinusBoxInfoListener listener)
	{
		this.listener = listener;
		
		// The text must parse as an int, or this throws. Setting the text runs onTextChanged,
		// which already reports the new value to this listener, so the listener hears it twice:
		// from "3" it gets 4 and then 4 again.
		count.setText((Integer.parseInt(count.getText().toString()) + 1) + "");
		listener.PlusMinusBoxInfo(Integer.parseInt(count.getText().toString()));
		count.setSelection(count.length());
	}
	
	public void setIPlusMinusBoxEnabledListener(IPlusMinusBoxEnabledListener enabledListener)
	{
		this.enabledListener = enabledListener;
	}
	
	public void remove(IPlusMinusBoxInfoListener listener)
	{
		this.listener = listener;
		// At 0 the text becomes "1", not -1.
		if(Integer.parseInt(count.getText().toString()) == 0)
		{
			count.setText("1");
		}else{
			count.setText((Integer.parseInt(count.getText().toString()) - 1) + ""); 
		}
			listener.PlusMinusBoxInfo(Integer.parseInt(count.getText().toString()));
			count.setSelection(count.length());
	}
	
	public void edit(IPlusMinusBoxInfoListener listener)
	{
		this.listener = listener;
		Common.println("count.getText().toString() = " + count.getText().toString());
		Common.println("(int)count.getText().toString() = " + Integer.parseInt(count.getText().toString()));
			listener.PlusMinusBoxInfo(Integer.parseInt(count.getText().toString()));
			count.setSelection(count.length());
	}

	public void setEditTextValue(int number, int maxNumber)
	{
		Common.println("number:" + number + ":maxNumber:" + maxNumber);
		// The limit is stored before the text is set, so onTextChanged checks the new number
		// against the new limit.
		maxnumber = maxNumber;
		count.setText(number + "");
		count.setSelection(count.length());
	}
	
	public void setMaxNumber(int maxNumber)
	{
		Common.println(":maxNumber:" + maxNumber);
		maxnumber = maxNumber;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		// Inside this method, count is the int parameter, not the EditText field.
		if(TextUtils.isEmpty(s)){
			if(null != enabledListener)
			{
				enabledListener.PlusMinusBoxEnabled();
			}
			// This re-enters onTextChanged with "1", which is then reported and checked like typed
			// text.
			setEditTextValue(1);
		}else{
			number = Integer.parseInt(s.toString());
			if(null != listener)
			{
				listener.PlusMinusBoxInfo(number);
			}
			Common.println("number1: " + number + ", maxnumber1: " + maxnumber);
			if(number <= 0)
			{
				if(null != enabledListener)
				{
					enabledListener.PlusMinusBoxEnabled();
				}
				setMinusButtonOFF();
			}else{
				setMinusButtonON();
				if(maxnumber != -1)
				{
					// With maxnumber 5 and 7 typed: 7 is reported first, setEditTextValue(5) then
					// re-enters and reports 5, and only then does the toast show.
					if(maxnumber < number)
					{
						if(null != enabledListener)
						{
							enabledListener.PlusMinusBoxEnabled();
						}
						setEditTextValue(maxnumber);
						Toast.makeText(context, context.getResources().getString(R.string.plus_minus_box_most_choose) + maxnumber + context.getResources().getString(R.string.plus_minus_box_a), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
}
