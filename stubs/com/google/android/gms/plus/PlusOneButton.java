// Stand-in for the Google+ +1 button (com.google.android.gms.plus): an empty frame that keeps its url.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlusOneButton extends FrameLayout {
	private String url;

	public PlusOneButton(Context context) {
		super(context);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Draws nothing here; the real button shows a +1 control.
	 */
	public void initialize(String url, int requestCode) {
		this.url = url;
	}
}
