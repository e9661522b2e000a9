import javax.microedition.lcdui.Graphics;

/**
 * The LetterWheel class implements a scrollable wheel interface for selecting letters.
 * It provides functionality for rendering a rotating wheel of letters, handling scroll
 * interactions, and tracking the current selected letter.
 * Key features include:
 * - Configurable wheel display with proper dimensions
 * - Smooth scrolling animation
 * - Visual indicators for current selection
 * - Customizable wheel position
 */
public final class LetterWheel {
	private static int initialized = 0;
	
	// Complete array of letters for display
	private static char[] letters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	
	// Array to track currently displayed letters (indices into letters array)
	private static int[] letterIndices;
	
	// Number of visible letters on wheel
	private static int visibleCount;
	
	// Wheel positioning and rendering properties
	private static int wheelY = 0;        // Vertical position of the wheel
	private static int dragOffset = 0;    // Current drag offset for animation
	private static int wheelX = 0;        // Horizontal position of the wheel
	private static int markerOffset;      // Offset for the center marker
	private static int cellWidth = 30;    // Width of each letter cell
	private static int cellHeight = 30;   // Height of each letter cell
	private static int startX = 0;        // Starting X position for drawing letters
	private static int wheelWidth;        // Total width of the wheel
	
	// Animation control flags
	private static boolean stopRequested = false;  // Flag to request wheel stop
	private static boolean stopped = false;        // Flag indicating wheel has stopped
	
	// StringBuffer for letter operations
	private static StringBuffer textBuilder = new StringBuffer();

	/**
	 * Initializes the wheel with specified width and sets up default parameters.
	 * @param width The width of the wheel
	 */
	public static void initWheel(int width) {
		// Set cell dimensions based on font size
		cellWidth = FontManager.fontHeight << 1;    // Width is 2x font height
		cellHeight = FontManager.fontHeight << 1;   // Height is 2x font height
		wheelWidth = width;                         // Store wheel width
		
		// Calculate visible letters (width divided by cell width plus 4 for edges)
		visibleCount = wheelWidth / cellWidth + 4;
		letterIndices = new int[visibleCount];
		
		// Calculate starting X position for drawing
		int i = (wheelWidth >> 1) / cellWidth;      // Index to center the first letter
		FontManager.measureWidth("W");
		startX = (Screen.width >> 1) - i * cellWidth; // Position to center the wheel
		
		// Calculate offset for center marker
		markerOffset = cellHeight - FontManager.fontHeight >> 1;
		
		// Initialize letter indices
		for (i = 0; i < visibleCount; i++) {
			letterIndices[i] = i;
		}
		
		// Center the wheel horizontally
		wheelX = Screen.width - wheelWidth >> 1;
	}

	/**
	 * Sets the vertical position of the wheel.
	 * @param y The Y coordinate for the wheel
	 */
	public static void setWheelY(int y) {
		wheelY = y;
	}

	/**
	 * Gets the currently selected letter.
	 * @return The current letter as a string
	 */
	public static String currentLetter() {
		textBuilder.setLength(0);  // Clear StringBuffer
		
		// Get index of selected letter (center of wheel)
		int i = letterIndices[visibleCount >> 1] - 1 < 0 ? 25 : letterIndices[visibleCount >> 1] - 1;
		textBuilder.append(letters[i]);
		return textBuilder.toString();
	}
	
	/**
	 * Scrolls the wheel based on key/pointer input.
	 * @param up Whether scrolling up
	 * @param down Whether scrolling down
	 */
	public static void scrollBy(boolean up, boolean down) {
		// Exit if wheel has been stopped
		if (stopped) {
			return;
		}
		
		// Update drag offset based on direction
		if (up) {
			dragOffset += 5;  // Scroll up
		}
		if (down) {
			dragOffset -= 5;  // Scroll down
		}
		
		// Check if scrolling has gone far enough to shift letters
		if (Math.abs(dragOffset) >= cellWidth - 1) {
			int i;
			
			// Shift letters based on scroll direction
			if (dragOffset < 0) {
				for (i = 0; i < visibleCount; i++) {
					letterIndices[i] = letterIndices[i] + 1 > 25 ? 0 : letterIndices[i] + 1;
				}
			}
			
			if (dragOffset > 0) {
				for (i = 0; i < visibleCount; i++) {
					letterIndices[i] = letterIndices[i] - 1 < 0 ? 25 : letterIndices[i] - 1;
				}
			}
			
			// Reset drag offset
			dragOffset = 0;
			
			// If stop was requested, mark wheel as stopped
			if (stopRequested) {
				stopped = true;
			}
		}
	}

	/**
	 * Draws the wheel on the provided graphics context.
	 * @param g The graphics context to draw on
	 */
	public static void drawWheel(Graphics g) {
		int i;
		
		// Draw letters based on scroll direction
		if (dragOffset > 0) {
			for (i = 1; i < visibleCount - 4; i++) {
				FontManager.drawString(new StringBuffer().append(letters[letterIndices[i]]).append("").toString(), (i - 1) * cellWidth + dragOffset + startX, wheelY, g);
			}
		}
		
		if (dragOffset < 0) {
			for (i = 2; i < visibleCount - 3; i++) {
				FontManager.drawString(new StringBuffer().append(letters[letterIndices[i]]).append("").toString(), (i - 1) * cellWidth + dragOffset + startX, wheelY, g);
			}
		}
		
		if (dragOffset == 0) {
			for (i = 1; i < visibleCount - 3; i++) {
				FontManager.drawString(new StringBuffer().append(letters[letterIndices[i]]).append("").toString(), (i - 1) * cellWidth + dragOffset + startX, wheelY, g);
			}
		}
		
		// Draw wheel borders
		g.setClip(0, 0, Screen.width, Screen.height);  // Reset clip
		g.setColor(10066329);  // Gray color
		
		// Draw left border with icon
		g.fillRect(wheelX, wheelY, GameLayout.iconWidth, GameLayout.iconHeight);
		GameLayout.iconSprite.setFrame(0);
		GameLayout.iconSprite.setPosition(wheelX, wheelY);
		GameLayout.iconSprite.paint(g);
		
		// Draw right border with icon
		g.fillRect(wheelX + wheelWidth - GameLayout.iconWidth, wheelY, GameLayout.iconWidth, GameLayout.iconHeight);
		GameLayout.iconSprite.setFrame(1);
		GameLayout.iconSprite.setPosition(wheelX + wheelWidth - GameLayout.iconWidth, wheelY);
		GameLayout.iconSprite.paint(g);
		
		// Draw center marker (black rectangle)
		g.setColor(0);
		g.drawRect(wheelX + (wheelWidth >> 1) - (cellWidth - 1 >> 1), wheelY - markerOffset, cellWidth, cellHeight);
	}

	/**
	 * Requests the wheel to stop scrolling.
	 */
	public static void enableStop() {
		stopRequested = true;
	}

	/**
	 * Resets the wheel state.
	 */
	public static void reset() {
		stopRequested = false;
		stopped = false;
	}
}
