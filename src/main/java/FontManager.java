/*
 * Sends text measuring and drawing to either a device font or a bitmap font built from an image,
 * chosen by a shared flag; initFonts must run first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class FontManager {

	private static Font currentFont = null;
	private static Font largeFont = null;
	static Font defaultFont = null;
	private static Font smallFont = null;
	static FontInfo bitmapFont = null;
	static int fontHeight;
	private static boolean useBitmap;

	static final void initFonts() {
		// Sizes 16, 0 and 8 are the MIDP large, medium and small sizes.
		largeFont = Font.getFont(0, 0, 16);
		defaultFont = Font.getFont(0, 0, 0);
		smallFont = Font.getFont(0, 0, 8);
		Image fontImage = ResourceLoader.loadImage("/fnt.png");
		bitmapFont = new FontInfo(fontImage, FontData.characters, FontData.widths, FontData.offsets, 1, false);
		useBitmap = false;
		currentFont = smallFont;
		fontHeight = currentFont.getHeight();
	}

	/**
	 * Nothing here clears the flag, so all later calls use the bitmap font.
	 */
	static final void enableBitmapFont() {
		useBitmap = true;
		fontHeight = bitmapFont.height;
	}

	static final int measureWidth(String text) {
		return !useBitmap?currentFont.stringWidth(text):bitmapFont.stringWidth(text);
	}

	static final void drawString(String text, int x, int y, Graphics graphics) {
		if(useBitmap) {
			bitmapFont.drawString(graphics, x, y, text);
		} else {
			graphics.setFont(currentFont);
			// Anchor 36 is TOP|LEFT (16+4), so x,y is the top-left corner.
			graphics.drawString(text, x, y, 36);
		}

	}

	/**
	 * Overload taking arguments in the bitmap font's order.
	 */
	static final void drawString(Graphics graphics, int x, int y, String text) {
		drawString(text, x, y, graphics);
	}
}
