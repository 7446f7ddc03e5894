/*
 * Posts the request body as UTF-8 to the URL in the server_url string and parses the whole reply
 * as one JSON object. Every failure inside sendRequest, from connecting to parsing, is logged and
 * turned into null, so callers need a null check. sendEncrypted only adds the encryption step, and
 * its exceptions reach the caller.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import council.thanet.android.app.R;

/**
 * Sends a request to the council server (the address is the server_url setting) and returns its
 * JSON reply, or null when the server cannot be reached or does not answer in JSON.
 */
public class ContextHelper
{
	private final Context context;

	public ContextHelper(Context context)
	{
		this.context = context;
	}

	public ContextHelper(Context context, Fragment fragment)
	{
		this(context);
	}

	/** Sends a request of the session encrypted (AppUtils.encrypt); the reply, null when it failed. */
	public JSONObject sendEncrypted(JSONObject request) throws Exception
	{
		return sendRequest(AppUtils.encrypt(context, request.toString()));
	}

	public JSONObject sendRequest(String request)
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(context.getString(R.string.server_url)).openConnection();
			// The request may take at most 15 seconds to connect and 30 seconds between reads;
			// after that a timeout exception ends it with null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(request.getBytes(StandardCharsets.UTF_8));
			}
			finally
			{
				out.close();
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// A reply status of 400 or more makes getInputStream throw, so error pages also come
			// back as null.
			InputStream in = connection.getInputStream();
			try
			{
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					reply.write(buffer, 0, n);
				}
			}
			finally
			{
				in.close();
			}
			// A reply that is empty, a JSON array or not JSON throws JSONException here and also
			// yields null.
			return new JSONObject(new String(reply.toByteArray(), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			Logger.info(ContextHelper.class, "Request failed: " + e);
			return null;
		}
		finally
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
	}
}
