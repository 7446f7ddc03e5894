/*
 * Writes with Java serialization to a file in getFilesDir, replacing any earlier one, and reports
 * failures by logging and returning false or null instead of throwing. save names the file from
 * the object's runtime class while load takes the name, so the caller must pass that same simple
 * name and suffix.
 */
package council.belfast.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in the app's files, each under its class's simple name followed by
 * a suffix (null for none, or "_" + an id).
 */
public class ObjectStore
{
	private static File file(String name, Context context, String suffix)
	{
		// A class whose simple name is Note, saved with suffix "_7", uses the file Note_7; classes
		// that share a simple name share files.
		return new File(context.getFilesDir(), name + (suffix == null ? "" : suffix));
	}

	public static boolean save(Object object, Context context, String suffix)
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					file(object.getClass().getSimpleName(), context, suffix)));
			try
			{
				out.writeObject(object);
				return true;
			}
			finally
			{
				out.close();
			}
		}
		catch (Exception e)
		{
			Logger.info(ObjectStore.class, "Could not save " + object.getClass().getSimpleName() + ": " + e);
			return false;
		}
	}

	/** Returns null when nothing was saved under that name. */
	public static Object load(String name, Context context, String suffix)
	{
		File file = file(name, context, suffix);
		if (!file.exists())
		{
			return null;
		}
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try
			{
				return in.readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			Logger.info(ObjectStore.class, "Could not load " + file.getName() + ": " + e);
			return null;
		}
	}
}
