/*
 * Keeps the game's screen layout in static state: metrics for each resolution, the loaded images
 * and sprites, and the helpers that draw with them and hit-test touches against them.
 * applyResolutionLayout must run first, because loadMenuLayout reads marginY and loadGameResources
 * sizes its tile strips from stripWidth and stripUnit. The icon, menu and game loaders then fill
 * the image fields that the draw methods read. Menu window text goes through setText, which wraps
 * it and works out how far it can scroll, and then through drawTextLines, which draws the part
 * starting at textOffset. Touch tests divide the area below horizonY and the window's bottom row
 * into zones, and drawDigits paints number strings in a font chosen by selectDigitFont.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameLayout
{
    /**
     * Metrics that change with the screen size, all set together by applyResolutionLayout; the
     * zero or one defaults stay in force when the screen size matches no entry there.
     */
    static int lineHeight = 0;
    static int itemHeight = 0;
    static int iconSpacing = 0;
    static int listItemHeight = 0;
    static int topInset = 0;
    static int marginX = 0;  // levý/pravý okraj okna (px okraje)
    static int marginY = 0;  // horní/dolní okraj okna v pixelech
    static int horizonY = 0; // y pozice lišty menu a hranice dotykových zón
    static int sideOffset = 0; // boční odsazení u menu
    /**
     * Defaults to 1, not 0, so the divisions in applyResolutionLayout and the strip image sizes in
     * loadGameResources stay valid even when no screen size matched.
     */
    static int stripWidth = 1; // šířka dlaždice v pixelech
    static int stripUnit = 1; // výška dlaždice v pixelech
    static int hintLineHeight = 1;
    static int labelGap = 1;
    static int bottomGap = 0;
    static int maxY = 0;

    static
    {
	new StringBuffer();
    }
    /**
     * Filled by setText from the text wrapper and read by drawTextLines; the wrapped lines are
     * followed by two extra entries, so the real line count is size minus 2.
     */
    private static Vector textLines = null;   // zalomený text
    /**
     * Index of the first wrapped line drawn; setText resets it to 0, and it is meant to stay
     * between 0 and maxTextOffset.
     */
    public static int textOffset;   // posun zobrazení textu
    public static int maxTextOffset = 0; // maximální posun textu
    public static Image digitFontSmall;  //  číslice  
    private static Image digitFontMedium;
    public static Image digitFontLarge;
    private static Image currentDigitFont; // právě použitá sada číslic  
    /**
     * A character's index in this string is its cell in the spritesheet, counted row by row with
     * digitGlyphColumns cells to a row.
     */
    private static String digitGlyphs;   // jaké znaky podporuje aktuální font  
    private static int digitGlyphColumns;   // počet sloupců ve spritesheetu aktuálního fontu  
    public static int digitCharWidth; // šířka jedné číslice  
    private static int digitCharHeight;  // výška jedné číslice  
    
    public static Image[] grassStrips = new Image[12];
    /**
     * Twelve rows of eight tileSprite frame indices; row r lists, top to bottom, the frames
     * painted into grassStrips[r], read as entry (r << 3) + i.
     */
    private static int[] grassStripFrames = 
	{
	    0, 4, 4, 4, 4, 4, 4, 4,
	    1, 7, 7, 7, 7, 7, 7, 7,
	    2, 3, 3, 3, 3, 3, 3, 3,
	    10, 9, 9, 9, 13, 16, 16, 16,
	    11, 9, 9, 9, 14, 17, 18, 18,
	    12, 9, 9, 9, 15, 19, 19, 19,
	    27, 26, 26, 26, 26, 26, 26, 26,
	    28, 32, 32, 32, 32, 32, 32, 32,
	    29, 25, 25, 25, 25, 25, 25, 25,
	    35, 43, 38, 38, 38, 38, 38, 38,
	    36, 44, 39, 39, 39, 39, 39, 39,
	    37, 45, 40, 40, 40, 40, 40, 40,
	};
    public static Image[] roofStrips = new Image[3];
    /**
     * Three rows of three frame indices; row r is painted top to bottom into roofStrips[r].
     */
    private static int[] roofStripFrames = 
	{
	    46, 49, 53,
	    47, 50, 54,
	    48, 51, 55,
	};
    public static Image[] pillarStrips = new Image[6];
    /**
     * Six rows of seven frame indices; row r is painted top to bottom into pillarStrips[r].
     */
    private static int[] pillarStripFrames = 
	{
	    62, 62, 62, 62, 62, 62, 56,
	    63, 63, 63, 63, 63, 63, 57,
	    64, 64, 64, 64, 64, 64, 58,
	    65, 65, 65, 65, 65, 65, 59,
	    69, 69, 69, 69, 68, 66, 60,
	    67, 67, 67, 67, 67, 67, 61, 
	};
    public static Image pillarImage;
    public static int pillarWidth, pillarHeight; // šířka a výška sloupu
    public static Sprite tileSprite;
    public static Image birdImage;    // ptak
    public static Image backBuffer;   // buffer velikosti obrazovky
    public static Image lampImage1;  //  lampa
    public static Image lampImage2;  //  lampa
    public static int lampWidth1, lampWidth2; // šířka lampy
    public static Image splashImage;
    public static Image backImage;    // obrázek ozdob pozadí
    public static int backWidth; // šířka ozdob pozadí
    private static int backHeight; // výška ozdob pozadí
    public static int backY;   //  y posun ozdob pozadí
    public static Sprite santaSprite;
    public static int santaWidth, santaHeight;
    public static Sprite tienSprite;	// stin
    public static int tienWidth, tienHeight;
    public static Sprite chimneySprite1;
    public static int chimney1Height, chimney1Width, chimney2Height, chimney2Width;
    public static Image chimneyImage2;   //  komín
    public static Sprite particleSprite;
    public static Sprite windowSprite1, windowSprite2, windowSprite3;
    public static int window1Width, window2Width, window3Width;
    public static Sprite giftSprite; //  dárek
    public static int giftWidth, giftHeight;
    public static Sprite lootSprite;
    private static Image pauseImage;
    public static int pauseWidth, pauseHeight;
    private static Image windowImage;    // okno menu
    public static int windowWidth;  // šířka okna menu
    public static int windowHeight;    // výška okna menu
    public static int windowX;   // X bod okna menu
    public static int windowY;  //  Y bod okna menu
    //ICONY*******************************
    public static Sprite iconSprite;
    public static int iconWidth, iconHeight;
    public static Sprite birdFlightSprite;
    public static int birdFlightWidth, birdFlightHeight; // šířka a výška snímku letícího ptáka
    public static Sprite menuIconSprite; // SPRITE IKONY
    public static int menuIconWidth, menuIconHeight; // šířka a výška ikon menu
    /**
     * Offset from the top of the menu bar to the menu icon; the bar is drawn at horizonY minus
     * this value.
     */
    private static int menuBarCenterY; // y-střed ikony v liště menu
    /**
     * Offset from the top of the bar to a centred icon from iconSprite; the side menu icons add it
     * to the bar's top edge.
     */
    private static int iconBarCenterY;  //  Y-střed ikony v liště z ikon
    private static Sprite menuBarSprite;  // sprite obdélník lišty menu
    private static int menuBarTileWidth;
    static int menuBarHeight;  // výška obdélníku lišty menu
    public static Sprite icicleSprite;  //  rampouch
    public static int icicleWidth;
    public static int icicleHeight;
    private static Sprite clockSprite;  // hodiny
    private static int clockWidth;
    private static int clockHeight;
    public static Sprite goIconSprite;
    public static int goIconHeight;
    public static int columnEdgeX;
    private static int textVisibleLines; // maximální počet zobrazitelných řádků textu v okně
    public static boolean hasMoreText; // zda je v textu více řádků než lze zobrazit
    /**
     * Two extra columns beyond those that fit on the screen.
     */
    public static int visibleColumns;  // počet sloupců dlaždic na šířku obrazovky plus 2
    /**
     * The menu bar is drawn as one left tile, menuBarTileCount - 1 middle tiles and one right
     * tile, so menuBarTileCount + 1 tiles in all.
     */
    private static int menuBarTileCount;  // počet dílů lišty menu
    private static int menuBarStartX; // souřadnice X začátku lišty menu
    public static Image tagImage;
    public static int tagWidth, tagHeight; // šířka a výška kartičky  
    public static int tagY; // vertikální posun kartičky
    public static int cursorCol = 0;
    public static int rowCount; // počet řádků dlaždic na výšku obrazovky
    public static int bottomPanelHeight = 0; // výška oblasti pod horizontem
    public static int contentHeight = 0; // výška oblasti nad lištou menu (tabulka skóre)
    /**
     * Načte ikony a hodiny
     */
    public static void loadIconsAndClock() 
    {
	// Sprite.getWidth and getHeight give the size of a single frame, so iconWidth and iconHeight
	// size one icon; every icon drawer and touch zone below relies on them.
	iconSprite = ResourceLoader.loadSprite("/icons.png", 14, 1);
	iconWidth = iconSprite.getWidth();
	iconHeight = iconSprite.getHeight();
	clockSprite = ResourceLoader.loadSprite("/hodiny.png", 2, 1);
	clockWidth = clockSprite.getWidth();
	clockHeight = clockSprite.getHeight();
    }
    /**
     * Načítá základní prvky uspořádání menu tj. - nastavení a načítá ikony -
     * základní sprite okna - rozměr sprite z lišty menu
     */
    public static void loadMenuLayout()
    {
	// Must run after applyResolutionLayout and loadIconsAndClock, since it reads marginY and
	// iconHeight.
	menuIconSprite = ResourceLoader.loadSprite("/menu_icons.png", 5, 1);
	menuIconWidth = menuIconSprite.getWidth();
	menuIconHeight = menuIconSprite.getHeight();
	windowImage = ResourceLoader.loadImage("/okno.png");
	windowWidth = windowImage.getWidth(); // stanovení šířky okna menu v pixelech
	windowHeight = windowImage.getHeight();// stanovení výšky okna menu v pixelech
  // vyčíslení přesné hodnot x a y umístění okna
	windowX = (Screen.width - windowWidth) >> 1;
	windowY = (Screen.height - windowHeight) >> 1;
  // maximální počet zobrazitelných řádků
	textVisibleLines = (windowHeight - (marginY << 1)) / FontManager.fontHeight;
  // lišta menu
	menuBarSprite = ResourceLoader.loadSprite("/menu_bck.png", 3, 1);
  // stanovení rozměru menu bar
	menuBarTileWidth = menuBarSprite.getWidth();   // šířka lišty z menu
	menuBarHeight = menuBarSprite.getHeight();   // výška lišty z menu
  // střed ikony v menu bar
	menuBarCenterY = (menuBarHeight - menuIconHeight) >> 1;
	iconBarCenterY = (menuBarHeight - iconHeight) >> 1;
  // počet dílů lišty a jejich začátek
	menuBarTileCount = (Screen.width - menuBarTileWidth) / menuBarTileWidth;
	menuBarStartX = (Screen.width - (menuBarTileCount + 1) * menuBarTileWidth) >> 1;
    }
    /**
     * Uvolní ikony menu.
     */
    public static void releaseMenuIcons() 
    {
	// Only the menu icon sprite is dropped; the window image and menu bar stay loaded, and
	// loadMenuLayout must run again before the menu icons are used.
	menuIconSprite = null;
	System.gc();
    }
    /**
     * Needs applyResolutionLayout to have set stripWidth and stripUnit and Screen to hold the
     * final size, because the back buffer and every prebuilt strip are sized from them.
     */
    public static void loadGameResources() 
    {
	Trace.enter("> Resources.loadGameResources()");
	digitFontSmall = ResourceLoader.loadImage("/num1.png");
	digitFontMedium = ResourceLoader.loadImage("/num2.png");
	digitFontLarge = ResourceLoader.loadImage("/num3.png");
	tileSprite = ResourceLoader.loadSprite("/tiles.png", 10, 7);
	// Offscreen image the size of the screen.
	backBuffer = Image.createImage(Screen.width, Screen.height);
	backImage = ResourceLoader.loadImage("/back.png");
	backWidth = backImage.getWidth();    // sirka pozadí
	backHeight = backImage.getHeight(); // výška pozadí
	// Places the bottom edge of the background decoration at the middle of the screen: a 320-pixel
	// screen and a 60-pixel image give 100.
	backY = (Screen.height >> 1) - backHeight;         // pozice y pozadí	
	windowSprite1 = ResourceLoader.loadSprite("/win1.png", 3, 1);
	windowSprite2 = ResourceLoader.loadSprite("/win2.png", 2, 1);
	windowSprite3 = ResourceLoader.loadSprite("/win3.png", 2, 1);
	window1Width = windowSprite1.getWidth();
	window2Width = windowSprite2.getWidth();
	window3Width = windowSprite3.getWidth();
	santaSprite = ResourceLoader.loadSprite("/santa.png", 3, 1);
	santaWidth = santaSprite.getWidth();
	santaHeight = santaSprite.getHeight();
	tienSprite = ResourceLoader.loadSprite("/tien.png", 3, 1);
	tienWidth = tienSprite.getWidth();
	tienHeight = tienSprite.getHeight();
	lampImage1 = ResourceLoader.loadImage("/lamp1.png");
	lampImage2 = ResourceLoader.loadImage("/lamp2.png");
	birdImage = ResourceLoader.loadImage("/vtak.png");
	lampWidth1 = lampImage1.getWidth();
	lampWidth2 = lampImage2.getWidth();
	chimneySprite1 = ResourceLoader.loadSprite("/komin1.png", 3, 1);
	chimney1Height = chimneySprite1.getHeight();
	chimney1Width = chimneySprite1.getWidth();
	chimneyImage2 = ResourceLoader.loadImage("/komin2.png");
	chimney2Height = chimneyImage2.getHeight();
	chimney2Width = chimneyImage2.getWidth();
	giftSprite = ResourceLoader.loadSprite("/darceky.png", 3, 1);
	giftWidth = giftSprite.getWidth();
	giftHeight = giftSprite.getHeight();
	lootSprite = ResourceLoader.loadSprite("/loot.png", 2, 1);
	lootSprite.getWidth();
	lootSprite.getHeight();
	pauseImage = ResourceLoader.loadImage("/pause.png");
	pauseWidth = pauseImage.getWidth();
	pauseHeight = pauseImage.getHeight();
	birdFlightSprite = ResourceLoader.loadSprite("/birdFlight.png", 9, 1);
	birdFlightWidth = birdFlightSprite.getWidth();
	birdFlightHeight = birdFlightSprite.getHeight();
	icicleSprite = ResourceLoader.loadSprite("/icicle_small.png", 3, 1);
	icicleWidth = icicleSprite.getWidth();
	icicleHeight = icicleSprite.getHeight();
	goIconSprite = ResourceLoader.loadSprite("/goIco.png", 2, 1);
	goIconSprite.getWidth();
	goIconHeight = goIconSprite.getHeight();   //  výška jedné ikony
	particleSprite = ResourceLoader.loadSprite("/partikle.png", 2, 1);
	// Three tile columns in pixels, e.g. 60 when stripWidth is 20.
	columnEdgeX = 3 * stripWidth;
	// New arrays are made because unloadGameResources sets both to null; grassStrips is never set
	// to null there, so its array is filled again in place.
	pillarStrips = new Image[6];
	roofStrips = new Image[3];
	int i1, i2;
	// předkreslení sloupců dlaždic do obrázků
	for (i1 = 0; i1 < 12; i1++) 
        {
	    // Each strip is one tile wide and eight tiles tall; the solid fill first gives a
	    // background colour to every pixel the tile frames leave transparent.
	    grassStrips[i1] = Image.createImage(stripWidth, stripUnit << 3);
	    Graphics tile;
	    tile = grassStrips[i1].getGraphics();
	    tile.setColor(0x662D91);
	    tile.fillRect(0, 0, stripWidth, stripUnit << 3);
	    for (i2 = 0; i2 < 8; i2++) 
            {
		// Frame for tile i2 of strip i1, painted at y = i2 * stripUnit, so the tiles stack with no
		// gaps.
		tileSprite.setFrame(grassStripFrames[(i1 << 3) + i2]);
		tileSprite.setPosition(0, i2 * stripUnit);
		tileSprite.paint(tile);
	    }
	}
	for (i1 = 0; i1 < 3; i1++) 
        {
	    // Roof strips are three tiles tall, with frames from roofStripFrames row i1.
	    roofStrips[i1] = Image.createImage(stripWidth, stripUnit * 3);
	    Graphics tile;
	    tile = roofStrips[i1].getGraphics();
	    tile.setColor(0x662D91);
	    tile.fillRect(0, 0, stripWidth, stripUnit * 3);
	    for (i2 = 0; i2 < 3; i2++) 
            {
		tileSprite.setFrame(roofStripFrames[i1 * 3 + i2]);
		tileSprite.setPosition(0, i2 * stripUnit);
		tileSprite.paint(tile);
	    }
	}
	for (i1 = 0; i1 < 6; i1++) 
        {
	    // Pillar strips are seven tiles tall and are filled with a different background colour
	    // from the grass and roof strips.
	    pillarStrips[i1] = Image.createImage(stripWidth, stripUnit * 7);
	    Graphics tile;
	    tile = pillarStrips[i1].getGraphics();
	    tile.setColor(0x81469E);
	    tile.fillRect(0, 0, stripWidth, stripUnit * 7);
	    for (i2 = 0; i2 < 7; i2++) 
            {
		tileSprite.setFrame(pillarStripFrames[i1 * 7 + i2]);
		tileSprite.setPosition(0, i2 * stripUnit);
		tileSprite.paint(tile);
	    }
	}
	pillarImage = ResourceLoader.loadImage("/pillar.png");
	pillarWidth = pillarImage.getWidth();
	pillarHeight = pillarImage.getHeight();
	tagImage = ResourceLoader.loadImage("/tag.png");   // obrázek
	// The tag sizes are set only when the image loaded; otherwise they keep their previous values.
	if (tagImage != null) 
        {
	    tagWidth = tagImage.getWidth();   // šířka
	    tagHeight = tagImage.getHeight();   // výška
	    // Centres the tag vertically in a three-tile roof strip: stripUnit 20 and a 40-pixel tag
	    // give (60 - 40) / 2 = 10.
	    tagY = ((3 * stripUnit) - tagHeight) >> 1;  // vertikální posun kartičky  
	}
	Trace.exit("< Resources.loadGameResources()");
    }
    /**
     * Uvolní pozůstatek obrázků při čisění ve hře
     */
    public static void unloadGameResources() 
    {
	// Setting the references to null lets System.gc reclaim the images; grassStrips, backImage,
	// the third window sprite and several other fields keep theirs.
	Trace.enter("> Resources.loadGameResources()");
	digitFontSmall = null;
	digitFontMedium = null;
	digitFontLarge = null;
	backBuffer = null;
	splashImage = null;
	lampImage1 = null;
	lampImage2 = null;
	birdImage = null;
	pauseImage = null;
	windowSprite1 = null;
	windowSprite2 = null;
	santaSprite = null;
	tienSprite = null;
	tileSprite = null;
	chimneySprite1 = null;
	chimneyImage2 = null;
	giftSprite = null;
	birdFlightSprite = null;
	icicleSprite = null;
	pillarStrips = null;
	roofStrips = null;
	System.gc();
    }
    /**
     * Kreslí úvodní screen v SP
     */
    public static void drawSplash(Graphics g) 
    {
	// The whole screen is cleared first, so when no splash image is set the result is simply an
	// empty screen.
	g.setClip(0, 0, Screen.width, Screen.height);
	g.setColor(0x00000000);
	g.fillRect(0, 0, Screen.width, Screen.height);
	if (splashImage == null) return;
	// Centres the splash image on the screen.
	int x = (Screen.width - splashImage.getWidth()) / 2;
	int y = (Screen.height - splashImage.getHeight()) / 2;
	g.drawImage(splashImage, x, y, Graphics.LEFT | Graphics.TOP);
    } //konec kresleni SP
    /**
     * Kreslí hodiny
     */
    public static void drawClock(Graphics g) 
    {
	// Only frame 0 of the clock sprite is drawn, centred on the screen; loadIconsAndClock must
	// have run first.
	clockSprite.setFrame(0);
	clockSprite.setPosition((Screen.width - clockWidth) >> 1, (Screen.height - clockHeight) >> 1);
	clockSprite.paint(g);
    }
    /**
     * Vykreslí ikonu pauzy
     */
    public static void drawPauseIcon(Graphics g) 
    {
	if (pauseImage == null) return;
	// The clip is limited to the bottom-right corner the icon covers; anchor 0 counts as top-left,
	// so the icon's corner meets the screen's corner.
	g.setClip(Screen.width - pauseWidth, Screen.height - pauseHeight, pauseWidth, pauseHeight);
	g.drawImage(pauseImage, Screen.width - pauseWidth, Screen.height - pauseHeight, 0);
    }
    /**
     * Provádí vlastní vykreslení okna
     */
    public static void drawWindowFrame(Graphics g) 
    {
	if (windowImage == null) return;
	// Leaves the clip set to the window, so later drawing is confined to it until a caller resets
	// the clip.
	g.setClip(windowX, windowY, windowWidth, windowHeight);
	g.drawImage(windowImage, windowX, windowY, 0);
    }
    /**
     * Nastaví oblast vykreslování v rámci zadaného okna
     */
    public static void setWindowClip(Graphics g) 
    {
	g.setClip(windowX, windowY, windowWidth, windowHeight);
    }
    /**
     * Kreslí ikonu zadaného snímku
     */
    public static void drawIcon(int frame, int x, int y, Graphics g) 
    {
	// The clip stays on the icon rectangle after the call; anything drawn next must set its own
	// clip.
	g.setClip(x, y, iconWidth, iconHeight);
	iconSprite.setFrame(frame);
	iconSprite.setPosition(x, y);
	iconSprite.paint(g);
    }
    /**
     * Nastaví text k zobrazení a k dispozici
     * 
     * @param text text k zobrazení 
     */
    public static void setText(String text) 
    {
	// Needs loadMenuLayout to have run, since the wrap width and visible line count come from the
	// window size and textVisibleLines.
	MainCanvas.textLayout.reset();
  // zalomíme text
	textLines = null;
	textLines = MainCanvas.textLayout.wrapText(text, windowWidth - (marginX << 1));
	textOffset = 0;
  // maximální posun textu
	maxTextOffset = textLines.size() - 2 - textVisibleLines;
	// The -2 removes the two trailing entries the wrapper adds; hasMoreText becomes true only when
	// the real line count is greater than the visible line count.
	if (maxTextOffset < 0) maxTextOffset = 0;
  // zjistíme, zda se text nevejde celý
	if (textVisibleLines < textLines.size() - 2)
	    hasMoreText = true;
	else
	    hasMoreText = false;
    }
    /**
     *  * Vykreslí text, text a speciální tagy v rámci nápovědy a výsledků
     */
    public static void drawTextLines(Graphics g) 
    {
	// Centring is forced on for this call and switched off again at the end, so other TextLayout
	// users see it off.
	MainCanvas.textLayout.centered = true;
	TextLayout renderer = MainCanvas.textLayout;
	Vector lines = textLines;
	int offset = textOffset;
	int x = windowX + marginX;
	int y = windowY + marginY;
	int width = windowWidth - (marginX << 1);
	int height = windowHeight - (marginY << 1);
	int fontHeight = FontManager.bitmapFont.height;
	// The visible line count here uses the bitmap font's height, while setText used
	// FontManager.fontHeight.
	renderer.visibleLines = height / fontHeight;
	// poslední dva prvky seznamu nejsou řádky textu, poslední nese údaje o řádcích
	int lineCount = lines.size() - 2;
	// The last entry carries per-line data that TextLayout.getField reads by line index to adjust
	// the centring.
	String lineInfo = lines.elementAt(lines.size() - 1).toString();
	// When there are at least as many lines as fit, only a window of them starting at offset is
	// drawn, stopping at whichever comes first, the window or the end of the text.
	if (lineCount >= renderer.visibleLines)
	{
	    for (int line = 0; line < renderer.visibleLines && line + offset < lineCount; line++)
	    {
		int indent;
		if (renderer.centered)
		{
		    String lineText = lines.elementAt(offset + line).toString();
		    // Free width plus the per-line field, halved at the draw call to centre: width 200,
		    // text 120 and field 0 give indent 80, so x + 40.
		    indent = width - FontManager.bitmapFont.stringWidth(lineText) + TextLayout.getField(lineInfo, offset + line);
		}
		else
		{
		    indent = 0;
		}
		// With markup on, drawMarkup receives the line, its index relative to the offset, the loop
		// index and the offset, so it can match tags to lines.
		if (renderer.markupEnabled)
		    renderer.drawMarkup(lines.elementAt(offset + line).toString(), x + indent / 2, y, line - offset, line, offset, g);
		else if (!renderer.markupEnabled)
		    TextLayout.drawText(lines.elementAt(offset + line).toString(), x + indent / 2, y, g);
		// Lines are stacked one bitmap-font height apart, starting at the top margin of the
		// window.
		y += fontHeight;
	    }
	}
	else
	{
	    // When all lines fit, every text line is drawn with no limit from the visible count.
	    for (int line = 0; line < lineCount; line++)
	    {
		int indent;
		if (renderer.centered)
		{
		    String lineText = lines.elementAt(line).toString();
		    indent = width - FontManager.bitmapFont.stringWidth(lineText) + TextLayout.getField(lineInfo, line);
		}
		else
		{
		    indent = 0;
		}
		if (renderer.markupEnabled)
		    renderer.drawMarkup(lines.elementAt(offset + line).toString(), x + indent / 2, y, line - offset, line, offset, g);
		else if (!renderer.markupEnabled)
		    TextLayout.drawText(lines.elementAt(offset + line).toString(), x + indent / 2, y, g);
		y += fontHeight;
	    }
	}
	// Resets the flag set at the top of the method.
	MainCanvas.textLayout.centered = false;
    }
    /**
     * Kreslí ikonu (snímek 13) nahoře v okně menu
     */
    public static void drawTopIcon(Graphics g) 
    {
	// Draws frame 13 of the icon sprite centred across the screen, touching the top edge of the
	// window.
	g.setClip((Screen.width - iconWidth) >> 1, windowY, iconWidth, iconHeight);
	iconSprite.setFrame(13);
	iconSprite.setPosition((Screen.width - iconWidth) >> 1, windowY);
	iconSprite.paint(g);
    }
    /**
     * Kreslí ikonu (snímek 12) u dolní části okna menu
     */
    public static void drawBottomIcon(Graphics g) 
    {
	// Frame 12, centred across the screen, its bottom aligned with the bottom edge of the window.
	g.setClip((Screen.width - iconWidth) >> 1, windowY + windowHeight - iconHeight, iconWidth, iconHeight);
	iconSprite.setFrame(12);
	iconSprite.setPosition((Screen.width - iconWidth) >> 1, windowY + windowHeight - iconHeight);
	iconSprite.paint(g);
    }
    /**
     * Zjistí, zda bod leží v levé zóně pod horizontem
     */
    public static boolean isOnLeftSideButton(int x, int y) 
    {
	// All three side-zone tests need y strictly between horizonY and the screen bottom. With width
	// 240, sideOffset 20 and 30-pixel icons, left covers x 1 to 49, the centre 51 to 189 and right
	// 191 to 239, so x = 50 and x = 190 are in no zone.
	if (y < Screen.height && y > horizonY && x < sideOffset + iconWidth && x > 0)
	    return true;
	else
	    return false;
    }
    /**
     * Zjistí, zda bod leží v pravé zóně pod horizontem
     */
    public static boolean isOnRightSideButton(int x, int y) 
    {
	// Mirror of the left zone, measured from the right screen edge.
	if (y < Screen.height && y > horizonY && x < Screen.width && x > Screen.width - sideOffset - iconWidth)
	    return true;
	else
	    return false;
    }
    /**
     * Zjistí, zda bod leží ve střední zóně pod horizontem
     */
    public static boolean isInCenterZone(int x, int y) 
    {
	// Lies strictly between the two side zones, so it never overlaps them.
	if (y < Screen.height && y > horizonY && x < Screen.width - sideOffset - iconWidth && x > sideOffset + iconWidth)
	    return true;
	else
	    return false;
    }
    /**
     * Zjistí, zda bod leží v levé dolní části okna
     */
    public static boolean isInLowerLeftZone(int x, int y) 
    {
	// Row one icon tall, lifted by twice marginY from the window bottom; window at y 50, 200 tall,
	// 30-pixel icons and marginY 10 give yPos 200 and y from 201 to 229.
	int yPos = windowY + windowHeight - iconHeight - (marginY << 1);
	if (y > yPos && y < yPos + iconHeight && x > 0 && x < (Screen.width >> 1))
	    return true;
	else
	    return false;
    }
    /**
     * Zjistí, zda bod leží v pravé dolní části okna
     */
    public static boolean isInLowerRightZone(int x, int y) 
    {
	int yPos = windowY + windowHeight - iconHeight - (marginY << 1);
	// Same band as the left zone; x = Screen.width / 2 itself falls in neither half.
	if (y > yPos && y < yPos + iconHeight && x > (Screen.width >> 1) && x < Screen.width)
	    return true;
	else
	    return false;
    }
    /**
     * Kreslí levou ikonu
     */
    public static void drawLeftMenuIcon(int frame, Graphics g) 
    {
	// The bar top is horizonY - menuBarCenterY, and adding iconBarCenterY centres the icon
	// vertically inside the bar.
	g.setClip(sideOffset, horizonY - menuBarCenterY + iconBarCenterY, iconWidth, iconHeight);
	iconSprite.setFrame(frame);
	iconSprite.setPosition(sideOffset, horizonY - menuBarCenterY + iconBarCenterY);
	iconSprite.paint(g);
    }
    /**
     * Kreslí pravou ikonu
     */
    public static void drawRightMenuIcon(int frame, Graphics g) 
    {
	// Mirrors the left icon, inset by sideOffset from the right edge.
	g.setClip(Screen.width - iconWidth - sideOffset, horizonY - menuBarCenterY + iconBarCenterY, iconWidth, iconHeight);
	iconSprite.setFrame(frame);
	iconSprite.setPosition(Screen.width - iconWidth - sideOffset, horizonY - menuBarCenterY + iconBarCenterY);
	iconSprite.paint(g);
    }
    /**
     * Kreslí lištu menu
     */
    public static void drawMenuBar(Graphics g) 
    {
	// Resets the clip so earlier clipped drawing cannot hide parts of the bar; it is reset again
	// at the end for whatever is drawn next.
	g.setClip(0, 0, Screen.width, Screen.height);
  // levý díl lišty
	menuBarSprite.setFrame(0);
	// The bar is drawn at horizonY - menuBarCenterY so that its menu icon offset lines up with
	// horizonY.
	menuBarSprite.setPosition(menuBarStartX, horizonY - menuBarCenterY);
	menuBarSprite.paint(g);
  // uprostred
	for (int i = 0; i < menuBarTileCount - 1; i++) 
        {
	    // Middle tiles fill the gap between the two end tiles; with menuBarTileCount 5 and
	    // 40-pixel tiles this paints four, from start + 40 to start + 160.
	    menuBarSprite.setFrame(1);
	    menuBarSprite.setPosition(menuBarStartX + menuBarTileWidth + i * menuBarTileWidth, horizonY - menuBarCenterY);
	    menuBarSprite.paint(g);
	}
  // pravý díl lišty
	menuBarSprite.setFrame(2);
	// The right end tile sits at tile slot menuBarTileCount, directly after the last middle tile.
	menuBarSprite.setPosition(menuBarStartX + menuBarTileCount * menuBarTileWidth, horizonY - menuBarCenterY);
	menuBarSprite.paint(g);
  // obnovení ořezu
	g.setClip(0, 0, Screen.width, Screen.height);
    }
    /**
     * Vybere sadu číslic
     */
    static final void selectDigitFont(int digitFont) 
    {
	// Values 0, 1 and 2 each choose a font image, its glyph string and its column count; any other
	// value keeps the previous choice, and the glyph size is still worked out again below.
	if (digitFont == 0) 
        {
	    currentDigitFont = digitFontSmall;
	    digitGlyphs = "0123456789m";
	    digitGlyphColumns = 11;
	}
	if (digitFont == 1) 
        {
	    currentDigitFont = digitFontMedium;
	    digitGlyphs = "0123456789x";
	    digitGlyphColumns = 11;
	}
	if (digitFont == 2) 
        {
	    currentDigitFont = digitFontLarge;
	    digitGlyphs = "0123456789mx";
	    digitGlyphColumns = 12;
	}
	// Glyphs are taken to share one width, as the image width divided by the columns: a 240-pixel
	// image with 12 columns gives 20 pixels; the height covers one row.
	digitCharWidth = (currentDigitFont.getWidth()) / digitGlyphColumns;
	digitCharHeight = currentDigitFont.getHeight();
    }
    /**
     * Vypíše číselný řetězec pomocí vybraného fontu
     */
    public static void drawDigits(String val, int x, int y, int digitFont, Graphics g) 
    {
	// Draws with whatever selectDigitFont chose last, which it must have been called to set; the
	// digitFont argument is not read here. Each character of val is expected to appear in the
	// current glyph string.
	int l = val.length();
	int i, dx = x;
	int digitsWidth = digitCharWidth;
	for (i = 0; i < l; i++) 
	{
	    char c = val.charAt(i);
	    // Turns the glyph index into a column and row of the sheet: index 7 with 11 columns gives
	    // column 7, row 0.
	    int n = digitGlyphs.indexOf(c);
	    int xp = n % digitGlyphColumns;
	    int yp = n / digitGlyphColumns;
	    g.setClip(dx, y, digitCharWidth, digitCharHeight);
	    // The clip shows one glyph cell at dx, and the whole sheet is moved left and up so the
	    // chosen cell lands in it; the clip is left on the last glyph.
	    g.drawImage(currentDigitFont, dx - xp * digitCharWidth, y - yp * digitCharHeight, Graphics.LEFT | Graphics.TOP);
	    dx += digitsWidth;
	}
    }
    /**
     * Zjistí zda je zadaná souřadnice zapoziční do levého okna obrazovky pod
     * líniece horizontu
     */
    public static boolean isInLeftHalfBelowHorizon(int x, int y) 
    {
	// Unlike the side zones there is no lower bound on y or x here, and x equal to half the width
	// belongs to neither half.
	if (x < (Screen.width >> 1) && y > horizonY)
	    return true;
	else
	    return false;
    }
    /**
     * Zjistí zda je zadaná souřadnice zapoziční do pravého okna obrazovky pod
     * línieou horizontu
     */
    public static boolean isInRightHalfBelowHorizon(int x, int y) 
    {
	if (x > (Screen.width >> 1) && y > horizonY)
	    return true;
	else
	    return false;
    }
    /**
     * Vyhodnotí rozměry okna a aplikuje korekci
     */
    public static void applyResolutionLayout(int width, int height) 
    {
	// Only exact screen sizes are recognised, each fully setting every metric; for any other size
	// all metrics keep their earlier values.
	if (width == 128 && height == 128) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 20;
	    listItemHeight = 20;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 105;
	    sideOffset = 10;
	    stripWidth = 10;
	    stripUnit = 10;
	    hintLineHeight = 14;
	    labelGap = 14;
	    bottomGap = 20;
	    maxY = 80;
	}
	if (width == 128 && height == 160) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 20;
	    listItemHeight = 20;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 140;
	    sideOffset = 15;
	    stripWidth = 10;
	    stripUnit = 10;
	    hintLineHeight = 14;
	    labelGap = 14;
	    bottomGap = 10;
	    maxY = 110;
	}
	if (width == 176 && height == 208) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 20;
	    listItemHeight = 20;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 183;
	    sideOffset = 20;
	    stripWidth = 15;
	    stripUnit = 15;
	    hintLineHeight = 14;
	    labelGap = 14;
	    bottomGap = 15;
	    maxY = 150;
	}
	if (width == 176 && height == 220) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 20;
	    listItemHeight = 20;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 185;
	    sideOffset = 20;
	    stripWidth = 15;
	    stripUnit = 15;
	    hintLineHeight = 14;
	    labelGap = 14;
	    bottomGap = 15;
	    maxY = 150;
	}
	if (width == 240 && height == 300) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 260;
	    sideOffset = 20;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 220;
	}
	if (width == 240 && height == 320) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 15;
	    horizonY = 280;
	    sideOffset = 20;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 230;
	}
	if (width == 240 && height == 348) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 15;
	    horizonY = 290;
	    sideOffset = 10;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 270;
	}
	if (width == 240 && height == 400) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 15;
	    horizonY = 350;
	    sideOffset = 20;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 330;
	}
	if (width == 240 && height == 432) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 15;
	    horizonY = 370;
	    sideOffset = 10;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 350;
	}
	if (width == 320 && height == 240) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 200;
	    sideOffset = 10;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 40;
	    maxY = 150;
	}
	if (width == 320 && height == 480) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 15;
	    horizonY = 440;
	    sideOffset = 20;
	    stripWidth = 20;
	    stripUnit = 20;
	    hintLineHeight = 40;
	    labelGap = 40;
	    bottomGap = 20;
	    maxY = 400;
	}
	if (width == 360 && height == 640) 
	{
	    lineHeight = 30;
	    itemHeight = 36;
	    iconSpacing = 40;
	    listItemHeight = 30;
	    topInset = 0;
	    marginX = 10;
	    marginY = 10;
	    horizonY = 550;
	    sideOffset = 20;
	    stripWidth = 30;
	    stripUnit = 30;
	    hintLineHeight = 60;
	    labelGap = 60;
	    bottomGap = 0;
	    maxY = 500;
	}
	if (width == 480 && height == 640) 
	{
	    lineHeight = 40;
	    itemHeight = 80;
	    iconSpacing = 80;
	    listItemHeight = 60;
	    topInset = 20;
	    marginX = 30;
	    marginY = 30;
	    horizonY = 560;
	    sideOffset = 20;
	    stripWidth = 40;
	    stripUnit = 40;
	    hintLineHeight = 80;
	    labelGap = 80;
	    bottomGap = 0;
	    maxY = 500;
	}
	if (width == 480 && height == 696) 
	{
	    lineHeight = 40;
	    itemHeight = 80;
	    iconSpacing = 80;
	    listItemHeight = 60;
	    topInset = 20;
	    marginX = 30;
	    marginY = 30;
	    horizonY = 600;
	    sideOffset = 10;
	    stripWidth = 40;
	    stripUnit = 40;
	    hintLineHeight = 80;
	    labelGap = 80;
	    bottomGap = 0;
	    maxY = 500;
	}
	if (width == 480 && height == 800) 
	{
	    lineHeight = 40;
	    itemHeight = 80;
	    iconSpacing = 80;
	    listItemHeight = 60;
	    topInset = 20;
	    marginX = 30;
	    marginY = 30;
	    horizonY = 690;
	    sideOffset = 30;
	    stripWidth = 40;
	    stripUnit = 40;
	    hintLineHeight = 80;
	    labelGap = 80;
	    bottomGap = 0;
	    maxY = 650;
	}
	if (width == 480 && height == 854) 
	{
	    lineHeight = 40;
	    itemHeight = 80;
	    iconSpacing = 80;
	    listItemHeight = 60;
	    topInset = 20;
	    marginX = 30;
	    marginY = 30;
	    horizonY = 750;
	    sideOffset = 30;
	    stripWidth = 40;
	    stripUnit = 40;
	    hintLineHeight = 80;
	    labelGap = 80;
	    bottomGap = 0;
	    maxY = 700;
	}
	// The derived values read Screen rather than the arguments: a 240x320 screen with horizonY 280
	// gives a bottom panel of 40.
	bottomPanelHeight = Screen.height - horizonY;
	contentHeight = horizonY;
	// With 20-pixel tiles on a 240x320 screen this gives 16 rows and 240 / 20 + 2 = 14 columns.
	rowCount = Screen.height / stripUnit;
	visibleColumns = (Screen.width / stripWidth) + 2;
    }
} // konec
