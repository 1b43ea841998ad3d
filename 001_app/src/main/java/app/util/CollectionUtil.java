package app.util;

import java.util.Vector;

/**
 * Helpers for the Vectors the lists are built in.
 */
public class CollectionUtil
{
    private CollectionUtil()
    {
    }

    /**
     * Appends, keeping the order the caller adds in.
     */
    public static void add(Object item, Vector list)
    {
        list.addElement(item);
    }

    /**
     * Inserts before the first element whose text sorts after the item's, so a list built only
     * with insert stays sorted by toString().
     */
    public static void insert(Object item, Vector list)
    {
        String text = String.valueOf(item);
        int i = 0;
        while (i < list.size() && String.valueOf(list.elementAt(i)).compareTo(text) <= 0)
            i++;
        list.insertElementAt(item, i);
    }
}
