/*
 * Decodes the resource into a bitmap once, when constructed, and wraps it with the resources so it
 * is scaled for the screen density.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/** The picture of a drawable resource, shown while a row's own image is not there. */
public class PlaceholderDrawable extends BitmapDrawable
{
	public PlaceholderDrawable(Context context, int resId)
	{
		super(context.getResources(), BitmapFactory.decodeResource(context.getResources(), resId));
	}
}
