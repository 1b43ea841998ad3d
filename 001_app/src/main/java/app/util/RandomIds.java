package app.util;

import java.security.SecureRandom;

/**
 * Random ids. The strings end up in file and folder names, so they use lower-case letters and
 * digits only, which case-insensitive file systems keep apart.
 */
public class RandomIds
{
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    private RandomIds()
    {
    }

    public static byte[] randomBytes(int count)
    {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    public static String randomString(int length)
    {
        StringBuffer sb = new StringBuffer(length);
        for (int i = 0; i < length; i++)
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return sb.toString();
    }

    /**
     * Callers retry on the rare collision with an id they already hold.
     */
    public static String randomId(int length)
    {
        return randomString(length);
    }
}
