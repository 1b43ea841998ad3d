/*
 * Groups entries by month: its label is the month name from the default locale's
 * DateFormatSymbols, while its sort name is a one-character key, so AbstractNode's ascending
 * ordering lists later months first.
 */
package app.tree;

import java.text.DateFormatSymbols;

import javax.swing.Icon;

import app.ui.AppController;
import app.ui.IconCache;
import app.ui.ItemSource;

public class MonthNode extends AbstractNode implements ItemSource {

  private int year;
  private int month;
  private String monthName;
  private String key;

  private static Icon monthIcon = null;

  static {
    monthIcon = IconCache.getInstance().getNumberedIcon("month", 24);
  }

  public MonthNode(AppController host, int year, int month) {
    super(host);

    this.year = year;
    this.month = month;

    DateFormatSymbols symbols = new DateFormatSymbols();
    // Clamped to 0..11, so 12 gives the December name and -1 gives January.
    this.monthName = symbols.getMonths()[Math.max(0, Math.min(11, month))];

    // Sort key: later months get smaller characters
    this.key = new String(new char[]{(char) ((int) 'M' - month)});
  }


  public Icon getIcon() {
    return monthIcon;
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public String getLabel() {
    return monthName;
  }

  public String getDisplayName() {
    return key;
  }

  public void dispose() {
  }

  public synchronized AbstractNode getItem(int index) {
    if (index < getChildCount()) {
      return (AbstractNode) getChildAt(index);
    }
    return null;
  }


  public int getCount() {
    return getChildCount();
  }

}
