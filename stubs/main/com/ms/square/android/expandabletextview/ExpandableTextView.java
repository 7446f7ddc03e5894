/*
 * Stand-in for com.ms.square.android.expandabletextview.ExpandableTextView (the library is not
 * served here). A small working replacement: it holds a TextView (id expandable_text) and a
 * toggle button (id expand_collapse) as children, shows the text collapsed to a few lines and
 * expands or collapses it on a tap of either.
 */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import council.thanet.android.app.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener
{
	public static final int MAX_COLLAPSED_LINES = 8;

	private TextView textView;
	private View toggleView;
	private boolean collapsed = true;

	public ExpandableTextView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public ExpandableTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.expandable_text);
		toggleView = findViewById(R.id.expand_collapse);
		textView.setOnClickListener(this);
		toggleView.setOnClickListener(this);
		apply();
	}

	public void setText(CharSequence text)
	{
		collapsed = true;
		textView.setText(text);
		apply();
	}

	public CharSequence getText()
	{
		return textView == null ? "" : textView.getText();
	}

	public boolean isCollapsed()
	{
		return collapsed;
	}

	@Override
	public void onClick(View view)
	{
		collapsed = !collapsed;
		apply();
	}

	private void apply()
	{
		if (textView == null)
		{
			return;
		}
		// The line limit changes at once and the toggle stays shown even when the text fits; the
		// library animates, swaps the toggle's image and hides the toggle then.
		textView.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
	}
}
