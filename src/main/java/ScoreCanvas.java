/*
 * Shows a full-screen table of up to nine scores, lets the player type text into one or two fields
 * with a letter wheel, keeps the rows in a record store and exchanges them with an HTTP score
 * service. Seven parallel arrays indexed [aktZaznam][row] hold the rows and are the shared state
 * that paint, the key handlers, insertRec, the record-store methods and the network helpers all
 * read or write. keyPressed and pointerPressed act according to stav, and setState changes stav.
 * setState also picks the message text and starts or stops the animation thread whose run loop
 * repaints. Network work runs on SSCSubmit and SSCSync threads through the static helpers below,
 * and every request is the service URL plus a scrambled, hex-encoded command string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Every insert or shift must move all seven row arrays together, or a row's name, score, rank and
 * flags stop describing the same entry.
 */
public final class ScoreCanvas extends Canvas implements Runnable {

    /**
     * run loops only while this field still refers to the running thread, so setting it to null or
     * to a new thread ends the old loop after its current pass.
     */
    private Thread thSmetkuj = null;
    private Font m_fntAkt = null;
    private java.util.Vector vItems = null;
    private ThiefDashMidlet m_main = null;
    /**
     * sbBuff is the first edit field and odkazBuffer the second; beginEdit and the table's
     * right-key handler replace them with new buffers rather than clearing them.
     */
    private java.lang.StringBuffer sbBuff = new java.lang.StringBuffer();
    private java.lang.StringBuffer odkazBuffer = new java.lang.StringBuffer();
    /**
     * Toggled on every pass of run in stav 0 and 1, which makes the cursor blink.
     */
    private boolean blsKurzor = false;
    private String znak = null;
    private String m_menoHrac = null;
    /**
     * iAkt selects the field that receives letters and deletions: 0 for sbBuff, 1 for odkazBuffer.
     */
    private int iAkt = 0;
    /**
     * aktZaznam is the first index into every row array and the suffix of the record store name
     * "HS" + aktZaznam; with zaznamovPocet at 1 the LEFT and RIGHT guards keep it at 0.
     */
    public int aktZaznam = 0;
    /**
     * iSmkUr is the cursor position in the active field; beginEdit, appendChar and backspace keep
     * it equal to that field's length, and appendChar never lets it pass 8.
     */
    private int iSmkUr = 0;
    /**
     * Selected row, kept between 0 and 8 by the up and down handlers.
     */
    public int aktRiadok = 0;
    private int znakZOZoffset = 0;
    private int zaznamovPocet = 0;
    private int tlVlavo = 0;
    private int tlVpravo = 0;
    private int vyskaRiadku = 0;
    public int labelY = 0;
    private int labelX = 0;
    public int lgaY = 0;
    private int poleX = 0;
    private int poleSirka = 0;
    private int letDopLoopLabelY = 0;
    private int letDopLoopLabelX = 0;
    private int letDopLoopPoleY = 0;
    private int letDopLoopPoleX = 0;
    private int letDopLoopPoleSirka = 0;
    /**
     * stav 0 and 1 edit one or two fields, 2 shows the table, 3, 5 and 8 show a message over a
     * moving checkered strip, and 4, 6 and 7 show a static message that waits for the right key.
     */
    private int stav = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int gridAX = 0;
    private int gridTX = 0;
    private int gridTY = 0;
    private int gridW = 0;
    private int gridC1 = 0xffffff;
    private int gridNW = 0;
    private int m_x = 0;
    private int m_y = 0;
    private int tableW = 0;
    private int tableH = 0;
    /**
     * pointerReleased indexes these 27 entries with presX; the last entry is a space.
     */
    private String item_keys[]
            = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
        "A", "S", "D", "F", "G", "H", "J", "K", "L",
        "Z", "X", "C", "V", "B", "N", "M", " "};
    private int sirkaMenu;
    private int vyskaMenu;
    /**
     * The value -99 means no letter is pending, and pointerReleased appends a letter only when
     * presX holds something else.
     */
    private int presX = -99;
    private long lastPressed = 0;
    /**
     * recID holds the server id of each row, or -1 when the row has none; submitClass and
     * findRowById match server rows by it.
     */
    private int[][] recID = null;
    /**
     * poradie holds the rank shown beside each row, or -1 when the rank is unknown; insertRec
     * renumbers it and submitClass fills the -1 entries from the server.
     */
    private int[][] poradie = null;
    /**
     * Rows marked here are counted by countRec; the number of marked rows limits both insertRec's
     * pruning and how many server rows submitClass accepts.
     */
    private boolean[][] zaznamZaznamenany = null;
    private boolean[][] zaznamUpravitelny = null;
    private String[][] menoHrac = null;
    private String[][] heslo = null;
    private int[][] skore = null;
    /**
     * Static and stored as the last item of the saved record, so the last name entered prefills
     * the next new score, even in a new instance.
     */
    private static String skoreMenoPokus = "";
    /**
     * Indices into ThiefDashMidlet.mainScreen.screenTexts for the labels and the message screens.
     */
    private static int peText = 0;
    private static int peMeno = 1;
    private static int peSkore = 2;
    private static int peZrusit = 5;
    private static int peSubmit = 6;
    private static int peKonec = 7;
    private static int peCloseDisc = 8;
    private static int peSynch = 9;
    private static int peSubmitSuccess = 10;
    private static int peZaznamenane = 12;
    /**
     * Set during paint to the y of the letter wheel; pointerPressed treats taps below it as wheel
     * taps.
     */
    private static int menuPlusPocMH = 0;

    /**
     * Returns how many of the nine rows in the current table are marked as recorded, from 0 to 9.
     */
    private int countRec() {
        int ret = 0;
        for (int i = 8; i >= 0; i--) {
            if (zaznamZaznamenany[aktZaznam][i]) {
                ret++;
            }
        }
        return ret;
    }

    /**
     * A score is refused when it is zero or negative, or when it does not beat row 8 while at
     * least four rows are recorded. For example, if row 8 holds 120 and four rows are recorded,
     * 120 is refused and 121 is accepted.
     */
    public final boolean canAccept(int nSkore) {
        if (skore[aktZaznam][8] >= nSkore && countRec() >= 4) {
            return false;
        }
        if (nSkore <= 0) {
            return false;
        }
        return true;
    }
    private boolean mButonA;
    private boolean mButonB;
    /**
     * Static, so a ScoreCanvas constructed with a ScoreService-URL application property changes
     * the URL for all later requests; each request appends a hex command to it.
     */
    private static String serviceURL = "http://scores.example/scoreservice.php?a=";
    /**
     * A service reply that starts with okMsg counts as success and one that starts with errMsg as
     * failure; both are five characters long, which httpGet's short read relies on.
     */
    private static String okMsg = "ss:OK";
    private static String errMsg = "ss:ER";
    /**
     * One record id per table; -1 until saveRecords first adds the record, after which later saves
     * overwrite that record.
     */
    private int[] mRID = null;
    /**
     * Any exception in this body is swallowed, so a failure part way through leaves the fields set
     * after it at their defaults.
     */
    public ScoreCanvas(String meno, ThiefDashMidlet main, Font f, int nL, int nR, int ax1, int ny, int gbw, int csW, int csH, int actW, int acX) {
        this.setFullScreenMode(true);
        try {
            this.m_menoHrac = meno;
            m_main = main;
            String url = main.getAppProperty("ScoreService-URL");
            if (url != null) {
                serviceURL = url;
            }
            m_fntAkt = f;
            // Starts on the table screen without calling setState, so no animation thread runs
            // until showNotify applies the state.
            stav = 2;
            zaznamovPocet = 1;

            m_x = 20;
            m_y = gbw;
            tableW = csW;
            tableH = csH;
            screenWidth = actW;
            screenHeight = acX;
            // Ten columns across the width less 20; for example a width of 240 gives 22, and
            // vyskaMenu is then 132.
            sirkaMenu = (actW - 20) / 10;
            vyskaMenu = 6 * sirkaMenu;

            tlVlavo = Math.abs(nL);
            tlVpravo = Math.abs(nR);
            znak = "";
            // Integer division makes this a multiple of 5; for example a width of 240 gives 240 /
            // 50 = 4, times 5 = 20 pixels per strip cell.
            gridNW = this.getWidth() / 50 * 5;
            mRID = new int[zaznamovPocet];
            recID = new int[zaznamovPocet][9];
            poradie = new int[zaznamovPocet][9];
            zaznamZaznamenany = new boolean[zaznamovPocet][9];
            zaznamUpravitelny = new boolean[zaznamovPocet][9];
            menoHrac = new String[zaznamovPocet][9];
            heslo = new String[zaznamovPocet][9];
            skore = new int[zaznamovPocet][9];
            // Each empty row gets rank j + 1, the name " ", score 0, no server id, and is marked
            // editable and not recorded.
            for (int i = 0; i < zaznamovPocet; i++) {
                mRID[i] = -1;
                for (int j = 0; j < 9; j++) {
                    recID[i][j] = -1;
                    poradie[i][j] = j + 1;
                    menoHrac[i][j] = " ";
                    heslo[i][j] = "";
                    skore[i][j] = 0;
                    zaznamZaznamenany[i][j] = false;
                    zaznamUpravitelny[i][j] = true;
                }
            }
            // Must run after the defaults are set, because when no store exists loadRecords saves
            // these defaults and so creates it.
            loadRecords();
            aktZaznam = 0;
            FontManager.enableBitmapFont();
            // Row height is the font height plus 6, which leaves 3 pixels of padding above and
            // below the text.
            vyskaRiadku = (FontManager.fontHeight + 6);
            setBoxX(10);
            setLabelY(0);
            setSecondX(10);
            setSecondY(lgaY + vyskaRiadku + FontManager.fontHeight);
            // When the second field ends above the bottom of the table area (gbw + csH), the
            // leftover height is split into thirds and used as gaps above the first label and
            // before the second. For example, gbw 20, csH 200 and a bottom at 100 give a leftover
            // of 120 and gaps of 40.
            int spodok = letDopLoopPoleY + vyskaRiadku;
            if (spodok < gbw + csH) {
                int odsadenie = (gbw + csH - spodok) / 3;
                setLabelY(odsadenie);
                setSecondY(odsadenie * 2 + vyskaRiadku + FontManager.fontHeight);
            }
            // Fields take three quarters of the width; for example 240 - (240 >> 2) = 180.
            poleSirka = actW - (actW >> 2);
            letDopLoopPoleSirka = actW - (actW >> 2);
            // The strip is inset by one cell plus 2 pixels from the left, sits two cells plus 2
            // pixels above the bottom, and is narrower than the screen by two cells plus 4 pixels.
            gridTX = 2 + gridNW;
            gridTY = acX - (gridNW << 1) - 2;
            gridW = actW - (gridNW << 1) - 4;
            LetterWheel.initWheel(csW);
        } catch (Exception e) {
        }
    }

    /**
     * Only repaints; the layout computed in the constructor is not recomputed for the new size.
     */
    protected final void sizeChanged(int w, int h) {
        refresh();
    }

    /**
     * Inserts the score as a recorded, non-editable row prefilled with the last entered name;
     * insertRec moves aktRiadok to that row, and the first field then opens on its name.
     * setState(0) comes first so the cursor thread is running.
     */
    public final void addScore(int nSkore) {
        if (canAccept(nSkore)) {
            setState(0);
            insertRec(-1, skoreMenoPokus, "", nSkore, true, false);
            beginEdit(menoHrac[aktZaznam][aktRiadok], heslo[aktZaznam][aktRiadok], 0);
        }
    }

    /**
     * serviceRepaints blocks until the pending paint finishes, so callers continue only after the
     * frame is drawn.
     */
    public final void refresh() {
        repaint();
        this.serviceRepaints();
    }

    public final void paint(Graphics g) {

        switch (stav) {
            case 0:
            case 1: {
                m_main.paintScreen(g);
                g.setFont(m_fntAkt);
                // The first field shows a cursor only while it is the active field and the blink
                // phase is on.
                boolean activeField = (iAkt == 0);

                ThiefDashMidlet.drawMenuFrame(g);
                g.setColor(0xffffff);
                FontManager.bitmapFont.drawString(g, labelX, labelY, ThiefDashMidlet.mainScreen.screenTexts[0]);
                m_main.drawFrame(g, poleX, lgaY, poleSirka, vyskaRiadku);
                FontManager.bitmapFont.drawString(g, poleX + 3, lgaY + 3, sbBuff.toString());
                if (activeField
                        && blsKurzor) {
                    // The cursor sits just after the end of the text, 3 pixels in from the frame,
                    // and spans one line of the bitmap font.
                    int kurzorX = poleX + 3 + FontManager.bitmapFont.stringWidth(sbBuff.toString());
                    g.drawLine(kurzorX, lgaY + 3, kurzorX, lgaY + 3 + FontManager.bitmapFont.height);
                }

                // The wheel goes two text lines below the first field; in stav 1 it is moved below
                // the second field, and menuPlusPocMH follows it so taps still line up.
                LetterWheel.setWheelY(menuPlusPocMH = lgaY + 3 + (FontManager.bitmapFont.height << 1));
                if (this.stav == 1) {
                    g.setFont(m_fntAkt);
                    boolean letViewActive = (iAkt == 1);

                    g.setColor(0xffffff);
                    FontManager.bitmapFont.drawString(g, letDopLoopLabelX, letDopLoopLabelY, ThiefDashMidlet.mainScreen.screenTexts[peMeno]);
                    m_main.drawFrame(g, letDopLoopPoleX, letDopLoopPoleY, letDopLoopPoleSirka, vyskaRiadku);
                    FontManager.bitmapFont.drawString(g, letDopLoopPoleX + 3, letDopLoopPoleY + 3, odkazBuffer.toString());

                    if (letViewActive && blsKurzor) {
                        int kurzorX = letDopLoopPoleX + 3 + FontManager.bitmapFont.stringWidth(odkazBuffer.toString());
                        g.drawLine(kurzorX, letDopLoopPoleY + 3, kurzorX, letDopLoopPoleY + 3 + FontManager.bitmapFont.height);
                    }
                    LetterWheel.setWheelY(menuPlusPocMH = letDopLoopPoleY + 3 + (FontManager.bitmapFont.height << 1));
                }
                m_main.drawHeader(g, 10);
                // Panel 9 is shown while the active field is empty, because the right key then
                // leaves the editor instead of deleting a character.
                m_main.drawPanel(g, (iSmkUr == 0) ? 9 : 0);
                LetterWheel.drawWheel(g);
                return;
            }
            case 2: {
                g.setClip(0, 0, Screen.width, Screen.height);
                g.setColor(0xffff00);
                g.fillRect(0, 0, 50, 50);
                m_main.paintScreen(g);
                System.out.println("kreslim score table");
                // When the bottom of the selected row would fall below tableH, y0 becomes negative
                // and shifts the table up until that row's bottom meets the edge. For example, h =
                // 20 and aktRiadok = 8 give 180, so with tableH = 150 y0 is -30.
                int w = tableW;
                int h = 6 + m_fntAkt.getHeight();
                int poradieW = 3 + m_fntAkt.stringWidth("999") + 3;
                int y0 = 0;
                if ((h * (aktRiadok + 1)) > tableH) {
                    y0 += tableH - (h * (aktRiadok + 1));
                }
                if (y0 > 0) {
                    System.out.println("sipkaaa");
                }
                // After the translation the visible window starts at -y0, so the clip is placed
                // there to cut drawing to the table area on screen.
                g.translate(m_x, m_y + y0);
                g.setFont(m_fntAkt);
                g.setClip(0, -y0, tableW, tableH);
                boolean flagPV = false;
                boolean flagEV = false;
                // Scores are right-aligned at this x with anchor 24 (TOP | RIGHT); names use
                // anchor 20 (TOP | LEFT) after the rank column.
                int xStr = tableW - 3 - 3;
                // A row is drawn in full when a gap was already drawn above it, when it is the
                // last row, or when the next row's rank is known and at most one higher. Otherwise
                // the row shows "..." in place of its contents. For example, ranks 1, 2, 3, 4, 57
                // turn row 3 into "..." and draw row 4 with rank 57; every later row is then drawn
                // in full.
                for (int i = 0; i < 9; i++) {
                    int y = h * i;
                    if (flagPV
                            || i >= 8
                            || poradie[aktZaznam][i + 1] != -1
                            && poradie[aktZaznam][i + 1] <= poradie[aktZaznam][i] + 1) {
                        m_main.drawButton(g, 0, h * i, w, h, i == aktRiadok);
                        String skoreStr = String.valueOf(skore[aktZaznam][i]);
                        int skoreW = m_fntAkt.stringWidth(skoreStr);
                        if (poradie[aktZaznam][i] != -1) {
                            g.drawString(String.valueOf(poradie[aktZaznam][i]), poradieW - 3, y + 3, 24);
                        }
                        // shorten the name with "..." until it fits between rank and score
                        String meno = menoHrac[aktZaznam][i];
                        // Tries the whole name first, then drops one character at a time and adds
                        // "...", until the measured width is less than the space between rank and
                        // score. For example, "ABCDEFGH" becomes "ABCDEFG...", then "ABCDEF...",
                        // and so on. If even one character plus "..." is too wide, the first three
                        // characters (or fewer) are shown.
                        int maxW = xStr - skoreW - poradieW;
                        int dlzka = meno.length();
                        String zobrazene;
                        int odober = 0;
                        while (true) {
                            if (odober >= dlzka) {
                                zobrazene = meno.substring(0, dlzka < 3 ? dlzka : 3);
                                break;
                            }
                            String skusane = meno.substring(0, dlzka - odober);
                            if (odober > 0) {
                                skusane = skusane.concat("...");
                            }
                            if (FontManager.measureWidth(skusane) < maxW) {
                                zobrazene = skusane;
                                break;
                            }
                            odober++;
                        }
                        g.drawString(zobrazene, poradieW, y + 3, 20);
                        g.drawString(skoreStr, xStr, y + 3, 24);
                    } else {
                        m_main.drawButton(g, 0, y, w, h, i == aktRiadok);
                        g.drawString("...", poradieW, y + 3, 20);
                        flagPV = true;
                        // flagEV records whether the selected row is the gap row, which changes
                        // the panel chosen below.
                        flagEV = (i == aktRiadok);
                    }

                }
                // Undoes the translation and widens the clip back to the whole screen before the
                // header and panel are drawn.
                g.translate(-m_x, -m_y - y0);
                g.setClip(0, 0, screenWidth, screenHeight);

                m_main.drawHeader(g, 10);
                // Panel 6 is used for a row that is not editable and is not the gap row; every
                // other case uses panel 11.
                m_main.drawPanel(g, !zaznamUpravitelny[aktZaznam][aktRiadok] && !flagEV ? 6 : 11);
                return;
            }
            case 3:
            case 5:
            case 8: {
                m_main.paintScreen(g);
                drawList(g);
                // Fills every other gridNW-sized cell along the strip, offset by gridAX. run
                // advances gridAX and wraps it at two cells, which is one full filled-plus-empty
                // period, so the pattern appears to scroll. For example, with gridNW 20 gridAX
                // runs from 0 to 39.
                g.setClip(gridTX, gridTY, gridW, gridNW);
                boolean col = true;
                g.setColor(gridC1);
                for (int i = 0; i <= screenWidth / gridNW; i++) {
                    if (col) {
                        g.fillRect(gridNW * i + gridAX, gridTY, gridNW, gridNW);
                    }
                    col = !col;
                }
                break;
            }
            case 4:
            case 6:
            case 7: {
                m_main.paintScreen(g);
                drawList(g);
                m_main.drawPanel(g, 10);
                return;
            }
            default: {

                break;
            }
        }
    }

    /**
     * Centers the lines vertically: the screen height less the header, panel and margin space,
     * less the text height, is halved above the first line. Every list is drawn without its last
     * two elements; for stav 8 those are the two "0" entries.
     */
    private void drawList(Graphics g) {
        ThiefDashMidlet.drawMenuFrame(g);
        int space = (Screen.height - (MainCanvas.getCellSize() << 1) - (MainCanvas.defaultLevel << 2) - (MainCanvas.defaultLevel << 1)) - (vItems.size() - 2) * FontManager.fontHeight;
        int y = (space >> 1) + (MainCanvas.defaultLevel << 1);
        g.setColor(ThiefDashMidlet.grayColor);
        for (int i = 0; i < vItems.size() - 2; i++) {
            FontManager.drawString(g, (screenWidth - FontManager.measureWidth((String) vItems.elementAt(i))) >> 1, y, (String) vItems.elementAt(i));
            y += FontManager.fontHeight;
        }
    }

    /**
     * The field sits one font line below its label, and lgaY is the field's top.
     */
    public final void setLabelY(int y) {
        FontManager.enableBitmapFont();
        labelY = y;
        lgaY = labelY + FontManager.fontHeight;
    }

    /**
     * The label is drawn 3 pixels right of the field's left edge so it lines up with the text
     * inside the frame.
     */
    public final void setBoxX(int x) {
        poleX = x;
        labelX = poleX + 3;
    }

    public final void setSecondY(int y) {
        letDopLoopLabelY = y;
        letDopLoopPoleY = letDopLoopLabelY + FontManager.fontHeight;
    }

    public final void setSecondX(int x) {
        letDopLoopPoleX = x;
        letDopLoopLabelX = letDopLoopPoleX + 3;
    }

    protected final void keyPressed(int keyCode) {
        // Cleared on every press so the wheel scrolls only while run sees a left or right press
        // set below.
        mButonA = false;
        mButonB = false;
        switch (stav) {
            case 0:
            case 1: {
                lastPressed = 0;
                if (lastPressed + 500 < System.currentTimeMillis()) {
                    int prvok = 9999;
                    // Soft keys skip getGameAction and keep prvok at 9999, so they match no
                    // game-action branch.
                    if (Math.abs(keyCode) != tlVlavo
                            && Math.abs(keyCode) != tlVpravo) {
                        prvok = getGameAction(keyCode);
                    }
                    // The right soft key leaves the editor for the table when the active field is
                    // empty; otherwise it deletes the last character of the active field.
                    if (iSmkUr == 0
                            && Math.abs(keyCode) == tlVpravo) {
                        setState(2);
                        refresh();
                    } else if (Math.abs(keyCode) == tlVpravo) { //backspace
                        switch (iAkt) {
                            case 0: {
                                if (iSmkUr > 0) {
                                    iSmkUr--;
                                    sbBuff.deleteCharAt(iSmkUr);
                                }
                                break;
                            }
                            case 1: {
                                if (iSmkUr > 0) {
                                    iSmkUr--;
                                    odkazBuffer.deleteCharAt(iSmkUr);
                                }
                                break;
                            }
                        }
                    } else {
                        // Matches Canvas game actions (RIGHT 5, LEFT 2, FIRE 8, DOWN 6, UP 1) or
                        // the digit keys 6, 4, 5, 8 and 2 (codes 54, 52, 53, 56, 50). Right and
                        // left only set flags for run to scroll the wheel, and fire appends the
                        // wheel's current letter.
                        if (prvok == 5 || Math.abs(keyCode) == 54) { //right
                            mButonA = true;
                        } else if (prvok == 2 || Math.abs(keyCode) == 52) { //left
                            mButonB = true;
                        } else if (prvok == 8 || Math.abs(keyCode) == 53) {

                            znak = LetterWheel.currentLetter();
                            znakZOZoffset = 0;
                            appendChar(iAkt, true);
                        } else if (prvok == 6 || Math.abs(keyCode) == 56) { //dole
                            if (this.stav == 1) {
                                switch (iAkt) {
                                    case 0: {
                                        beginEdit(sbBuff.toString(), odkazBuffer.toString(), 1);
                                        break;
                                    }
                                }
                            }
                        } else if (prvok == 1 || Math.abs(keyCode) == 50) { //hore
                            if (this.stav == 1) {
                                switch (iAkt) {
                                    case 1: {
                                        beginEdit(sbBuff.toString(), odkazBuffer.toString(), 0);
                                        break;
                                    }
                                }
                            }
                        } else if (Math.abs(keyCode) == tlVlavo) { // select/akcia
                            // In stav 1 the left soft key starts a sync for the row. Otherwise it
                            // stores the typed name in the row and saves the table, with stav at
                            // -1 so paint draws nothing and keys do nothing until setState(2)
                            // shows the table again.
                            if (this.stav == 1) {
                                skoreMenoPokus = menoHrac[aktZaznam][aktRiadok];
                                startSync();
                            } else {
                                stav = -1;
                                menoHrac[aktZaznam][aktRiadok] = sbBuff.toString();
                                skoreMenoPokus = menoHrac[aktZaznam][aktRiadok];
                                saveRecords();
                                setState(2);
                                refresh();
                            }
                        }
                    }
                }
                refresh();
                // After any key in edit mode the press time is stored and the wheel is reset, so
                // each new letter starts from a fresh wheel position.
                lastPressed = System.currentTimeMillis();
                LetterWheel.reset();
                refresh();
                lastPressed = System.currentTimeMillis();
                break;
            }
            case 2: {
                int prvok = 9999;

                if (Math.abs(keyCode) != tlVlavo
                        && Math.abs(keyCode) != tlVpravo) {
                    prvok = getGameAction(keyCode);
                }
                // The right key submits (stav 8 and an SSCSubmit thread) when the row is editable
                // or is the last row with a known rank before an unknown one. For example, if row
                // 4 has rank 5 and row 5 has rank -1, podme is true for row 4.
                if (Math.abs(keyCode) == tlVpravo) { // mame vstupit do editu

                    boolean podme = (this.aktRiadok < 8 && this.poradie[this.aktZaznam][this.aktRiadok] != -1
                            && this.poradie[this.aktZaznam][this.aktRiadok + 1] == -1);
                    if (zaznamUpravitelny[aktZaznam][aktRiadok] || podme) {
                        setState(8);
                        SSCSubmit dScoreResultInput = new SSCSubmit(this);
                        dScoreResultInput.start();
                        return;
                    }
                    if (heslo[aktZaznam][aktRiadok].equals("")) {
                        // reuse the password of the player's other recorded rows if they all agree
                        String meno = menoHrac[aktZaznam][aktRiadok];
                        String najdeneHeslo = null;
                        // For example, if the player's recorded rows hold "", "k" and "k", then
                        // "k" is reused; if they hold "k" and "m", the search gives null.
                        for (int i = 0; i < 9; i++) {
                            if (zaznamZaznamenany[aktZaznam][i]
                                    && menoHrac[aktZaznam][i].equals(meno)
                                    && !heslo[aktZaznam][i].equals("")) {
                                if (najdeneHeslo == null
                                        || najdeneHeslo.equals(heslo[aktZaznam][i])) {
                                    najdeneHeslo = heslo[aktZaznam][i];
                                } else {
                                    najdeneHeslo = null;
                                    break;
                                }
                            }
                        }
                        // With no agreed value, stav 4 shows a message, and its right key opens
                        // the editor on the second field.
                        if (najdeneHeslo == null || najdeneHeslo.equals("")) {
                            setState(4);
                            refresh();
                            return;
                        } else {
                            heslo[aktZaznam][aktRiadok] = najdeneHeslo;
                        }
                    }

                    // The sync thread works on these buffers, so they are loaded from the selected
                    // row before it starts.
                    this.sbBuff = new java.lang.StringBuffer(menoHrac[aktZaznam][aktRiadok]);
                    this.odkazBuffer = new java.lang.StringBuffer(heslo[aktZaznam][aktRiadok]);
                    startSync();
                } else if (Math.abs(keyCode) == tlVlavo) {
                    System.out.println("BEHEHEHEHEHEHEHE");
                    m_main.returnToMainScreen();
                } else if (prvok == 6 || keyCode == 56) { //dole
                    if (this.aktRiadok < 8) {
                        this.aktRiadok++;
                        refresh();
                        return;
                    }
                } else if (prvok == 1 || keyCode == 50) { //hore
                    if (this.aktRiadok > 0) {
                        this.aktRiadok--;
                        refresh();
                        return;
                    }
                } else if (prvok == LEFT) {
                    if (aktZaznam > 0) {
                        this.aktZaznam--;
                        refresh();
                    }
                } else if (prvok == RIGHT) {
                    if (aktZaznam < zaznamovPocet - 1) {
                        this.aktZaznam++;
                        refresh();
                    }
                }
                break;
            }
            // Each message screen reacts only to the right soft key: 4 opens the second field for
            // editing, 6 returns to the table and 7 goes back to the stav 4 message.
            case 4: {
                if (Math.abs(keyCode) == tlVpravo) {
                    setState(1);
                    beginEdit(menoHrac[aktZaznam][aktRiadok], heslo[aktZaznam][aktRiadok], 1);
                    refresh();
                }
                break;
            }
            case 6: {
                if (Math.abs(keyCode) == tlVpravo) {
                    setState(2);
                    refresh();
                }
                break;
            }
            case 7: {
                if (Math.abs(keyCode) == tlVpravo) {
                    setState(4);
                    refresh();
                }
                break;
            }
        }
    }

    /**
     * The parameter stav shadows the field and is a field index: 0 edits sbBuff and 1 edits
     * odkazBuffer, with the cursor placed at the end of the chosen field.
     */
    private void beginEdit(String meno, String heslo, int stav) {
        this.sbBuff = new java.lang.StringBuffer(meno);
        this.odkazBuffer = new java.lang.StringBuffer(heslo);
        iAkt = stav;
        znakZOZoffset = 0;
        if (iAkt == 0) {
            iSmkUr = sbBuff.length();
        } else {
            iSmkUr = odkazBuffer.length();
        }
    }

    /**
     * Runs the sync on its own thread so the network call does not block key and paint handling.
     */
    private void startSync() {
        SSCSync syncScore = new SSCSync(this);
        syncScore.start();
    }

    /**
     * Below 8 characters the first character of znak is appended and the cursor advances; at 8 the
     * last character is overwritten instead. For example, "ABCDEFGH" plus Z gives "ABCDEFGZ". znak
     * must hold at least one character. A failed overwrite is caught and logged only for field 0.
     */
    private void appendChar(int iAkt, boolean pridajZnak) {
        if (iSmkUr < 8) {
            iSmkUr++;
            znakZOZoffset = 0;
        } else {
            pridajZnak = false;
        }
        switch (iAkt) {
            case 0: {
                if (pridajZnak) {
                    sbBuff.append(znak.charAt(0));
                } else {
                    try {
                        sbBuff.setCharAt(iSmkUr - 1, znak.charAt(0));
                    } catch (Exception e) {
                        System.out.println("prepisujeme znak");
                        System.out.println("activeCharIndex: " + iSmkUr);
                        System.out.println("charOffsetIndex: " + 0);
                    }
                }
                break;
            }
            case 1: {
                if (pridajZnak) {
                    odkazBuffer.append(znak.charAt(0));
                } else {
                    odkazBuffer.setCharAt(iSmkUr - 1, znak.charAt(0));
                }
            }
        }
    }

    /**
     * Each pass yields, repaints, then either toggles the cursor and sleeps 20 ms (stav 0 and 1)
     * or moves the strip one pixel and sleeps 100 ms (stav 3, 5 and 8). It then scrolls the wheel
     * by the flags keyPressed set.
     */
    public final void run() {
        while (thSmetkuj == Thread.currentThread()) {
            Thread.yield();
            refresh();
            switch (stav) {
                case 0:
                case 1: {
                    blsKurzor = !blsKurzor;
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                    }
                    break;
                }
                case 3:
                case 5:
                case 8: {
                    this.gridAX++;
                    if (gridAX == gridNW << 1) {
                        this.gridAX = 0;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    break;
                }
            }
            LetterWheel.scrollBy(this.mButonB, this.mButonA);
        }
    }

    /**
     * Hiding the canvas ends the animation loop, except in stav 3.
     */
    protected final void hideNotify() {
        if (this.stav == 3) {
            return;
        }
        thSmetkuj = null;
    }

    /**
     * Reapplies the current state, which starts a new thread for the states that animate, except
     * in stav 3.
     */
    protected final void showNotify() {
        if (this.stav == 3) {
            return;
        }
        setState(stav);
    }

    /**
     * Message states wrap their screen text to the width minus six defaultLevel units and store it
     * in vItems. Animated states start a new thread, and static ones clear thSmetkuj so any
     * running loop exits. Replacing thSmetkuj also ends an older loop, because that loop checks
     * the field's identity.
     */
    private void setState(int state) {
        stav = state;
        Vector res = null;
        switch (this.stav) {
            case 0:
            case 1: {
                thSmetkuj = new Thread(this);
                thSmetkuj.start();
                break;
            }
            case 3: {
                res = wrapText(ThiefDashMidlet.mainScreen.screenTexts[peSubmit], m_fntAkt, screenWidth - MainCanvas.defaultLevel * 6);
                vItems = res;
                thSmetkuj = new Thread(this);
                thSmetkuj.start();
                break;
            }
            case 4: {
                res = wrapText(ThiefDashMidlet.mainScreen.screenTexts[peZrusit], m_fntAkt, screenWidth - MainCanvas.defaultLevel * 6);
                vItems = res;
                thSmetkuj = null;
                break;
            }
            case 5: {
                res = wrapText(ThiefDashMidlet.mainScreen.screenTexts[peSynch], m_fntAkt, screenWidth - MainCanvas.defaultLevel * 6);
                vItems = res;
                thSmetkuj = new Thread(this);
                thSmetkuj.start();
                break;
            }
            case 6: {
                res = wrapText(ThiefDashMidlet.mainScreen.screenTexts[peKonec], m_fntAkt, screenWidth - MainCanvas.defaultLevel * 6);
                vItems = res;
                thSmetkuj = null;
                break;
            }
            case 7: {
                res = wrapText(ThiefDashMidlet.mainScreen.screenTexts[peCloseDisc], m_fntAkt, screenWidth - MainCanvas.defaultLevel * 6);
                vItems = res;
                thSmetkuj = null;
                break;
            }
            case 8: {

                vItems = new Vector();
                vItems.addElement(ThiefDashMidlet.mainScreen.screenTexts[peZaznamenane]);
                vItems.addElement("0");
                vItems.addElement("0");
                thSmetkuj = new Thread(this);
                thSmetkuj.start();
                break;
            }
            default: {
                thSmetkuj = null;
                break;
            }
        }
    }

    /**
     * Changes the shared MainCanvas.textLayout (centered, reset and font) before wrapping, so
     * whatever layout it held before is lost.
     */
    private static Vector wrapText(String txt, Font txtFont, int maxwidth) {
        Vector theTextStrs;
        TextLayout mGeom;
        MainCanvas.textLayout.centered = true;
        MainCanvas.textLayout.reset();
        mGeom = MainCanvas.textLayout;
        mGeom.defaultFont = txtFont;
        theTextStrs = MainCanvas.textLayout.wrapText(txt, maxwidth);
        return (theTextStrs);
    }

    /**
     * Sends "add,<name>,<heslo>,<meno()>,<score>" for one row. It returns 0 when the reply starts
     * with okMsg, storing the numeric suffix as the row's server id when that parses (for example
     * "ss:OK42" gives 42). It returns 1 for any other reply that does not start with errMsg, and
     * -1 for no reply or an error reply.
     */
    private int submitRow(int rozbeh) {
        StringBuffer bf = new StringBuffer();
        bf.append("add,");
        bf.append(menoHrac[aktZaznam][rozbeh]);
        bf.append(",");
        bf.append(heslo[aktZaznam][rozbeh]);
        bf.append(",");
        bf.append(meno());
        bf.append(",");
        bf.append(String.valueOf(skore[aktZaznam][rozbeh]));
        String query1 = serviceURL + toHex(scramble(bf.toString().toCharArray()));
        String response = httpGet(query1, true);
        if (response != null && !response.startsWith(errMsg)) {
            if (response.startsWith(okMsg)) {
                String ids = response.substring(okMsg.length());
                try {
                    recID[aktZaznam][rozbeh] = Integer.parseInt(ids);
                } catch (Exception e) {
                }
                return 0;
            }
            return 1;
        }
        return -1;
    }

    /**
     * Returns the first row whose server id equals id, or -1 when none does.
     */
    private int findRowById(int id) {
        for (int i = 0; i < 9; i++) {
            if (recID[aktZaznam][i] == id) {
                return i;
            }
        }
        return -1;
    }

    private void insertRec(int id, String meno, String heslo, int noveSkore,
            boolean zaznamenany, boolean upravitelny) {
        // When few rows are recorded, the lowest row that is not recorded is removed first by
        // moving the rows below it up one, marking their ranks -1 and zeroing row 8's score; the
        // insert index is then computed again. The loop always stops, because this branch runs
        // only with at most four recorded rows.
        int idx = findInsertIndex(noveSkore);
        int filled = countRec();
        if ((zaznamenany && filled < 4) || (!zaznamenany && filled <= 4)) {
            // drop the last row that is not recorded locally
            int shift;
            for (shift = 8; zaznamZaznamenany[aktZaznam][shift]; shift--) {
            }
            for (int i = shift; i < 8; i++) {
                recID[aktZaznam][i] = recID[aktZaznam][i + 1];
                poradie[aktZaznam][i] = -1;
                menoHrac[aktZaznam][i] = menoHrac[aktZaznam][i + 1];
                this.heslo[aktZaznam][i] = this.heslo[aktZaznam][i + 1];
                skore[aktZaznam][i] = skore[aktZaznam][i + 1];
                zaznamZaznamenany[aktZaznam][i] = zaznamZaznamenany[aktZaznam][i + 1];
                zaznamUpravitelny[aktZaznam][i] = zaznamUpravitelny[aktZaznam][i + 1];
            }
            skore[aktZaznam][8] = 0;
            idx = findInsertIndex(noveSkore);
        }
        // Rows from idx down move one place lower, so row 8 is dropped. Nothing is inserted when
        // the score beats no row.
        if (idx != -1) {
            for (int i = 7; i >= idx; i--) {
                recID[aktZaznam][i + 1] = recID[aktZaznam][i];
                poradie[aktZaznam][i + 1] = poradie[aktZaznam][i];
                menoHrac[aktZaznam][i + 1] = menoHrac[aktZaznam][i];
                this.heslo[aktZaznam][i + 1] = this.heslo[aktZaznam][i];
                skore[aktZaznam][i + 1] = skore[aktZaznam][i];
                zaznamZaznamenany[aktZaznam][i + 1] = zaznamZaznamenany[aktZaznam][i];
                zaznamUpravitelny[aktZaznam][i + 1] = zaznamUpravitelny[aktZaznam][i];
            }
            recID[aktZaznam][idx] = id;
            poradie[aktZaznam][idx] = idx + 1;
            menoHrac[aktZaznam][idx] = meno;
            this.heslo[aktZaznam][idx] = heslo;
            skore[aktZaznam][idx] = noveSkore;
            zaznamZaznamenany[aktZaznam][idx] = zaznamenany;
            zaznamUpravitelny[aktZaznam][idx] = upravitelny;
            aktRiadok = idx;
            // Walking up from the bottom, recorded rows at index 5 or more with no unrecorded row
            // at or below them get rank -1, and all others get i + 1. For example, if rows 7 and 8
            // are recorded and row 6 is not, rows 7 and 8 get -1.
            boolean weExtra = false;
            for (int i = 8; i >= 0; i--) {
                if (i >= 5 && !weExtra && zaznamZaznamenany[aktZaznam][i]) {
                    poradie[aktZaznam][i] = -1;
                } else {
                    poradie[aktZaznam][i] = i + 1;
                }
                if (!zaznamZaznamenany[aktZaznam][i]) {
                    weExtra = true;
                }
            }
        }
    }

    // XOR every char with the preceding plain char, the first one with the length
    private static char[] scramble(char[] array) {
        int k = 0;
        // Changes the array in place and returns it. For example, "AB" has length 2, so 'A' (65)
        // XOR 2 gives 67 and 'B' (66) XOR 65 gives 3; a receiver restores each character by XOR
        // with the one it just restored.
        int key = (char) array.length;
        char temp;
        while (k < array.length) {
            temp = array[k];
            array[k] = (char) (array[k] ^ key);
            key = temp;
            k++;
        }
        return array;
    }

    /**
     * Writes "0x" and then two uppercase hex digits for the low eight bits of each character, so
     * higher bits are dropped. For example, the chars 67 and 3 give "0x4303".
     */
    private static String toHex(char[] array) {
        String buffer = "0x";
        byte temp;
        for (int i = 0; i < array.length; i++) {
            temp = (byte) ((array[i] >> 0x04) & 0x0f);
            if (temp < 10) {
                buffer += (char) (temp + '0');
            } else {
                buffer += (char) ('A' + (temp - 10));
            }
            temp = (byte) (array[i] & 0x0f);
            if (temp < 10) {
                buffer += (char) (temp + '0');
            } else {
                buffer += (char) ('A' + (temp - 10));
            }
        }
        return buffer;
    }

    /**
     * The player name, with the table number added from the second table on; for example aktZaznam
     * 1 gives the name followed by "2".
     */
    private String meno() {
        return this.m_menoHrac + (this.aktZaznam > 0 ? String.valueOf(this.aktZaznam + 1) : "");
    }

    /**
     * Returns the first row whose score is strictly lower, or -1 when none is; a tie goes below
     * the existing rows of equal score.
     */
    private int findInsertIndex(int skore) {
        int rc = -1;
        for (int i = 0; i < 9; i++) {
            if (skore > this.skore[aktZaznam][i]) {
                rc = i;
                break;
            }
        }
        return rc;
    }

    /**
     * Keeps empty items between adjacent separators but not an empty item after a final separator;
     * for example "a,,b," gives "a", "", "b", and an empty string gives an empty vector.
     */
    private static Vector split(String data, char ch) {
        Vector out = new Vector();
        char[] charr = data.toCharArray();
        int ps = 0;
        for (int i = 0; i < charr.length; i++) {
            if (charr[i] == ch) {
                String oneItem = new String(charr, ps, i - ps);
                ps = i + 1;
                out.addElement(oneItem);
            }
        }
        if (ps < charr.length) {
            String oneItem = new String(charr, ps, charr.length - ps);
            out.addElement(oneItem);
        }
        return out;
    }

    /**
     * Reads the whole body, but when fullResponse is false it keeps only the first 5 characters,
     * which is enough to compare against okMsg. Any exception gives null, and the stream and
     * connection are closed in the finally block.
     */
    private static String httpGet(String url, boolean fullResponse) {
        HttpConnection c = null;
        InputStream is = null;
        int rc;
        StringBuffer sb = new StringBuffer();
        try {
            c = (HttpConnection) Connector.open(url);
            if (c == null) {
                new Exception();
            }
            c.setRequestMethod(HttpConnection.GET);

            is = c.openInputStream();
            while ((rc = is.read()) != -1) {
                if (sb.length() < 5 || fullResponse) {
                    sb.append((char) rc);
                }
            }
            Thread.yield();


        } catch (Exception e) {
            return null;
        } finally {

            try {
                if (is != null) {
                    is.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (IOException ioe) {
            }
        }
        String str = sb.toString();
        sb = null;
        return str;
    }

    private void loadRecords() {
        RecordStore rs = null;
        try {
            // Opening with create set to false throws when the store does not exist, and the catch
            // then saves the current arrays, which creates the store.
            rs = RecordStore.openRecordStore("HS" + aktZaznam, false);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            mRID[aktZaznam] = re.nextRecordId();
            byte[] raw = rs.getRecord(mRID[aktZaznam]);
            ByteArrayInputStream bais = new ByteArrayInputStream(raw);
            DataInputStream dis = new DataInputStream(bais);
            // The order (int, int, UTF, UTF, int, boolean, boolean for each of the nine rows, then
            // one UTF) must match saveRecords exactly, or every later field is read wrongly.
            for (int i = 0; i < 9; i++) {
                recID[aktZaznam][i] = dis.readInt();
                poradie[aktZaznam][i] = dis.readInt();
                menoHrac[aktZaznam][i] = dis.readUTF();
                heslo[aktZaznam][i] = dis.readUTF();
                skore[aktZaznam][i] = dis.readInt();
                zaznamZaznamenany[aktZaznam][i] = dis.readBoolean();
                zaznamUpravitelny[aktZaznam][i] = dis.readBoolean();
            }
            skoreMenoPokus = dis.readUTF();
            rs.closeRecordStore();
        } catch (Exception ex) {
            saveRecords();
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Writes the current table's nine rows and the last name into store "HS" + aktZaznam; any
     * failure is swallowed, leaving the stored data as it was.
     */
    public final void saveRecords() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("HS" + aktZaznam, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            for (int i = 0; i < 9; i++) {
                dos.writeInt(recID[aktZaznam][i]);
                dos.writeInt(poradie[aktZaznam][i]);
                dos.writeUTF(menoHrac[aktZaznam][i]);
                dos.writeUTF(heslo[aktZaznam][i]);
                dos.writeInt(skore[aktZaznam][i]);
                dos.writeBoolean(zaznamZaznamenany[aktZaznam][i]);
                dos.writeBoolean(zaznamUpravitelny[aktZaznam][i]);
            }
            dos.writeUTF(skoreMenoPokus);
            // The first save adds a record and keeps its id, and later saves overwrite that same
            // record, so each store keeps one record.
            if (mRID[aktZaznam] == -1) {
                mRID[aktZaznam] = rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
            } else {
                rs.setRecord(mRID[aktZaznam], baos.toByteArray(), 0, baos.toByteArray().length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Any key release lets the wheel stop.
     */
    protected final void keyReleased(int keyCode) {
        LetterWheel.enableStop();
    }

    /**
     * A pending letter is appended on release, so presX must be set on press and is cleared after
     * use.
     */
    protected final void pointerReleased(int x, int y) {
        if (presX != -99) {
            znak = item_keys[presX];
            znakZOZoffset = 0;
            appendChar(iAkt, true);
            presX = -99;
        }
        // release the wheel for the keys 1-9, 0 and both soft keys
        for (int i = 0; i < 12; i++) {
            LetterWheel.enableStop();
        }
    }

    /**
     * Turns taps into key codes: the side buttons act as the soft keys, and in the table a tap in
     * the upper half acts as 2 (up) and in the lower half as 8 (down). In edit mode, taps below
     * the wheel act as 4, 5 or 6 by screen third.
     */
    protected final void pointerPressed(int x, int y) {
        if (GameLayout.isOnLeftSideButton(x, y)) {
            keyPressed(tlVlavo);
            return;
        }
        if (GameLayout.isOnRightSideButton(x, y)) {
            keyPressed(tlVpravo);
            return;
        }
        if (stav == 2 && y < Screen.height - MainCanvas.getCellSize() - MainCanvas.defaultLevel) {
            // The shift binds after the subtractions, so this is half the area above the panel;
            // for example (320 - 40 - 8) >> 1 = 136.
            if (y < Screen.height - MainCanvas.getCellSize() - MainCanvas.defaultLevel >> 1) {//up
                keyPressed(KEY_NUM2);
            } else {// down
                keyPressed(KEY_NUM8);
            }
        }
        if ((stav == 1 || stav == 0) && y > menuPlusPocMH) {
            if (x < Screen.width / 3) {//left
                keyPressed(KEY_NUM4);
            } else if (x > Screen.width - Screen.width / 3) {//right
                keyPressed(KEY_NUM6);
            } else {
                keyPressed(KEY_NUM5);
            }
        }
    }

    /**
     * Sends "synchronize,,,<meno()>". On an OK reply it splits the list on '|' into
     * "id,name,score" rows and keeps at most 9 minus the recorded count; for example, 3 recorded
     * rows leave room for 6. Rows whose id is not present are inserted as editable, unrecorded
     * rows. It returns -1 only when the first request gets no reply, and 1 otherwise.
     */
    static int submitClass(ScoreCanvas cl) {
        String query;
        query = serviceURL;

        StringBuffer bf = new StringBuffer();
        bf.append("synchronize,,,");
        bf.append(cl.meno());
        query += toHex(scramble(bf.toString().toCharArray()));
        String response = httpGet(query, true);
        if (response == null) {
            return -1;
        }
        if (response.startsWith(okMsg)) {
            String list = response.substring(okMsg.length());
            Vector row = split(list, '|');
            if (row.size() != 0) {
                int rc = cl.countRec();
                while (row.size() > 9 - rc) {
                    row.removeElementAt(row.size() - 1);
                }
                for (int i = 0; i < row.size(); ++i) {
                    Vector record = split((String) row.elementAt(i), ',');
                    int id = Integer.parseInt((String) record.elementAt(0));
                    String meno = (String) record.elementAt(1);
                    int score = Integer.parseInt((String) record.elementAt(2));
                    int j = cl.findRowById(id);
                    if (j == -1) {
                        cl.insertRec(id, meno, "", score, false, true);
                    }
                }
                boolean need = false;
                int j;
                query = "getpos";
                Vector idx = new Vector();
                // Collects, from the bottom up, the server ids of rows whose rank is -1; idx keeps
                // their row numbers in the same order so the ranks in the reply can be matched
                // back.
                for (int i = 8; i >= 0; i--) {
                    if (cl.poradie[cl.aktZaznam][i] == -1
                            && cl.recID[cl.aktZaznam][i] != -1) {
                        j = cl.recID[cl.aktZaznam][i];
                        query = query.concat("," + String.valueOf(j));
                        idx.addElement(new Integer(i));
                        need = true;
                    }
                }
                if (need) {
                    String query1 = serviceURL + toHex(scramble(query.toCharArray()));
                    response = httpGet(query1, true);
                    if (response != null) {
                        // The first five characters of the reply are skipped, and each position
                        // greater than 0 becomes the rank of the matching row.
                        list = response.substring(okMsg.length());
                        row = split(list, ',');
                        for (int i = 0; i < row.size(); ++i) {
                            if (i < idx.size()) {
                                String x = (String) row.elementAt(i);
                                j = Integer.parseInt(x);
                                if (j > 0) {
                                    cl.poradie[cl.aktZaznam][((Integer) idx.elementAt(i)).intValue()] = j;
                                }
                            }
                        }
                    }
                }
            }
        }
        return 1;
    }

    static void setStateOf(ScoreCanvas ch, int stav) {
        ch.setState(stav);
    }

    /**
     * These static accessors return the buffers and arrays themselves, so writes through them
     * change what paint shows and what saveRecords stores.
     */
    static StringBuffer getInputBuffer(ScoreCanvas ch) {
        return ch.sbBuff;
    }

    static StringBuffer getSecondBuffer(ScoreCanvas ch) {
        return ch.odkazBuffer;
    }

    /**
     * Sends "valid,<met>,<hes>" and reads only five characters. It returns 0 when the reply equals
     * okMsg exactly, 1 for any other reply and -1 for no reply.
     */
    static int validateRemote(ScoreCanvas ch, String met,
            String hes) {
        String query;
        String heslo = hes;
        String meno = met;
        query = serviceURL;
        StringBuffer bf = new StringBuffer();
        bf.append("valid,");
        bf.append(meno);
        bf.append(",");
        bf.append(heslo);
        String query1 = query + toHex(scramble(bf.toString().toCharArray()));
        String response = httpGet(query1, false);
        if (response == null) {
            return -1;
        }
        if (response.equals(okMsg)) {
            return 0;
        }
        return 1;
    }

    static String[][] getNames(ScoreCanvas ch) {
        return ch.menoHrac;
    }

    static String[][] getTags(ScoreCanvas ch) {
        return ch.heslo;
    }

    static int submitRowFor(ScoreCanvas ch, int rozbeh) {
        return ch.submitRow(rozbeh);
    }

    static boolean[][] getFlags(ScoreCanvas ch) {
        return ch.zaznamUpravitelny;
    }
}
