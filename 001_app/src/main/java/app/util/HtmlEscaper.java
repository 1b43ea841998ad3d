/*
 * Turns every code point at or above U+00A0 into an HTML numeric character reference and leaves
 * all lower characters unchanged, including '<' and '&'. The file methods read a file using the
 * platform default charset, escape it and overwrite the same file. One variant also turns newlines
 * into <br> and wraps the result in html tags.
 */
package app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class HtmlEscaper {
	
	public static String escapeHtml(String html) {
		StringBuffer buf = new StringBuffer();
	
		for (int p = 0; p < html.length(); p++) {
			char c = html.charAt(p);
			// At a high surrogate, codePointAt returns the full supplementary value, so U+1F600
			// becomes "&#128512;". c is appended only when v is below 0xA0, where c and v are the
			// same character.
			int v = html.codePointAt(p);
			
			if (v < 0x00A0) {
				buf.append(c);
			} else {
				buf.append("&#" + Integer.toString(v) + ";");
				// charCount is 2 for a supplementary code point, so p also skips its low
				// surrogate; for any other character it is 1 and p is unchanged.
				p += Character.charCount(v) - 1;
			}
		}
		
		return buf.toString();
	}
	
	public static void escapeFileWithBreaks(File file) {
		try {
			byte[] b = FileUtils.readBytes(file);
			
			// The bytes are decoded with the platform default charset, so which characters end up
			// escaped depends on that charset.
			String s = escapeHtml(new String(b));
			
			// The replacement runs after escaping, so "\r\n" line endings keep their '\r' before
			// the inserted <br>.
			s = s.replaceAll("\n", "<br>\n");
			s = "<html>\n" + s + "\n</html>";
		
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			
			ps.print(s);
			ps.close();
			fos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void escapeFile(File file) {
		try {
			byte[] b = FileUtils.readBytes(file);
			
			String s = escapeHtml(new String(b));
					
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			
			ps.print(s);
			ps.close();
			fos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Repeats escapeFile's read, escape and overwrite steps on the single path held in list.
	 */
	public static void escapeHardcodedFile(String[] args) {
		String[] list = {
			"/home/user/Projects/web/site.example/www/fr/pressrelease.html"
		};
		
		try {
			File file = new File(list[0]);
			byte[] b = FileUtils.readBytes(file);
			
			String s = escapeHtml(new String(b));
					
			FileOutputStream fos = new FileOutputStream(file);
			PrintWriter ps = new PrintWriter(fos);
			
			ps.print(s);
			ps.close();
			fos.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
}
