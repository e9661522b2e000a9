/**
 * The size of the screen the game is laid out for, set by MainCanvas.
 */
final class Screen {
	static int width;
	static int height;
}
