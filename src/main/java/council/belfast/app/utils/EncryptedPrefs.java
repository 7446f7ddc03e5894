/*
 * Every putString writes a fresh random 16-byte IV followed by the AES-CBC ciphertext, as Base64
 * without line breaks, and getString splits the same layout back apart. Both paths map the name
 * through name() first, so a store must be read with the same secret and hashNames it was written
 * with.
 */
package council.belfast.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values are kept AES-encrypted under a key derived from the given
 * secret; with hashNames the preference names are stored as their SHA-256 too. A missing value
 * reads back as "".
 */
public class EncryptedPrefs
{
	private final SharedPreferences prefs;
	private final SecretKeySpec key;
	private final boolean hashNames;

	public EncryptedPrefs(Context context, String fileName, String secret, boolean hashNames)
	{
		this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The key is the first 16 bytes of the secret's SHA-256, which makes an AES-128 key.
		// Values written under another secret cannot be read with it and come back as "".
		this.key = new SecretKeySpec(Arrays.copyOf(sha256(secret), 16), "AES");
		this.hashNames = hashNames;
	}

	public void putString(String name, String value)
	{
		try
		{
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			// String.valueOf turns a null value into the text "null", and that text is what reads
			// back.
			byte[] sealed = cipher.doFinal(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
			byte[] stored = Arrays.copyOf(iv, iv.length + sealed.length);
			System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
			// commit writes synchronously, so the value is on disk before this returns.
			prefs.edit().putString(name(name), Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Could not encrypt " + name, e);
		}
	}

	public String getString(String name)
	{
		String stored = prefs.getString(name(name), null);
		if (stored == null)
		{
			return "";
		}
		try
		{
			byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The first 16 bytes are the IV. A stored text shorter than that, or one with bad
			// padding, throws and is read as "", the same as a missing name.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(bytes, 0, 16));
			return new String(cipher.doFinal(bytes, 16, bytes.length - 16), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			Logger.info(EncryptedPrefs.class, "Unreadable value for " + name);
			return "";
		}
	}

	private String name(String name)
	{
		if (!hashNames)
		{
			return name;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : sha256(name))
		{
			// Each byte becomes two lower-case hex digits, so a hashed name is always 64
			// characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] sha256(String text)
	{
		try
		{
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
