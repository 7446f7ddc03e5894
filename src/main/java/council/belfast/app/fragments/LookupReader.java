/*
 * Reads one JSON file from a folder into a LookupValues with Gson. Every problem becomes a logged
 * null, so the caller needs only one check.
 */
package council.belfast.app.fragments;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import council.belfast.app.pojos.LookupValues;
import council.belfast.app.utils.Logger;

/**
 * Reads the lookups from the data folder of a language, where the sync leaves them as
 * LookupValues.json (the form the council server sends them in).
 */
public class LookupReader {

	public static final String FILE_NAME = "LookupValues.json";

	/** The caller hands its activity; nothing of it is needed, readLookupValues is given the folder. */
	public LookupReader(FragmentActivity activity) {
	}

	/** The lookups in dirPath, or null when the folder has none. */
	public LookupValues readLookupValues(String dirPath) {
		File file = new File(dirPath, FILE_NAME);
		// A missing file is an expected case, so it is logged and answered with null rather than
		// an exception.
		if (!file.exists()) {
			Logger.info(getClass(), "No lookups in " + dirPath);
			return null;
		}
		InputStreamReader in = null;
		// UTF-8 is named so the text does not depend on the device's default charset.
		try {
			in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			return new Gson().fromJson(in, LookupValues.class);
		} catch (Exception e) {
			// Malformed JSON and read errors also end here, and the caller cannot tell them from a
			// missing file.
			Logger.info(getClass(), "Could not read " + file + ": " + e);
			return null;
		} finally {
			// in is still null when the file could not be opened, for example when it vanished
			// after the exists check.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.info(getClass(), "Could not close " + file + ": " + e);
				}
			}
		}
	}
}
