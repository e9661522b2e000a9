/*
 * Loads images and sprite sheets from the resolution-specific resource folder and supplies small
 * random integers; each load failure is logged through Trace and returned as null, and every load
 * is followed by a garbage collection.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ResourceLoader {

	private static Random random = new Random();
	private static StringBuffer pathBuf = new StringBuffer();

	static final int randomThird(final int limitUnused) {
		return randomBelow(3);
	}

	static final int randomBelow(final int limit) {
		// The absolute value of the remainder keeps results in 0..limit-1 for a positive limit,
		// e.g. nextInt() = -7 with limit 3 gives 1.
		return limit == 1?0:Math.abs(random.nextInt() % limit);
	}

	static final Image loadImage(String resourcePath) {
		pathBuf.setLength(0);
		pathBuf.append(MainCanvas.resolutionDir).append(resourcePath);
		Image loadedImage = null;

		try {
			loadedImage = Image.createImage(pathBuf.toString());
		} catch (Throwable error) {
			Trace.log("Common.createImage(" + resourcePath + ") exception : " + error.getMessage());
		}

		System.gc();
		return loadedImage;
	}

	static final Sprite loadSprite(String spritePath, int columns, int rows) {
		Image spriteSheet = null;
		Sprite resultSprite = null;

		try {
			spriteSheet = loadImage(spritePath);
			// Frames divide the sheet evenly, e.g. a 96x32 sheet with 3 columns and 1 row gives
			// 32x32 frames; a null image from loadImage throws here and ends in the catch.
			int frameWidth = spriteSheet.getWidth() / columns;
			int frameHeight = spriteSheet.getHeight() / rows;
			resultSprite = new Sprite(spriteSheet, frameWidth, frameHeight);
		} catch (Throwable error) {
			Trace.log("Common.createSprite(" + spritePath + ", " + columns + ", " + rows + ") exception : " + error.getMessage());
			resultSprite = null;
		}

		System.gc();
		return resultSprite;
	}
}
