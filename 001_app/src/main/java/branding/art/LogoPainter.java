/*
 * Draws a logo from Java2D primitives around a centre point: a grey half ring and half disc to the
 * right of the centre, and three coloured triangles to the left. Every offset in paintLogo is
 * derived from size with integer division, so one method serves any scale; fillRegularPolygon
 * computes the triangle vertices. main first exports a 3200 by 3200 PNG, then shows four sizes on
 * a black panel in a window that ends the JVM when closed.
 */
package branding.art;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class LogoPainter {
	
	private static Color redColor = new Color(200, 0, 0);
	private static Color yellowColor = new Color(224, 192, 0);
	private static Color blueColor = new Color(128, 160, 192);
	private static Color greenColor = new Color(128, 224, 160);
	
	/**
	 * size is the full height of the logo and (dx, dy) its centre; with size 24, size/2 is 12 and
	 * size/12 is 2.
	 */
	public static void paintLogo(Graphics g, int size, int dx, int dy) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.gray.brighter());
		Stroke oldStroke = g2.getStroke();
		// Stroke width is a tenth of size, e.g. 40 pixels at size 400.
		g2.setStroke(new BasicStroke((float)(size / 10.0)));
		Shape oldClip = g.getClip();
		// The clip spans dx to dx + size/2 and the full height, so the arc and disc show only
		// their right halves.
		g.clipRect(dx, dy - size / 2, size / 2, size);
		// The box is inset by size/12 so the thick stroke stays inside the size square; start 270
		// with extent 180 sweeps from bottom through right to top.
		g.drawArc(dx - size / 2 + size / 12, dy - size / 2 + size / 12, size - size/6, size - size/6, 270, 180);
		g.fillOval(dx - size / 4, dy - size / 4, size / 2, size / 2);
		// Clip and stroke are restored before the triangles so they are neither clipped nor
		// outlined thickly.
		g.setClip(oldClip);
		g2.setStroke(oldStroke);
		
		g.setColor(redColor);
		// For size 24 this centres the triangle at (dx - 5, dy - 7) with radius 10; rotation 180
		// puts one vertex pointing left.
		fillRegularPolygon(g, dx - size / 3 + 3 * size / 24, dy - size / 3 + size / 24, 5 * size / 12, 3, 180);
		g.setColor(yellowColor);
		fillRegularPolygon(g, dx - size / 3 + 3 * size / 24, dy + size / 3 - size / 24, 5 * size / 12, 3, 180);
		g.setColor(blueColor);
		// Rotation 0 puts one vertex pointing right.
		fillRegularPolygon(g, dx - size / 2 + 4 * size / 24, dy, 5 * size / 12, 3, 0);
		
		// Antialiasing is left off afterwards, whatever the Graphics had before the call.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	/**
	 * Vertices are spaced 360/sides degrees apart from rotation; radius/2 is the distance from
	 * centre, so radius acts as a diameter, e.g. radius 10 with 3 sides puts vertices 5 pixels out
	 * at 0, 120 and 240 degrees. Because y grows downward, increasing angles run clockwise on
	 * screen.
	 */
	public static void fillRegularPolygon(Graphics g, int xCenter, int yCenter, int radius, int sides, int rotation) {
		int[] xPoints = new int[sides];
		int[] yPoints = new int[sides];
		for(int i = 0; i < sides; i++) {
			final double angle = (rotation + i * 360.0 / sides);
			xPoints[i] = (int)(xCenter + (radius / 2) * Math.cos(angle * Math.PI * 2.0 / 360.0));
			yPoints[i] = (int)(yCenter + (radius / 2) * Math.sin(angle * Math.PI * 2.0 / 360.0));
		}
		g.fillPolygon(xPoints, yPoints, sides);
	}
	
	/**
	 * A non-static inner class needs an enclosing instance, which is why main creates a
	 * LogoPainter before createFrame.
	 */
	public class LogoFrame extends JFrame implements WindowListener {
		public LogoFrame() {
			addWindowListener(this);
		}
		public void windowActivated(WindowEvent arg0) {}
		public void windowClosed(WindowEvent arg0) {}
		public void windowClosing(WindowEvent arg0) {
			// Closing the window ends the whole JVM.
			System.exit(0);
		}
		public void windowDeactivated(WindowEvent arg0) {}
		public void windowDeiconified(WindowEvent arg0) {}
		public void windowIconified(WindowEvent arg0) {}
		public void windowOpened(WindowEvent arg0) {}
	}
	
	private LogoFrame createFrame() {
		return new LogoFrame();
	}
	
	private static void exportLogoPng() {
		// ARGB keeps every pixel the logo does not paint transparent.
		final BufferedImage image = new BufferedImage(3200, 3200, BufferedImage.TYPE_INT_ARGB);
		// Size 2800 centred at 1600 leaves a 200 pixel margin on every side.
		paintLogo(image.getGraphics(), 2800, 1600, 1600);
	     try {
	    	 IIOImage imageIO = new IIOImage(image, null, null);
		     Iterator writers = ImageIO.getImageWriters(new ImageTypeSpecifier(image), "PNG");
		     if(writers.hasNext()) {
		    	 ImageWriter writer = (ImageWriter) writers.next();
	
		    	 File file = new File("K:\\logo_3200.png");
		    	 ImageOutputStream ios = ImageIO.createImageOutputStream(file);
		
		    	 writer.setOutput(ios);
		    	 writer.write(null, imageIO, writer.getDefaultWriteParam());
		     
		    	 // close the stream and dispose the writer
		    	 writer.dispose();
		    	 ios.close();
		     }
		     
		     // Any further writers the iterator offers are disposed unused.
		     while(writers.hasNext()) {
		    	 ((ImageWriter) writers.next()).dispose();
		     }
	     } catch(Exception ex) {
	    	 // A failure is only printed; main still goes on to show the window.
	    	 ex.printStackTrace();
	     }
	}
	
	public static void main(String[] args) {
		LogoPainter program = new LogoPainter();
		LogoFrame frame = program.createFrame();
		
		JPanel panel = new JPanel() {
			public Dimension getPreferredSize() {
				return new Dimension(600, 600);
			}
			public void paint(Graphics g) {
				g.setColor(Color.black);
				g.fillRect(0, 0, getWidth(), getHeight());
				LogoPainter.paintLogo(g, 400, 300, 300);
				// The three small previews sit along the top-left corner.
				LogoPainter.paintLogo(g, 16, 16, 16);
				LogoPainter.paintLogo(g, 24, 40, 24);
				LogoPainter.paintLogo(g, 32, 72, 32);
			}
		};
		
		exportLogoPng();
		
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setVisible(true);
	}
	
}
