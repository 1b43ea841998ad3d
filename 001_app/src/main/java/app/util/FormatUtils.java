package app.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import w.a.d.i18n.LocalizedStrings;

/**
 * Contains formatting routines for common items like dates, traffic rates, etc.
 * All public methods of this class are static for easy use.
 */

public class FormatUtils
{
    /**
     * Both formats are public, static and shared by every method here, so changing their digit
     * settings changes all output. They use the default locale at class load.
     */
    public static NumberFormat fineFormat = NumberFormat.getNumberInstance(); static {fineFormat.setMaximumFractionDigits(1);}
    public static NumberFormat coarseFormat; static {coarseFormat = NumberFormat.getNumberInstance(); coarseFormat.setMaximumFractionDigits(0);}

    /** Returns a human readable memory amount as decimal string suitable for detailed information. 
     * 1-10 units are shown with 1 digit, 1000 units are shown as 1000.
     * 
     * @param bytes
     *            the byte count
     * @return the formatted string
     */
    public final static String formatMemoryLong(long bytes)
    {
        // Units are decimal steps of 1000, not 1024. Negative values take this branch and are
        // printed as plain bytes.
        if (bytes < 1000)
        {
            return bytes + " " + LocalizedStrings.getInstance().getString("memory.bytes");
        }
        else if (bytes < 1000000)
        {
            double kilobytes = bytes / 1000.;
            // Below 10 units one fraction digit is shown, otherwise none. 2,345 bytes give 2.3
            // kilobytes, 23,456 give 23, and 999,600 round to 1000 kilobytes, grouped per the
            // locale.
            if (kilobytes < 10)
            {
                return fineFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("memory.kilobytes");
            }
            else
            {
                return coarseFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("memory.kilobytes");
            }
        }
        else if (bytes < 1000000000)
        {
            double megabytes = bytes / 1000000.;
            if (megabytes < 10)
            {
                return fineFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("memory.megabytes");
            }
            else
            {
                return coarseFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("memory.megabytes");
            }
        }
        else if (bytes < 1000000000000l)
        {
            double gigabytes = bytes / 1000000000.;
            if (gigabytes < 10)
            {
                return fineFormat.format(gigabytes) + " " + LocalizedStrings.getInstance().getString("memory.gigabytes");
            }
            else
            {
                return coarseFormat.format(gigabytes) + " " + LocalizedStrings.getInstance().getString("memory.gigabytes");
            }
        }
        else 
        {
            // There is no larger unit, so 5,000,000,000,000,000 bytes show as 5000 terabytes.
            double terabytes = bytes / 1000000000000.;
            if (terabytes < 10)
            {
                return fineFormat.format(terabytes) + " " + LocalizedStrings.getInstance().getString("memory.terabytes");
            }
            else
            {
                return coarseFormat.format(terabytes) + " " + LocalizedStrings.getInstance().getString("memory.terabytes");
            }
        }
    }
    
    /** Returns a human readable memory amount as decimal string.
     * 1-10 units are shown with 1 digit, 1000 units are shown as 1000.
     * 
     * @param bytes
     *            the byte count
     * @return the formatted string
     */
    public final static String formatMemory(long bytes)
    {
        // Same thresholds and rounding as formatMemoryLong; only the resource keys differ.
        if (bytes < 1000)
        {
            return bytes + " " + LocalizedStrings.getInstance().getString("memory.bytes");
        }
        else if (bytes < 1000000)
        {
            double kilobytes = bytes / 1000.;
            if (kilobytes < 10)
            {
                return fineFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("memory.kb");
            }
            else
            {
                return coarseFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("memory.kb");
            }
        }
        else if (bytes < 1000000000)
        {
            double megabytes = bytes / 1000000.;
            if (megabytes < 10)
            {
                return fineFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("memory.mb");
            }
            else
            {
                return coarseFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("memory.mb");
            }
        }
        else if (bytes < 1000000000000l)
        {
            double gigabytes = bytes / 1000000000.;
            if (gigabytes < 10)
            {
                return fineFormat.format(gigabytes) + " " + LocalizedStrings.getInstance().getString("memory.gb");
            }
            else
            {
                return coarseFormat.format(gigabytes) + " " + LocalizedStrings.getInstance().getString("memory.gb");
            }
        }
        else 
        {
            double terabytes = bytes / 1000000000000.;
            if (terabytes < 10)
            {
                return fineFormat.format(terabytes) + " " + LocalizedStrings.getInstance().getString("memory.tb");
            }
            else
            {
                return coarseFormat.format(terabytes) + " " + LocalizedStrings.getInstance().getString("memory.tb");
            }
        }
    }

    /** Returns a human readable bandwidth as decimal string suitable for detailed information. 
     * 1-10 units are shown with 1 digit, 1000 units are shown as 1000.
     * 
     * @param bytesPerSecond
     *            the byte count
     * @return the formatted string
     */
    public final static String formatBandwidthLong(long bytesPerSecond)
    {
        // Megabytes per second is the top unit, so 2,500,000,000 bytes per second show as 2500.
        if (bytesPerSecond < 1000)
        {
            return bytesPerSecond + " " + LocalizedStrings.getInstance().getString("bandwidth.bytesps");
        }
        else if (bytesPerSecond < 1000000)
        {
            double kilobytes = bytesPerSecond / 1000.;
            if (kilobytes < 10)
            {
                return fineFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.kilobytesps");
            }
            else
            {
                return coarseFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.kilobytesps");
            }
        }
        else
        {
            double megabytes = bytesPerSecond / 1000000.;
            if (megabytes < 10)
            {
                return fineFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.megabytesps");
            }
            else
            {
                return coarseFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.megabytesps");
            }
        }
    }

