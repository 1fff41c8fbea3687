/*
 * Adds nothing to the platform Switch; only the XML-inflation constructor exists, so it cannot be
 * built in code.
 */
package com.garravio.brinotra.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch.
 */
public class SwitchButton extends Switch {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
