/*
 * Draws everything in onDraw from fields the setters fill: a full grey track, the coloured arc
 * from the top, an optional white disc inside, then the value text. Only setValue calls
 * invalidate, so the other setters take effect at the next redraw and are best set before the
 * first value. Sizes come from the view's size minus padding at each draw.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that shows a value against a maximum: the filled part of the ring in its colour, and the
 * value as text in the middle.
 */
public class CircleProgressView extends View
{
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float valueWidthPercent = 50f;
	private boolean drawText = true;
	private boolean drawInnerCircle = true;
	private int formatDigits;
	private String unit = "";
	private float value;
	private float max = 100f;

	public CircleProgressView(Context context)
	{
		super(context);
		ringPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setColor(Color.LTGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.BLACK);
		innerPaint.setColor(Color.WHITE);
	}

	/** Taken and not used: the ring is drawn at once. */
	public void setAnimDuration(int millis)
	{
	}

	/** The ring's width, in percent of the radius. */
	public void setValueWidthPercent(float percent)
	{
		valueWidthPercent = percent;
	}

	/** The text size, in sp. */
	public void setTextSize(float size)
	{
		// scaledDensity converts sp to pixels with the user's font scale: 14 sp at 2.0 is 28 px.
		textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setColor(int color)
	{
		ringPaint.setColor(color);
	}

	public void setDrawText(boolean draw)
	{
		drawText = draw;
	}

	public void setDrawInnerCircle(boolean draw)
	{
		drawInnerCircle = draw;
	}

	public void setFormatDigits(int digits)
	{
		formatDigits = digits;
	}

	/** Taken and not used: the ring does not answer touches. */
	public void setTouchEnabled(boolean enabled)
	{
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	/** Taken and not used: the value is only set by setValue. */
	public void setStepSize(float stepSize)
	{
	}

	/** Shows value out of max (animate is taken, the ring is drawn at once). */
	public void setValue(float value, float max, boolean animate)
	{
		this.value = value;
		this.max = max;
		invalidate();
	}

	public float getValue()
	{
		return value;
	}

	/** The text in the middle: the value with formatDigits decimals and the unit, as "40%". */
	public String getText()
	{
		// Locale.ENGLISH keeps the dot as separator: 40.5 with two digits and unit "%" gives
		// "40.50%".
		return String.format(java.util.Locale.ENGLISH, "%." + formatDigits + "f", value) + unit;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float width = radius * valueWidthPercent / 100f;
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// For a 200 by 200 view with no padding, radius is 100 and width 50, and the box is inset
		// by 25; the stroke is centred on the box, so it ends exactly at the view's edge.
		RectF ring = new RectF(cx - radius + width / 2, cy - radius + width / 2, cx + radius - width / 2, cy + radius - width / 2);
		backPaint.setStrokeWidth(width);
		ringPaint.setStrokeWidth(width);
		canvas.drawArc(ring, 0, 360, false, backPaint);
		// The arc runs clockwise from the top (-90): 40 of 100 sweeps 144 degrees. A max of 0
		// draws no arc rather than dividing by zero.
		canvas.drawArc(ring, -90, max == 0 ? 0 : 360 * value / max, false, ringPaint);
		if (drawInnerCircle)
		{
			// Radius minus width meets the ring's inner edge, so the centre behind the text is
			// filled white.
			canvas.drawCircle(cx, cy, radius - width, innerPaint);
		}
		if (drawText)
		{
			// ascent is negative, so this moves the baseline down by half the glyph height and
			// centres the text on cy.
			canvas.drawText(getText(), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
