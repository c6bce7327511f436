// Stand-in for the third-party toggle view com.zcw.togglebutton.ToggleButton, which no registry
// here serves: a small working switch with only the members that the app calls.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean toggleOn = false;
	private OnToggleChanged listener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/** A tap flips the state, redraws and tells the listener. */
	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(toggleOn ? Color.parseColor("#4CD864") : Color.parseColor("#9E9E9E"));
		float radius = getHeight() / 2f;
		canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
	}
}
