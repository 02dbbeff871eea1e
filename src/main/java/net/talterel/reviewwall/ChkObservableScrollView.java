package net.talterel.reviewwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The review wall's strip of icons, scrolling sideways.
 */
public class ChkObservableScrollView extends HorizontalScrollView {
	public ChkObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
