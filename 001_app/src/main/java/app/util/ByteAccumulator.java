package app.util;

/**
 * Class for adding up byte arrays.
 */
public class ByteAccumulator
{
    /** The accumulated data. */
    private byte[] data;

    /**
     * Create a new accumulator array of the given size.
     */
    public ByteAccumulator(int size)
    {
        data = new byte[size];
    }

    /**
     * Add another byte array to the one held by this accumulator.
     */
    public void add(byte[] buf)
    {
        for (int i = 0; i < Math.min(buf.length, data.length); i++)
        {
            // This overflows and underflows, so the sums stay byte sized.
            data[i] += buf[i];
        }
    }

    /**
     * Get the data in this accumulator.
     *
     * @return data array for the accumulator.
     */
    public byte[] getData()
    {
        return data;
    }
}
