/*
 * Only when AppConfig.isTablet is set does it overwrite all four paddings with 16 dp, which is 48
 * px at density 3. Otherwise, or for a null layout, nothing changes.
 */
package council.belfast.app.utils;

import android.view.ViewGroup;

import council.belfast.app.config.AppConfig;

/**
 * Fits a screen's or a row's layout to the device: on tablets it gets a wider padding.
 */
public class LayoutUtils
{
	public static void applyStyle(ViewGroup layout)
	{
		if (layout != null && AppConfig.isTablet)
		{
			int padding = (int) (16 * layout.getResources().getDisplayMetrics().density);
			layout.setPadding(padding, padding, padding, padding);
		}
	}
}
