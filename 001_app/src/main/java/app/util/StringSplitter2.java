/*
 * Splits a string into words separated by spaces or newlines, returning them in order in a Vector;
 * runs of separators produce no empty words, and empty input gives an empty Vector.
 */
package app.util;

import java.util.Vector;

public class StringSplitter2
{
    public static Vector split(String str)
    {
        Vector outvec = new Vector();
        while (str.length() > 0)
        {
            int space = str.indexOf(' ');
            int newline = str.indexOf('\n');
            if (space >= 0 && newline >= 0)
            {
                // With both present, the earlier one ends the current word, e.g. "ab\ncd ef" cuts
                // at index 2.
                space = Math.min(space, newline);
            }
            else if (space < 0)
            {
                space = newline;
            }
            if (space < 0)
            {
                outvec.addElement(str);
                break;
            }
            else
            {
                if (space == 0)
                {
                    // A leading separator is dropped alone, so "  a" becomes "a" after two passes.
                    str = str.substring(1);
                }
                else
                {
                    outvec.addElement(str.substring(0, space));
                    str = str.substring(space + 1);
                }
            }
        }
        return outvec;
    }
}
