package app.prefs;

import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import app.util.FastHexCodec;
import app.util.StringSplitter;

/**
 * Class that holds a name and an encrypted password for a stored entry.
 */
public class CredentialEntry
{

	/**
	 * The map key value for the name.
	 */
	private String name;

	/**
	 * The binary value of the password.
	 */
	private byte[] encrypted;


	/**
	 * Constructor. Encrypts the password and stores it.
	 *
	 * @param name the unique name for this password
	 * @param password the password to store
	 */
	public CredentialEntry(String name, char[] password)
	{
		this.name = name;
		encryptPassword(password);
	}


	/**
	 * Constructor. Creates a credential entry from a serialized
	 * name/password combo.
	 *
	 * @param s the serialized form (from the serialize method)
	 */
	public CredentialEntry(String s)
	{
		Vector vec = StringSplitter.split(s, '?');
		if (vec.size() > 0)
			this.name = FastHexCodec.hexToString((String) vec.elementAt(0));
		else
			this.name = "";

		if (vec.size() > 1)
			this.encrypted = FastHexCodec.hexToBytes((String) vec.elementAt(1));
		else
			this.encrypted = new byte[0];
	}


	/**
	 * Encrypts the supplied password.
	 *
	 * @param password the password
	 */
	public void encryptPassword(char[] password)
	{
		byte[] salt = new byte[] {
			0, 0, 0, 0,
			0, 0, 0, 0
		};
		int count = 0x11;
		char[] pass = "CHANGE_ME".toCharArray();

		try
		{
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(pass);
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			cipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

			byte[] passBytes = new byte[password.length * 2];
			for (int i = 0; i < password.length; i++)
			{
				passBytes[i * 2] = (byte) (password[i] >> 8);
				passBytes[i * 2 + 1] = (byte) (password[i] & 0xff);
			}

			this.encrypted = cipher.doFinal(passBytes);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			this.encrypted = new byte[0];
		}
	}


	/**
	 * Gets the name of the password.
	 *
	 * @return the password name.
	 */
	public String getName()
	{
		return name;
	}


	/**
	 * Decrypts the password.
	 *
	 * @return the password
	 */
	public char[] decryptPassword()
	{
		byte[] salt = new byte[] {
			0, 0, 0, 0,
			0, 0, 0, 0
		};
		int count = 0x11;
		char[] pass = "CHANGE_ME".toCharArray();

		try
		{
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(pass);
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			cipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);

			byte[] passBytes = cipher.doFinal(encrypted);
			char[] passChars = new char[passBytes.length / 2];
			for (int i = 0; i < passChars.length; i++)
			{
				passChars[i] = (char) (passBytes[i * 2] << 8 | (passBytes[i * 2 + 1] & 0xff));
			}

			return passChars;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return new char[0];
		}
	}


	/**
	 * Serializes this entry as a string.
	 *
	 * @return the name/password combo as a string
	 */
	public String serialize()
	{
		return new StringBuffer().append(FastHexCodec.stringToHex(name))
			.append("?")
			.append(FastHexCodec.bytesToHex(encrypted)).toString();
	}

}
