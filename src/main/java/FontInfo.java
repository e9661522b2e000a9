/*
 * Draws text from one strip image: drawString clips to each glyph's width and shifts the strip
 * left by its offset so only that glyph shows, and stringWidth sums the same advances.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bitmap font: the glyphs stand side by side in one image, found by their x offsets and widths.
 */
final class FontInfo {
	int height;
	private Image image;
	private String characters;
	private int[] widths;
	private int[] offsets;
	private int spacing;
	private boolean upperCaseOnly;

	FontInfo(Image image, String characters, int[] widths, int[] offsets, int spacing, boolean upperCaseOnly) {
		this.image = image;
		this.characters = characters;
		this.widths = widths;
		this.offsets = offsets;
		this.spacing = spacing;
		this.upperCaseOnly = upperCaseOnly;
		height = image.getHeight();
	}

	int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int glyph = glyphOf(text.charAt(i));
			if (glyph != -1) {
				width += widths[glyph] + spacing;
			}
		}
		return width;
	}

	void drawString(Graphics g, int x, int y, String text) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		for (int i = 0; i < text.length(); i++) {
			int glyph = glyphOf(text.charAt(i));
			if (glyph != -1) {
				// For example, a glyph at offset 12 and width 7 drawn at x=30 puts the strip at
				// x=18 and shows its columns 12 to 18.
				g.setClip(x, y, widths[glyph], height);
				g.drawImage(image, x - offsets[glyph], y, Graphics.LEFT | Graphics.TOP);
				x += widths[glyph] + spacing;
			}
		}
		// Restores the caller's clip.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Gives -1 for characters outside the set, which both callers skip without advancing.
	 */
	private int glyphOf(char c) {
		return characters.indexOf(upperCaseOnly ? Character.toUpperCase(c) : c);
	}
}
