/*
 * Builds a readable device description and random hexadecimal device identifiers. Each
 * generateDeviceId call hashes a fresh random UUID plus the package name with MD5, so every call
 * yields a new ID, and callers must store the result to keep an ID stable.
 */
package device.ids;

import android.content.Context;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import app.connection.Log2;

/**
 * Provides device identity generation
 *
 */
abstract public class DeviceIdentity
{

	public static String describeDevice( String sMoreInfo )
	{
		StringBuffer sbDesc = new StringBuffer();
		sbDesc.append( Build.MODEL );

		String sSerial = Build.SERIAL;
		if( sSerial != null )
		{
			sbDesc.append( "_");
			// Keeps at most the last four serial characters, e.g. serial "ABC12345" gives "2345"
			// while "AB1" stays "AB1".
			if( sSerial.length() <= 4 )
			{
				sbDesc.append( sSerial );
			}
			else
			{
				sbDesc.append( sSerial.substring( sSerial.length() - 4 ) );
			}
		}

		sbDesc.append( " (" );
		// A null extra still gives empty parentheses, e.g. "MODEL_2345 ()".
		if( sMoreInfo != null )
		{
			sbDesc.append( sMoreInfo );
		}
		sbDesc.append( ")" );

		return( sbDesc.toString() );
	}

	public static String generateDeviceId( Context app )
	{
		UUID uuid = UUID.randomUUID();
		String m_szLongID = uuid.toString();
		m_szLongID += app.getPackageName();

		String m_szDevIDShort = DeviceIdentity.md5Hex( m_szLongID );

		Log2.debug("DeviceIds", "-------------DeviceID Generated------------:" + m_szDevIDShort);

		Log2.debug("DeviceIds", "DeviceUUID to return :" + m_szDevIDShort);
		return m_szDevIDShort;

	}


	// Returns a 32 char long string.
	private static String md5Hex( String message )
	{
		Log2.debug("DeviceIds", "m_szLongID " + message);

		MessageDigest md5 = null;
		try { md5 = MessageDigest.getInstance("MD5"); } catch(NoSuchAlgorithmException e) { Log2.error("DeviceIds", "MessageDigst not found", e); }
		md5.update(message.getBytes(), 0, message.length());
		byte[] md5hash = md5.digest();

		String s = new String();
		for (int i = 0; i < md5hash.length; i++)
		{
			int v = md5hash[i] & 0xff;

			// Pads single-digit bytes, e.g. 0x0a becomes "0a" rather than "a", so the 16 digest
			// bytes always give 32 characters.
			if (v <= 0xf)
				s += "0";

			s += Integer.toHexString(v);
        }

		return s.toUpperCase(Locale.US);

	}
}
