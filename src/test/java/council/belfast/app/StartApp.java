/*
 * Everything reads the live screen after AppStart.host has returned: the user prefs, the tabs
 * configuration, the home fragment's adapter, then the whole decor view tree, which is printed and
 * drawn into a bitmap. NATIVE graphics mode makes the drawing produce real pixels for the PNG.
 */
package council.belfast.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import council.belfast.app.utils.AppUtils;
import council.belfast.app.utils.UserPrefs;
import council.thanet.android.app.R;

/**
 * Starts the app (an example, not a test): `mvn -q test -Dtest=StartApp`. It starts the council
 * server stand-in, launches the launcher, waits for the configuration, prints who is signed in and
 * what the screen shows and saves a picture of it to target/start.png. Add
 * -Dcouncil.server.user=sam.taylor@council.example (or another seed worker) to start signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		TabHostActivity host = AppStart.host();
		// A user id of 0 means no one is signed in.
		System.out.println("Signed in as: " + (UserPrefs.getUserId(host) == 0 ? "a guest" : UserPrefs.getUserEmail(host)));
		System.out.println("Council configuration loaded: " + AppUtils.getTabs(host).getTABS().size() + " tabs.");
		// The home screen (TabHomeFragment): its tabs as tiles (GRID_VIEW) or rows, as shown.
		View home = host.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
		AdapterView<?> tabs = home.findViewById(R.id.grid_view);
		// Only one of the grid and the list is visible, so a hidden grid means the rows layout is
		// in use.
		if (tabs.getVisibility() != View.VISIBLE)
		{
			tabs = home.findViewById(android.R.id.list);
		}
		System.out.println("The home screen shows " + tabs.getAdapter().getCount() + " tabs as " + (tabs instanceof GridView ? "tiles" : "rows") + ":");
		for (int i = 0; i < tabs.getAdapter().getCount(); i++)
		{
			// Each row is built fresh from the adapter, so this works whether or not the row is on
			// screen.
			View tab = tabs.getAdapter().getView(i, null, tabs);
			View cell = tab.findViewById(tabs instanceof GridView ? R.id.grid_layout_parent : R.id.list_item_parent);
			// Masking with 0xFFFFFF drops the alpha: a background of 0xFF2E7D32 prints as #2E7D32.
			System.out.println("  " + ((TextView) tab.findViewById(R.id.textTitleHomeListItem)).getText() + String.format(" (#%06X)", ((ColorDrawable) cell.getBackground()).getColor() & 0xFFFFFF));
		}
		View root = host.getWindow().getDecorView();
		System.out.println("The screen (" + host.getClass().getSimpleName() + ") shows:");
		print(root, "  ");
		// The picture takes the decor view's laid-out size, so host must already have laid the
		// window out.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * An invisible view hides its whole subtree. Visible non-empty texts print in tree order at
	 * one indent, without nesting.
	 */
	private static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
