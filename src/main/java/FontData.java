/**
 * The character set of the bitmap font /fnt.png, each glyph's width and its x offset in the image.
 */
final class FontData {
	static final String characters = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.,:;!?'\"-()/+%&*#@=_";
	static final int[] widths = {
		5, 7, 7, 7, 7, 7, 7, 7, 7, 5, 7, 7, 7, 9, 7, 7, 7, 7, 7, 7, 7, 7, 7, 9, 7, 7,
		7, 7, 7, 7, 7, 7, 5, 7, 7, 3, 5, 7, 3, 9, 7, 7, 7, 7, 5, 7, 5, 7, 7, 9, 7, 7,
		7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 3, 7, 3, 5, 5, 5, 5, 7, 7, 9, 9,
		7, 9, 9, 7, 7
	};
	static final int[] offsets = new int[widths.length];

	static {
		for (int i = 1; i < widths.length; i++) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}
}