    /** Returns a human readable bandwidth as decimal string. 
     * 1-10 units are shown with 1 digit, 1000 units are shown as 1000.
     * 
     * @param bytesPerSecond
     *            the byte count
     * @return the formatted string
     */
    public final static String formatBandwidth(long bytesPerSecond)
    {
        // Same thresholds and rounding as formatBandwidthLong; only the resource keys differ.
        if (bytesPerSecond < 1000)
        {
            return bytesPerSecond + " " + LocalizedStrings.getInstance().getString("bandwidth.bps");
        }
        else if (bytesPerSecond < 1000000)
        {
            double kilobytes = bytesPerSecond / 1000.;
            if (kilobytes < 10)
            {
                return fineFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.kbps");
            }
            else
            {
                return coarseFormat.format(kilobytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.kbps");
            }
        }
        else
        {
            double megabytes = bytesPerSecond / 1000000.;
            if (megabytes < 10)
            {
                return fineFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.mbps");
            }
            else
            {
                return coarseFormat.format(megabytes) + " " + LocalizedStrings.getInstance().getString("bandwidth.mbps");
            }
        }
    }

    /**
     * Returns a human readable duration with granularity in minutes. This
     * method is suitable for considerably long time spans (e.g. up to months).
     * 
     * @param milliseconds
     *            the duration in milliseconds
     * @return the formatted string.
     */
    public final static String formatLongDuration(long milliseconds)
    {
        // Example: 90,061,000 ms give 1 day, 1 hour and 1 minute. The leftover second is dropped.
        // A negative input takes the minutes-only branch.
        int days = (int) (milliseconds / (1000 * 60 * 60 * 24)); // Days
        // The long factor keeps the product from overflowing int beyond 24 days.
        milliseconds -= days * 1000L * 60 * 60 * 24;
        int hours = (int) (milliseconds / (1000 * 60 * 60)); // Hours
        milliseconds -= hours * 1000L * 60 * 60;
        int minutes = (int) (milliseconds / (1000 * 60)); // Minutes
        
        // Once days are shown, hours and minutes always follow, even when 0.
        if (days > 0)
        {
            return days + " " + LocalizedStrings.getInstance().getString("time.days") + " " + hours + " "
            + LocalizedStrings.getInstance().getString("time.hours") + " " + minutes + " " + LocalizedStrings.getInstance().getString("time.minutes");
        }
        else if (hours > 0)
        {
            return hours + " " + LocalizedStrings.getInstance().getString("time.hours") + " " + minutes + " "
            + LocalizedStrings.getInstance().getString("time.minutes");
        }
        else
        {
            return minutes + " " + LocalizedStrings.getInstance().getString("time.minutes");
        }
    }

    /**
     * Returns a human readable duration with granularity in seconds.
     * 
     * @param milliseconds
     *            the duration in milliseconds
     * @return the formatted string
     */
    public final static String formatShortDuration(long milliseconds)
    {
        // Example: 125,500 ms give 2 minutes 5 seconds, and parts of a second are dropped. There
        // is no hour unit, so 2 hours show as 120 minutes.
        int minutes = (int) (milliseconds / (1000 * 60)); // Minutes
        milliseconds -= minutes * 1000L * 60;
        int seconds = (int) (milliseconds / 1000); // Seconds
        
        if (minutes > 0)
        {
            return minutes + " " + LocalizedStrings.getInstance().getString("time.minutes") + " " + seconds + " " + LocalizedStrings.getInstance().getString("time.seconds");
        }
        else
        {
            return seconds + " " + LocalizedStrings.getInstance().getString("time.seconds");
        }
    }

    /**
     * Formats the current date and time in the default locale of the system.
     * 
     * @return the current date and time as human readable string
     */
    public final static String formatNow()
    {
        Date now = new Date();
        // A new DateFormat is made on each call, using the default locale and time zone.
        return DateFormat.getDateTimeInstance().format(now);
    }

    /**
     * Formats a date and time from a unix timestamp.
     * 
     * @param unixTimestamp
     *            the timestamp in milliseconds
     * @return the human readable string.
     */
    public final static String formatDateTime(long unixTimestamp)
    {
        Date d = new Date(unixTimestamp);
        return DateFormat.getDateTimeInstance().format(d);
    }

    /**
     * Formats a date and time from a unix timestamp using the provided locale.
     * 
     * @param unixTimestamp
     *            the timestamp in milliseconds
     * @return the human readable string.
     */
    public final static String formatDateTimeLocale(long unixTimestamp, Locale locale)
    {
        Date d = new Date(unixTimestamp);
        // Long style is used for both date and time. Only the locale is chosen; the time zone is
        // still the default.
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale).format(d);
    }

    /**
     * Formats a date from a unix timestamp in the default locale of the system.
     * 
     * @param unixTimestamp
     *            the timestamp in milliseconds
     * @return the human readable string.
     */
    public final static String formatDate(long unixTimestamp)
    {
        Date d = new Date(unixTimestamp);
        return DateFormat.getDateInstance().format(d);
    }

    /**
     * Formats price in a format like 10,00€
     * 
     * @param cents int representing the amount in cents
     * @return the formatted string
     */
    public final static String formatCurrency(int cents)
    {
        // The French locale fixes a comma as the decimal separator whatever the user's locale, so
        // 1000 cents give 10,00 with the symbol appended and no space.
        NumberFormat nf = NumberFormat.getInstance(Locale.FRENCH);
        // This is a plain number format with no currency sign in its pattern, so the symbol comes
        // only from the appended text.
        nf.setCurrency(Currency.getInstance("EUR"));
        nf.setMinimumFractionDigits(2);
        // getSymbol() uses the default locale, so the appended symbol can differ between systems.
        return nf.format(cents / 100.) + Currency.getInstance("EUR").getSymbol();
    }
}
