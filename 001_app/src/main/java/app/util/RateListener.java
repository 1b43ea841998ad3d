/*
 * Callback interface whose single method receives a new rate as a double.
 */
package app.util;

public interface RateListener
{
    public void accept(double newrate);
}
