/*
 * Draws a multi-series line chart into an RGB image and saves it as a JPEG. The constructor fixes
 * the size, texts, series data, per-series labels and colours, grid divisions and a unit suffix.
 * writeJpeg lays out a title, a shaded plot area with a grid, one polyline per series ending in
 * its last value, and a legend below the plot.
 */
package app.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import app.swing.UiFonts;

public class ChartRenderer {

  private int width;
  private int height;
  private String title;
  private String subtitle;
  /**
   * One row per series; labels and colors need at least as many entries as data has rows.
   */
  private double [][] data;
  private String [] labels;
  private Color [] colors;
  private int gridColumns;
  private int gridRows;
  private String unit;

  public ChartRenderer (int width, int height, String title, String subtitle, double [][] data, String [] labels, Color [] colors, int gridColumns, int gridRows, String unit) {
    this.width = width;
    this.height = height;
    this.title = title;
    this.subtitle = subtitle;
    this.data = data;
    this.labels = labels;
    this.colors = colors;
    this.gridColumns = gridColumns;
    this.gridRows = gridRows;
    this.unit = unit;
  }

  public void writeJpeg (File dest) {

    BufferedImage img = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);  
    Graphics g = img.getGraphics();
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

    g.setColor(Color.white);
    g.fillRect(0,0,width,height);
    g.setColor(Color.black);
    g.drawRect(0,0,width-1,height-1);
    g.setFont(UiFonts.BOLD_14);
    g.drawString(title,4,18);
    g.setColor(Color.gray);
    g.setFont(UiFonts.PLAIN_10);
    g.drawString(subtitle,4,30);

    // The plot leaves 48 pixels plus the unit's text width for the end-value labels: width 400
    // with a 20-pixel unit gives 332. Height loses 40 pixels plus 12 per series for the legend:
    // height 300 with 2 series gives 236.
    int fontMetricsWidth = g.getFontMetrics(UiFonts.PLAIN_10).stringWidth(unit);
    int chartWidth = width - 40 - 8 - fontMetricsWidth;
    int chartHeight = height - 32 - 8 - data.length*12;
    g.translate(4,34);

    g.setColor(new Color(240,240,240));
    g.fillRect(0,0,chartWidth,chartHeight);

    // Show grid
    g.setColor(Color.lightGray);
    // Integer division places the grid lines: chartWidth 332 with 4 columns draws vertical lines
    // at x 83, 166 and 249.
    for (int i = 1 ; i < gridColumns ; i++) {
      g.drawLine(i*chartWidth/gridColumns,0,i*chartWidth/gridColumns,chartHeight-1);
    }
    for (int i = 1 ; i < gridRows ; i++) {
      g.drawLine(0,i*chartHeight/gridRows,chartWidth-1,i*chartHeight/gridRows);
    }

    // Draw chart
    double maxValue = 0;
    for (int i = 0 ; i < data.length ; i++) {
      for (int j = 0 ; j < data[i].length ; j++) {
        maxValue = Math.max(maxValue,data[i][j]);
      }
    }
    g.setFont(UiFonts.PLAIN_10);
    for (int i = 0 ; i < data.length ; i++) {
      g.setColor(colors[i]);
      g.drawLine(4,8+chartHeight+i*12,12,8+chartHeight+i*12);
      g.drawString(labels[i],16,12+chartHeight+i*12);
      // With a maximum of zero (all values zero or below), the scale falls back to 1 so the
      // division below stays defined.
      if (maxValue == 0) {
        maxValue = 1;
      }
      for (int j = 0 ; j < data[i].length-1 ; j++) {
        // Points are spaced chartWidth/n apart, so the last one sits at (n-1)/n of the width: 4
        // points across 332 pixels land at x 0, 83, 166 and 249. A series with fewer than two
        // points draws no line.
        double x1 = j*(double)chartWidth/data[i].length;
        double y1 = chartHeight - data[i][j]*chartHeight/maxValue;
        double x2 = (j+1)*(double)chartWidth/data[i].length;  
        double y2 = chartHeight - data[i][j+1]*chartHeight/maxValue;  
        Line2D line = new Line2D.Double(x1,y1,x2,y2);
        g2.draw(line);
        // After the final segment, the last value is printed beside its point, truncated to an int
        // and followed by the unit.
        if (j == data[i].length-2) {
          g.drawString(Integer.toString((int)data[i][j+1])+" "+unit,(int)(x2+4),(int)(y2+4));
        }
      }
    }
    g.setColor(Color.black);
    g.drawRect(0,0,chartWidth-1,chartHeight-1);

    // Write to file 
    try {
      IIOImage iioImage = new IIOImage(img, null, null);
      // Only the first JPEG writer is used; if none is found, nothing is written and nothing is
      // reported.
      Iterator writers = ImageIO.getImageWriters(new ImageTypeSpecifier(img), "JPEG");
      if (writers.hasNext()) {
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(dest);
        try {
        writer.setOutput(ios);
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        writeParam.setCompressionQuality(0.90f);
        writer.write(null, iioImage, writeParam);
        } finally {
          // Releases the writer and closes the stream even when writing fails; any failure is only
          // printed.
          writer.dispose();
          if (ios != null) {
            ios.close();
          }
        }
      }
    }
    catch (Throwable ex) {
      ex.printStackTrace();
    }
  }
}
