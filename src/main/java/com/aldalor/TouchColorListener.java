/*
 * Gives touch feedback on the banner text: it turns grey when pressed and returns to the banner's
 * text colour on release or cancel. It reaches the banner through the TouchSetupTask that created
 * it.
 */
package com.aldalor;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下时将广告文字变灰，抬起或取消时恢复原色
 */
class TouchColorListener implements View.OnTouchListener {

	final TouchSetupTask owner;
	
	TouchColorListener(TouchSetupTask owner){
		this.owner=owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event
				.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The text view is looked up when the event arrives, so it is always the newest one
			// built.
			owner.owner.adTextView.setTextColor(Color.argb(255, 180, 180, 180));
			break;
		case MotionEvent.ACTION_UP:
			owner.owner.adTextView.setTextColor(owner.owner.textColor);
			break;
			
		case MotionEvent.ACTION_CANCEL:
			owner.owner.adTextView.setTextColor(owner.owner.textColor);
			break;
		}
		// Returning false leaves the event unconsumed, so the banner's click listener still fires.
		return false;
	}

}
