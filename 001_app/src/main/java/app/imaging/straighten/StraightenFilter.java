/*
 * Rotates an image by a user-set angle and crops away the empty corners that the rotation leaves.
 * The single weighted option defaults to 0.5. process maps its weight w to asin(w - 0.5) radians
 * and turns the picture by half of that about its centre. It then rotates the four corners by half
 * that angle by hand to find the crop box. isReady reports whether the weight still sits at the
 * neutral 0.5.
 */
package app.imaging.straighten;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import app.imaging.ImageProcessor;
import app.imaging.Option;
import app.imaging.WeightedOption;
import w.a.d.i18n.LocalizedStrings;

public class StraightenFilter implements ImageProcessor
{
	/**
	 * Holds one option, read by process and isReady; getCount's fixed 1 matches this array's
	 * length.
	 */
	private WeightedOption[] params;
	private boolean modified = false;
	
	/**
	 * Constructs a straighten filter.
	 */
	public StraightenFilter()
	{
		params = new WeightedOption[1];
		params[0] = new WeightedOption( LocalizedStrings.getInstance().getString("imaging.edit_straighten_angle"), 0.5 );
	}
	
	public String getName()
	{
		return LocalizedStrings.getInstance().getString("imaging.edit_straighten");
	}

	public Option getItem( int index )
	{
		return params[ index ];
	}

	public int getCount()
	{
		return 1;
	}
	
	public BufferedImage process( BufferedImage source )
	{
		// For example, weight 1.0 gives asin(0.5), about 0.5236 rad, and the drawing below turns
		// by half of that, about 0.2618 rad or 15 degrees; weight 0.5 gives 0 and no turn.
		double angle = Math.asin(
				params[ 0 ].getWeight() - 0.5
			);
		BufferedImage sourceImage = source;
		BufferedImage destImage = new BufferedImage( source.getWidth(), source.getHeight(), source.getType() );
		Image image = Toolkit.getDefaultToolkit().createImage( sourceImage.getSource() );
		
		Graphics2D g2 = destImage.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR );
		
		Point a = new Point( 0, 0 );
		Point b = new Point( source.getWidth(), 0 );
		Point c = new Point( source.getWidth(), source.getHeight() );
		Point d = new Point( 0, source.getHeight() );
		Point o = new Point( ( b.x - a.x ) / 2, ( d.y - a.y ) / 2 );
		
		// The rotation is undone right after drawing so the transform does not carry over; the
		// corner geometry below is worked out by hand instead.
		g2.rotate( 0.5 * angle, o.x, o.y );
		g2.drawImage( image, 0, 0, source.getWidth(), source.getHeight(), null );
		g2.rotate( -0.5 * angle, o.x, o.y );
		
		// Calculate the rotated location of the corners
		a.x -= o.x;
		b.x -= o.x;
		c.x -= o.x;
		d.x -= o.x;

		a.y -= o.y;
		b.y -= o.y;
		c.y -= o.y;
		d.y -= o.y;

		// The corners, now relative to the centre o, go through the standard 2-D rotation and are
		// shifted back; the (int) casts truncate toward zero.
		double cosTheta = Math.cos(-0.5 * angle);
		double sinTheta = Math.sin(-0.5 * angle);
		
		Point p = new Point( (int)( cosTheta * a.x - sinTheta * a.y ), (int)( sinTheta * a.x + cosTheta * a.y ) );
		Point q = new Point( (int)( cosTheta * b.x - sinTheta * b.y ), (int)( sinTheta * b.x + cosTheta * b.y ) );
		Point r = new Point( (int)( cosTheta * c.x - sinTheta * c.y ), (int)( sinTheta * c.x + cosTheta * c.y ) );
		Point s = new Point( (int)( cosTheta * d.x - sinTheta * d.y ), (int)( sinTheta * d.x + cosTheta * d.y ) );

		p.x += o.x;
		q.x += o.x;
		r.x += o.x;
		s.x += o.x;
		
		p.y += o.y;
		q.y += o.y;
		r.y += o.y;
		s.y += o.y;
		
		// The crop keeps the box between the innermost turned corner coordinates: the larger left
		// and top values and the smaller right and bottom ones. At angle 0 the corners do not
		// move, so a 400x300 image crops back to 400x300.
		Point ul = new Point( Math.max( p.x, s.x ), Math.max( p.y, q.y ) );
		Point br = new Point( Math.min( q.x, r.x ), Math.min( r.y, s.y ) );
		
		CropImageFilter cropper = new CropImageFilter( ul.x, ul.y, br.x - ul.x, br.y - ul.y );
		Image crop = Toolkit.getDefaultToolkit().createImage( new FilteredImageSource( destImage.getSource(), cropper ) );
		g2.dispose();

		// A fresh image sized to the crop box receives the cropped pixels, so a non-zero angle
		// usually returns an image smaller than the source.
		destImage = new BufferedImage( br.x - ul.x, br.y - ul.y, source.getType() );
		Graphics2D g = destImage.createGraphics();
		
		g.drawImage( crop, 0, 0, null );
		g.dispose();
		System.gc();
		
		return destImage;
	}
	
	public boolean isReady()
	{
		// Uses exact equality, so only a weight of precisely 0.5, the setting that gives a zero
		// angle, returns true.
		return params[ 0 ].getWeight() - 0.5 == 0.0;
	}
}
