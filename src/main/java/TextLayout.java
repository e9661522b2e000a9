/*
 * Lays out and draws text with tilde markup using the bitmap font. wrapText breaks a string into
 * lines that fit a pixel width, ignoring the width of tag characters, and appends two
 * space-separated number lists that getField reads back by index. drawMarkup draws one wrapped
 * line, switching colour, font and underline at each tag and carrying the last colour to the next
 * line through colors. Lines accumulate across wrapText calls until reset clears them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {

	public Font defaultFont;
	private Font highlightFont;
	private Vector lines;
	private String currentText;
	private StringBuffer lineBuf = new StringBuffer();
	private StringBuffer widthBuf = new StringBuffer();
	private StringBuffer posBuf = new StringBuffer();
	private StringBuffer tagBuf = new StringBuffer();
	private static StringBuffer sharedBuf;
	private Vector widths;
	public int lineHeight;
	private int lastColor;
	private int maxWidth;
	/**
	 * Colour per line index as decimal strings, so a ~c colour set on one line continues on the
	 * next.
	 */
	private Vector colors;
	public boolean markupEnabled = true;
	public boolean centered;
	public int visibleLines;
	/**
	 * wrapText adds one entry to lineFlags and boldFlags for each line it emits, keeping them
	 * aligned with lines; reset does not clear them.
	 */
	private Vector lineFlags;
	private Vector boldFlags;
	
	private boolean pendingBreak = false;

	public TextLayout() {
		this.defaultFont = null;
		this.markupEnabled = true;
		this.lines = new Vector();
		this.widths = new Vector();
		this.colors = new Vector();
		this.lineFlags = new Vector();
		this.boldFlags = new Vector();
		sharedBuf = new StringBuffer();
		Font.getFont(0, 1, 8);
	}

	public final void reset() {
		sharedBuf.setLength(0);
		this.colors.setSize(0);
		this.lines.setSize(0);
		this.widths.setSize(0);
		this.lineBuf.setLength(0);
		this.widthBuf.setLength(0);
		this.posBuf.setLength(0);
		this.tagBuf.setLength(0);
	}

	// Parses the space-separated number at the given position.
	public static int getField(String text, int index) {
		// Walks index + 1 fields, each expected to follow a space as in wrapText's lists. Example:
		// " 3 5 7" with index 1 ends with fieldStart 2 and fieldEnd 4 and parses "5"; index 2
		// finds no closing space and parses "7" to the end.
		int result = 0;
		int fieldStart = 0;
		int searchFrom = 0;
		int fieldEnd = 0;
		int count = 0;

		while(count <= index) {
			fieldStart = text.indexOf(" ", searchFrom);
			fieldEnd = text.indexOf(" ", fieldStart + 1);
			++count;
			searchFrom = fieldEnd;
		}

		if(fieldEnd != -1) {
			result = Integer.parseInt(text.substring(fieldStart + 1, fieldEnd));
		} else {
			result = Integer.parseInt(text.substring(fieldStart + 1, text.length()));
		}

		return result;
	}

	private void drawUnderlined(String text, int x, int y, int divisor, Graphics graphics) {
		drawText(text, x, y, graphics);
		// The line sits the default font's height divided by divisor below y, so 1 puts it at the
		// text's bottom and 2 at mid-height; defaultFont must be set first, as the constructor
		// leaves it null.
		graphics.drawLine(x, y + this.defaultFont.getHeight() / divisor, x + FontManager.bitmapFont.stringWidth(text), y + this.defaultFont.getHeight() / divisor);
	}

	public static void drawText(String text, int x, int y, Graphics graphics) {
		FontManager.bitmapFont.drawString(graphics, x, y, text);
	}

	// Wraps text to the given width; the returned lines are followed by the space-count and tag-width lists.
	public final Vector wrapText(String text, int maxWidth) {
		this.maxWidth = maxWidth;
		int textLength = text.length();
		int pos = 0;
		int lineStart = 0;
		int breakPos = 0;
		int spaceCount = 0;
		int lastBreak = 0;
		int fittedSpaces = 0;
		int fittedTagWidth = 0;
		int tagWidth = 0;
		int lineEnded = 0;
		// Widths of the tag characters, subtracted from a line's measured width because drawMarkup
		// does not draw them.
		int boldTagWidth = FontManager.bitmapFont.stringWidth("~b");
		int underlineTagWidth = FontManager.bitmapFont.stringWidth("~u");
		int defaultTagWidth = FontManager.bitmapFont.stringWidth("~d");
		int lineTagWidth = FontManager.bitmapFont.stringWidth("~l");
		int colorTagWidth = FontManager.bitmapFont.stringWidth("~c");
		FontManager.bitmapFont.stringWidth("~p");
		this.lineBuf.setLength(0);
		if(textLength != 0) {
			while(pos < textLength) {
				// Each pass takes the next word up to the nearer of newline and space; a newline
				// sets lineEnded so the line is emitted even when short, and a space raises
				// spaceCount.
				int newlinePos = text.indexOf(10, pos);
				int spacePos = text.indexOf(32, pos);
				if(newlinePos == -1 && spacePos == -1) {
					breakPos = textLength;
				} else if(newlinePos != -1 && spacePos != -1) {
					if(newlinePos < spacePos) {
						breakPos = newlinePos;
						lineEnded = 1;
					}

					if(newlinePos > spacePos) {
						breakPos = spacePos;
						++spaceCount;
					}
				}

				if(newlinePos != -1 && spacePos == -1) {
					breakPos = newlinePos;
					lineEnded = 1;
				}

				if(newlinePos == -1 && spacePos != -1) {
					breakPos = spacePos;
					++spaceCount;
				}

				if(newlinePos == -1 && spacePos == -1) {
					this.lineBuf.append(text.substring(lineStart, breakPos));
				} else {
					this.lineBuf.append(text.substring(lineStart, breakPos + 1));
				}

				tagWidth = 0;
				int searchFrom = 0;

				// Sums tag widths in the buffer; ~c also counts the eight characters after it, and
				// ~p is stripped from the buffer and cancels a pending line end.
				while(this.lineBuf.toString().indexOf("~", searchFrom) != -1) {
					int tagPos = this.lineBuf.toString().indexOf("~", searchFrom);
					char tag = this.lineBuf.toString().charAt(tagPos + 1);
					if(tagPos != -1) {
						switch (tag) {
						case 'b':
							tagWidth += boldTagWidth;
							searchFrom = tagPos + 1;
							break;
						case 'c':
							String colorCode = this.lineBuf.toString().substring(tagPos + 2, tagPos + 10);
							tagWidth += colorTagWidth + FontManager.bitmapFont.stringWidth(colorCode);
							searchFrom = tagPos + 1;
							break;
						case 'd':
							tagWidth += defaultTagWidth;
							searchFrom = tagPos + 1;
							break;
						case 'l':
							tagWidth += lineTagWidth;
							searchFrom = tagPos + 1;
							break;
						case 'p':
							lineEnded = 0;
							this.pendingBreak = false;
							// Offsets 3 to 5 of the tag must be digits or parseInt throws; the
							// value is not kept.
							Integer.parseInt(this.lineBuf.toString().substring(tagPos + 3, tagPos + 6));
							String stripped = this.deletePageBreakTag(this.lineBuf.toString());
							this.lineBuf.setLength(0);
							this.lineBuf.append(stripped);
							searchFrom = tagPos + 1;
							break;
						case 'u':
							tagWidth += underlineTagWidth;
							searchFrom = tagPos + 1;
						}
					}
				}

				// A buffer of at most one word that is already too wide is emitted whole on its
				// own line rather than split inside the word.
				if(FontManager.bitmapFont.stringWidth(this.lineBuf.toString()) - tagWidth > maxWidth && (spaceCount == 0 || spaceCount == 1)) {
					if(this.lineBuf.toString().charAt(this.lineBuf.toString().length() - 1) == 32) {
						--spaceCount;
					}

					if(spaceCount == 0) {
						this.lines.addElement(this.lineBuf.toString());
						this.widthBuf.append(" ").append(Integer.toString(fittedSpaces));
						this.posBuf.append(" ").append(Integer.toString(fittedTagWidth));
						if (pendingBreak) {
						this.boldFlags.addElement(Integer.toString(1));
						this.lineFlags.addElement(Integer.toString(0));
						} else {
						this.boldFlags.addElement(Integer.toString(0));
						this.lineFlags.addElement(Integer.toString(0));
						}

						pendingBreak = false;
						this.lineBuf.setLength(0);
						spaceCount = 0;
					}
				}

				// While the buffer fits it becomes currentText, with leading and trailing
				// separator spaces removed from the count, e.g. "one two " with spaceCount 2
				// leaves fittedSpaces 1, the one inner gap.
				if(FontManager.bitmapFont.stringWidth(this.lineBuf.toString()) - tagWidth <= maxWidth) {
					this.currentText = this.lineBuf.toString();
					fittedSpaces = spaceCount;
					fittedTagWidth = tagWidth;
					if(this.currentText.length() > 1 && this.currentText.charAt(0) == 32) {
						this.currentText = this.currentText.substring(1, this.currentText.length());
						--fittedSpaces;
					}

					if(this.currentText.length() != 0 && this.currentText.charAt(this.currentText.length() - 1) == 32) {
						--fittedSpaces;
					}

					// At a newline the buffer is emitted without its final character, recording
					// zero spaces and zero tag width, and counting starts afresh.
					if(lineEnded != 0) {
						if(this.currentText.length() - 1 == 0) {
							this.currentText = " ";
						}

						this.currentText = this.currentText.substring(0, this.currentText.length() - 1);
						this.lines.addElement(this.currentText);
						if (pendingBreak) {
						this.boldFlags.addElement(Integer.toString(1));
						this.lineFlags.addElement(Integer.toString(0));
						} else {
						this.boldFlags.addElement(Integer.toString(0));
						this.lineFlags.addElement(Integer.toString(0));
						}

						pendingBreak = false;
						this.widthBuf.append(" ").append(Integer.toString(0));
						this.posBuf.append(" ").append(Integer.toString(0));
						lineEnded = 0;
						this.lineBuf.setLength(0);
						this.currentText = "";
						spaceCount = 0;
					}

					lastBreak = breakPos;
					lineStart = breakPos + 1;
					pos = breakPos + 1;
				} else {
					// The word just added overflowed: the last fitting text is emitted and
					// scanning rewinds to lastBreak + 1, so that word starts the next line.
					this.lines.addElement(this.currentText);
					this.widthBuf.append(" ").append(Integer.toString(fittedSpaces));
					this.posBuf.append(" ").append(Integer.toString(fittedTagWidth));
					if (pendingBreak) {
					this.boldFlags.addElement(Integer.toString(1));
					this.lineFlags.addElement(Integer.toString(0));
					} else {
					this.boldFlags.addElement(Integer.toString(0));
					this.lineFlags.addElement(Integer.toString(0));
					}

					pendingBreak = false;
					this.lineBuf.setLength(0);
					spaceCount = 0;
					lineStart = lastBreak + 1;
					pos = lastBreak + 1;
				}
			}

			// Emits what fitted after the last break, then appends the space-count and tag-width
			// lists as the final two elements, which are not text lines.
			if(this.currentText.length() > 0) {
				this.lines.addElement(this.currentText);
				if (pendingBreak) {
				this.boldFlags.addElement(Integer.toString(1));
				this.lineFlags.addElement(Integer.toString(0));
				} else {
				this.boldFlags.addElement(Integer.toString(0));
				this.lineFlags.addElement(Integer.toString(0));
				}

				pendingBreak = false;
				if(this.currentText.length() != 0 && this.currentText.charAt(this.currentText.length() - 1) == 32) {
					--spaceCount;
				}

				this.widthBuf.append(" ").append(Integer.toString(spaceCount));
				this.posBuf.append(" ").append(Integer.toString(tagWidth));
				this.lineBuf.setLength(0);
			}

			this.lines.addElement(this.widthBuf.toString());
			this.lines.addElement(this.posBuf.toString());
		}

		return this.lines;
	}

	// Draws one line, interpreting the ~b, ~c, ~d, ~l, ~p and ~u markup tags.
	public final void drawMarkup(String argText, int argX, int argY, int argIndex, int mask, int argLen, Graphics argGraphics) {
		int myLen = 0;
		char tagChar = ' ';
		int origColor = argGraphics.getColor();
		argGraphics.getFont();
		this.currentText = argText;
		if(argText.length() != 0) {
			int lastX = this.currentText.indexOf("~");
			int varX = this.currentText.indexOf("~", lastX + 1);
			// mask + argLen indexes this line in colors; an empty list is seeded with the entry
			// colour and a missing entry takes lastColor, so a ~c colour from the previous line
			// carries over.
			int newDrawIndex = mask + argLen;
			if(this.colors.size() == 0) {
				this.colors.addElement(Integer.toString(origColor));
				this.lastColor = origColor;
			}

			if(this.colors.size() == newDrawIndex) {
				this.colors.addElement(Integer.toString(this.lastColor));
			}

			if(this.colors.size() >= newDrawIndex) {
				argGraphics.setColor(Integer.parseInt(this.colors.elementAt(newDrawIndex).toString()));
			}

			// Text before the first tilde, or the whole line when there is none, is drawn at argX;
			// myLen then holds the x offset of the next segment.
			if(lastX == -1) {
				lastX = 0;
				drawText(argText, argX, argY, argGraphics);
			} else {
				if(varX == -1) {
					varX = this.currentText.length();
				}

				String prefix = this.currentText.substring(0, lastX);
				tagChar = this.currentText.charAt(lastX + 1);
				myLen = FontManager.bitmapFont.stringWidth(prefix);
				drawText(prefix, argX, argY, argGraphics);
			}

			// Each segment runs from after its two-character tag to the next tilde or the end; a
			// line without tags passes once with tagChar ' ', matches no case and exits.
			while(lastX != -1) {
				int parsedColor = 0;
				String segment;
				switch(tagChar) {
				case 'b':
					segment = this.currentText.substring(lastX + 2, varX);
					this.highlightFont = Font.getFont(0, 1, 8);
					argGraphics.setFont(this.highlightFont);
					drawText(segment, argX + myLen, argY, argGraphics);
					myLen += FontManager.bitmapFont.stringWidth(segment);
					break;
				case 'c':
					// Characters 1 to 6 after ~c are parsed as hexadecimal RGB and the visible
					// text starts ten characters after the tilde.
					segment = this.currentText.substring(lastX + 2, varX);
					segment = segment.substring(1, 7);
					parsedColor = Integer.parseInt(segment, 16);
					segment = this.currentText.substring(lastX + 10, varX);
					argGraphics.setColor(parsedColor);
					drawText(segment, argX + myLen, argY, argGraphics);
					myLen += FontManager.bitmapFont.stringWidth(segment);
					this.lastColor = parsedColor;
					break;
				case 'd':
					segment = this.currentText.substring(lastX + 2, varX);
					argGraphics.setColor(origColor);
					argGraphics.setFont(this.defaultFont);
					drawText(segment, argX + myLen, argY, argGraphics);
					myLen += FontManager.bitmapFont.stringWidth(segment);
					this.lastColor = origColor;
					break;
				case 'l':
					segment = this.currentText.substring(lastX + 2, varX);
					this.drawUnderlined(segment, argX + myLen, argY, 2, argGraphics);
					myLen += FontManager.bitmapFont.stringWidth(segment);
					break;
				case 'p':
					Integer.parseInt(this.currentText.substring(lastX + 3, lastX + 6));
					break;
				case 'u':
					segment = this.currentText.substring(lastX + 2, varX);
					this.drawUnderlined(segment, argX + myLen, argY, 1, argGraphics);
					myLen += FontManager.bitmapFont.stringWidth(segment);
				}

				lastX = this.currentText.indexOf("~", lastX + 1);
				tagChar = this.currentText.charAt(lastX + 1);
				varX = this.currentText.indexOf("~", lastX + 1);
				if(varX == -1) {
					varX = this.currentText.length();
				}
			}

			argGraphics.setColor(origColor);
		}

		// For an empty line, which skips the block above, this still records lastColor for this
		// index.
		if(this.colors.size() == mask + argLen) {
			this.colors.addElement(Integer.toString(this.lastColor));
		}

	}

	// Removes every seven-character ~p tag from the text.
	private String deletePageBreakTag(String text) {
		int searchFrom = 0;
		int copyFrom = 0;
		this.tagBuf.setLength(0);

		// Copies the text between tags, skipping seven characters from each ~p and keeping other
		// tags; e.g. a tag at index 2 keeps the first two characters and resumes at index 9.
		while(text.indexOf(126, searchFrom) != -1) {
			int tagPos = text.indexOf(126, searchFrom);
			char tag = text.charAt(tagPos + 1);
			searchFrom = tagPos + 1;
			switch(tag) {
			case 'p':
				this.tagBuf.append(text.substring(copyFrom, tagPos));
				copyFrom = tagPos + 7;
			}
		}

		if(copyFrom < text.length()) {
			this.tagBuf.append(text.substring(copyFrom, text.length()));
		}

		String result = this.tagBuf.toString();
		return result;
	}
}
