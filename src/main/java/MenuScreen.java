/*
 * Drives the main menu as a small state machine held in state: 0 loads the menu layout and music
 * on the first update, 1 shows a carousel of five icons that slides between items, 4 is the sound
 * and vibration settings panel, and 5 shows scrollable instruction text. The game thread calls
 * update each frame, which advances a slide and forces a synchronous repaint through
 * serviceRepaints. Key input arrives in onKeyPressed, which reads the static KeyState flags, and
 * onPointerPressed turns taps into those same flags by setting one, calling onKeyPressed and
 * clearing it, so keys and taps share one path. Choosing the first item replaces
 * MainCanvas.currentScreen with a new GameScreen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Scene {

    /**
     * Canvas repainted after each update and key press; serviceRepaints runs paint before the call
     * returns.
     */
    private Canvas canvas;
    /**
     * Current menu state: 0 loading, 1 carousel, 4 settings, 5 instructions. The switches in paint
     * and onKeyPressed handle only these values.
     */
    private int state;
    /**
     * Pixels added to slideOffset per update: -8 after RIGHT, +8 after LEFT, 0 when idle. A
     * nonzero value blocks new carousel input until the slide ends.
     */
    private int slideSpeed = 0;
    /**
     * Horizontal shift of the carousel icons. It is set to 0 when a slide starts and when it ends.
     */
    private int slideOffset = 0;
    /**
     * Carousel item drawn in the centre, 0 to 4; FIRE acts on this item.
     */
    private int selectedItem = 0;
    /**
     * Item that the running slide brings in; it is copied to selectedItem when the slide ends.
     */
    private int targetItem;
    /**
     * Settings row last tapped, -1 until the first tap. Tapping the same row again toggles it, so
     * the first tap only moves the highlight.
     */
    private int lastPointerItem = -1;
    private boolean sliding = false;
    /**
     * Highlighted settings row, 0 for sound or 1 for vibration. It is static, so it survives when
     * a new MenuScreen is made.
     */
    private static int optionIndex = 0;

    MenuScreen(Canvas theCanvas) {
        canvas = theCanvas;
        // Starting at 0 makes the first update load the menu layout while paint shows only the
        // splash.
        state = 0;
    }

    public final void update(long elapsedMs) {
        switch (state) {
            case 0:
                GameLayout.loadMenuLayout();
                // Skipped when sound is off. Otherwise any music is stopped first, then track 0 is
                // started.
                if (Audio.soundOn) {
                    ThiefDashMidlet.soundManager.stopMusic();
                    ThiefDashMidlet.soundManager.playMusic(0, -1);
                }
                state = 1;
                break;
            case 1:
                if (sliding) {
                    slideOffset += slideSpeed;

                    // Ends a slide with negative speed once the offset has moved far enough. With
                    // a 240-pixel screen, iconWidth 30 and sideOffset 10 the limit is 200. Then
                    // |slideOffset - 120| > 200 needs slideOffset below -80, which it reaches at
                    // -88 after 11 updates of -8.
                    if (slideSpeed < 0 && Math.abs(slideOffset - (Screen.width >> 1)) > Screen.width - GameLayout.iconWidth - GameLayout.sideOffset) {
                        slideOffset = 0;
                        slideSpeed = 0;
                        sliding = false;
                        selectedItem = targetItem;
                    }

                    // Mirror test for a positive slide. With the same numbers, slideOffset + 120 >
                    // 200 first holds at 88, again after 11 updates. The target then becomes the
                    // selected item, and offset and speed return to 0.
                    if (slideSpeed > 0 && slideOffset + (Screen.width >> 1) > Screen.width - GameLayout.iconWidth - GameLayout.sideOffset) {
                        slideOffset = 0;
                        slideSpeed = 0;
                        sliding = false;
                        selectedItem = targetItem;
                    }
                }
                break;
        }
        // Repaints every frame in every state. This also redraws after the key paths in
        // onKeyPressed that return before reaching their own repaint.
        canvas.repaint();
        canvas.serviceRepaints();
    }

    /**
     * Releases need no handling here; every menu action runs on press.
     */
    public final void onKeyReleased() {
    }

    public final void onKeyPressed() {
        switch (state) {
            case 1: // Main Menu
                // Ignore input while a slide is in progress
                if (slideSpeed != 0) {
                    return;
                }
                // Process RIGHT key: initiate slide to the right
                if (KeyState.right) {
                    // Speed -8 moves the icons leftward, so the next item enters from the right;
                    // paint draws it only while speed is negative.
                    sliding = true;
                    slideSpeed = -8;
                    slideOffset = 0;
                    if (selectedItem + 1 > 4) {
                        targetItem = 0; // Wrap around
                    } else {
                        targetItem = selectedItem + 1;
                    }
                }

                // Process LEFT key: initiate slide to the left
                if (KeyState.left) {
                    // Runs after the RIGHT block, so when both flags are set, LEFT's speed and
                    // target replace RIGHT's.
                    sliding = true;
                    slideSpeed = 8;
                    slideOffset = 0;
                    if (selectedItem - 1 < 0) {
                        targetItem = 4; // Wrap around
                    } else {
                        targetItem = selectedItem - 1;
                    }
                }

                // Process FIRE key: handle selection
                if (KeyState.fire) {
                    // Start game
                    if (selectedItem == 0) {
                        // Menu icon images are released before the game screen is built.
                        GameLayout.releaseMenuIcons();
                        // Once currentScreen changes, MainCanvas.run stops calling this screen's
                        // update, and key and pointer events go to the game screen.
                        MainCanvas.currentScreen = MainCanvas.gameScreen = new GameScreen(canvas, 0);
                        MainCanvas.menuScreen = null;
                    }
                    // Exit game
                    if (selectedItem == 4) {
                        // Items 4 and 3 both end in ThiefDashMidlet.showEndAd and return before
                        // the repaint at the end of this method.
                        ThiefDashMidlet.showEndAd();
                        return;
                    }
                    // Instructions
                    if (selectedItem == 2) {
                        // The text is handed to GameLayout before switching to state 5, whose
                        // paint draws it with drawTextLines.
                        GameLayout.setText(ThiefDashMidlet.dataStore.getText("INSTRUCTION_TEXT"));
                        state = 5; // Go to instruction state
                        return;
                    } // Settings
                    else if (selectedItem == 1) {
                        state = 4; // Go to settings state
                        return;
                    }
                    else if (selectedItem == 3) {
                        ThiefDashMidlet.showEndAd();
                        return;
                    }
                }
                break;
            case 4: // Settings
                // Left soft key: go back
                if (KeyState.softLeft) {
                    // Either soft key leaves settings. The left one also calls Audio.stopSound and
                    // the right one calls Audio.stopVibration.
                    Audio.stopSound();
                    state = 1;
                }
                // Right soft key: go back
                if (KeyState.softRight) {
                    Audio.stopVibration();
                    state = 1;
                }
                // Up key
                if (KeyState.up && --optionIndex < 0) {
                    optionIndex = 1;
                }
                // Down key
                if (KeyState.down && ++optionIndex > 1) {
                    optionIndex = 0;
                }
                // Fire key
                if (KeyState.fire) {
                    // Toggle sound option
                    if (optionIndex == 0) {
                        // Flips soundOn inside the condition. If it becomes true, music is
                        // re-enabled and track 0 restarted; otherwise music is disabled and
                        // stopped.
                        if ((Audio.soundOn = !Audio.soundOn)) {
                            ThiefDashMidlet.soundManager.stopMusic();
                            ThiefDashMidlet.soundManager.setMusicEnabled(true);
                            ThiefDashMidlet.soundManager.playMusic(0, -1);
                        } else {
                            ThiefDashMidlet.soundManager.setMusicEnabled(false);
                            ThiefDashMidlet.soundManager.stopMusic();
                        }
                    }
                    // Toggle vibration option
                    if (optionIndex == 1) {
                        // Only the flag changes; MainCanvas.vibrate checks it before each
                        // vibration.
                        Audio.vibrateOn = !Audio.vibrateOn;
                    }
                }
                break;
            case 5: // Instruction Screen
                // Soft keys: return to menu
                if (KeyState.softLeft || KeyState.softRight) {
                    // Soft keys return to the carousel and leave GameLayout.textOffset as it was.
                    state = 1;
                }
                // Scroll up in text
                if (KeyState.up && --GameLayout.textOffset < 0) {
                    GameLayout.textOffset = 0;
                }
                // Scroll down in text
                if (KeyState.down && ++GameLayout.textOffset > GameLayout.maxTextOffset) {
                    GameLayout.textOffset = GameLayout.maxTextOffset;
                }
                break;
        }
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public final void paint(Graphics g) {
        switch (state) {
            // Only the splash is drawn while the first update loads the menu layout.
            case 0:
                // Splash/loading screen
                GameLayout.drawSplash(g);
                return;
            case 1:
                // Main menu with sliding icons
                GameLayout.drawSplash(g);
                GameLayout.drawMenuBar(g);
                int windowWidth = GameLayout.menuIconWidth;
                int windowX = Screen.width - windowWidth >> 1; // Centered
                int windowHeight = GameLayout.menuIconHeight;
                int windowY = GameLayout.horizonY;

                // Draw left and right menu icons
                GameLayout.drawLeftMenuIcon(0, g);
                GameLayout.drawRightMenuIcon(1, g);

                // Set clipping to visible menu area
                g.setClip(windowX, windowY, windowWidth, windowHeight);

                // Draw current selected item
                GameLayout.menuIconSprite.setFrame(selectedItem);
                // The selected icon sits at the centred x plus slideOffset, so it moves out as the
                // target moves in.
                GameLayout.menuIconSprite.setPosition((Screen.width - GameLayout.menuIconWidth >> 1) + slideOffset, GameLayout.horizonY);
                GameLayout.menuIconSprite.paint(g);

                // Draw next/previous item when sliding right
                if (slideSpeed < 0) {
                    // With negative speed, the target starts sideOffset from the right edge and
                    // moves left with slideOffset.
                    GameLayout.menuIconSprite.setFrame(targetItem);
                    GameLayout.menuIconSprite.setPosition(Screen.width - GameLayout.menuIconWidth - GameLayout.sideOffset + slideOffset, GameLayout.horizonY);
                    GameLayout.menuIconSprite.paint(g);
                }

                // Draw next/previous item when sliding left
                if (slideSpeed > 0) {
                    // With positive speed, the target starts sideOffset from the left edge and
                    // moves right.
                    GameLayout.menuIconSprite.setFrame(targetItem);
                    GameLayout.menuIconSprite.setPosition(GameLayout.sideOffset + slideOffset, GameLayout.horizonY);
                    GameLayout.menuIconSprite.paint(g);
                }
                break;
            case 4:
                // Settings screen
                GameLayout.drawSplash(g);
                GameLayout.drawWindowFrame(g);
                GameLayout.drawMenuBar(g);

                // Draw left and right menu icons
                GameLayout.drawLeftMenuIcon(7, g);
                GameLayout.drawRightMenuIcon(10, g);

                // Draw music and vibration toggle icons with conditional rendering
                GameLayout.drawIcon(2, GameLayout.windowX + GameLayout.lineHeight, GameLayout.windowY + GameLayout.itemHeight, g);
                if (Audio.soundOn) {
                    GameLayout.drawIcon(10, (GameLayout.windowX + GameLayout.windowWidth) - GameLayout.iconWidth - GameLayout.lineHeight, GameLayout.windowY + GameLayout.itemHeight, g);
                }
                if (!Audio.soundOn) {
                    GameLayout.drawIcon(7, (GameLayout.windowX + GameLayout.windowWidth) - GameLayout.iconWidth - GameLayout.lineHeight, GameLayout.windowY + GameLayout.itemHeight, g);
                }
                GameLayout.drawIcon(8, GameLayout.windowX + GameLayout.lineHeight, (GameLayout.windowY + GameLayout.windowHeight) - GameLayout.iconHeight - GameLayout.itemHeight, g);
                if (Audio.vibrateOn) {
                    GameLayout.drawIcon(10, (GameLayout.windowX + GameLayout.windowWidth) - GameLayout.iconWidth - GameLayout.lineHeight, (GameLayout.windowY + GameLayout.windowHeight) - GameLayout.iconHeight - GameLayout.itemHeight, g);
                }
                if (!Audio.vibrateOn) {
                    GameLayout.drawIcon(7, (GameLayout.windowX + GameLayout.windowWidth) - GameLayout.iconWidth - GameLayout.lineHeight, (GameLayout.windowY + GameLayout.windowHeight) - GameLayout.iconHeight - GameLayout.itemHeight, g);
                }

                // Highlight selected option with a rounded rectangle border
                GameLayout.setWindowClip(g);
                // The highlight starts a quarter itemHeight above the chosen row's icon and is
                // half an itemHeight taller than the icon. For example, windowY 50 and itemHeight
                // 20 put the top-row box at 65.
                int highlightY = 0;
                if (optionIndex == 0) {
                    highlightY = GameLayout.windowY + GameLayout.itemHeight - (GameLayout.itemHeight >> 2);
                }
                if (optionIndex == 1) {
                    highlightY = (GameLayout.windowY + GameLayout.windowHeight) - GameLayout.iconHeight - GameLayout.itemHeight - (GameLayout.itemHeight >> 2);
                }
                g.setColor(0); // Black color for border
                g.drawRoundRect(GameLayout.windowX + (GameLayout.lineHeight >> 1), highlightY, GameLayout.windowWidth - GameLayout.lineHeight, GameLayout.iconHeight + (GameLayout.itemHeight >> 1), 10, 10); // Draw rounded rectangle
                // This rectangle is 1 pixel larger on every side than the first, which thickens
                // the border.
                g.drawRoundRect((GameLayout.windowX + (GameLayout.lineHeight >> 1)) - 1, highlightY - 1, (GameLayout.windowWidth - GameLayout.lineHeight) + 2, GameLayout.iconHeight + (GameLayout.itemHeight >> 1) + 2, 12, 12); // Draw outer rounded rectangle for effect
                break;
            case 5:
                // Instruction screen
                GameLayout.drawSplash(g);
                GameLayout.drawWindowFrame(g);
                GameLayout.drawMenuBar(g);

                // Draw back icon
                GameLayout.drawRightMenuIcon(7, g);

                // Draw instruction text
                GameLayout.drawTextLines(g);

                // Draw scroll indicators if needed
                if (GameLayout.hasMoreText) {
                    // The up arrow is hidden at offset 0 and the down arrow at maxTextOffset, so
                    // each appears only where scrolling can go.
                    if (GameLayout.textOffset != 0) {
                        GameLayout.drawTopIcon(g);
                    }
                    if (GameLayout.textOffset != GameLayout.maxTextOffset) {
                        GameLayout.drawBottomIcon(g);
                    }
                }
                break;
        }
    }

    /**
     * Nothing to do on hide; MainCanvas.hideNotify stops music before calling this.
     */
    public final void onHide() {
    }

    public final void onPointerPressed(int x, int y) {
        int tappedState = state; // the tap that opens the instructions does not scroll them
        // Reset all key states
        KeyState.fire = false;
        KeyState.right = false;
        KeyState.left = false;

        // Check if pointer is on left side button
        if (GameLayout.isOnLeftSideButton(x, y)) {
            // On the carousel, the left button sends RIGHT, which targets selectedItem + 1, and
            // the right button sends LEFT. The return keeps a carousel side tap from also reaching
            // the centre-zone check.
            if (state == 1) {
                // Main menu: move right
                KeyState.right = true;
                onKeyPressed();
                KeyState.right = false;
                return;
            } else {
                // Other states: simulate soft left key
                KeyState.softLeft = true;
                onKeyPressed();
                KeyState.softLeft = false;
            }
        }

        // Check if pointer is on right side button
        if (GameLayout.isOnRightSideButton(x, y)) {
            if (state == 1) {
                // Main menu: move left
                KeyState.left = true;
                onKeyPressed();
                KeyState.left = false;
                return;
            } else {
                // Other states: simulate soft right key
                KeyState.softRight = true;
                onKeyPressed();
                KeyState.softRight = false;
            }
        }

        // Check if pointer is in center zone
        if (GameLayout.isInCenterZone(x, y)) {
            // A centre tap is FIRE: on the carousel it opens the selected item, and in settings it
            // toggles the highlighted row.
            KeyState.fire = true;
            onKeyPressed();
            KeyState.fire = false;
        }

        // Handle scrolling in instruction state
        if (state == 5 && tappedState == 5) {
            // Taps in the upper half scroll up one line and taps in the lower half scroll down
            // one; a tap exactly on the middle row does neither.
            if (y < Screen.height >> 1 && --GameLayout.textOffset < 0) {
                GameLayout.textOffset = 0; // Scroll up
            }
            if (y > Screen.height >> 1 && ++GameLayout.textOffset > GameLayout.maxTextOffset) {
                GameLayout.textOffset = GameLayout.maxTextOffset; // Scroll down
            }
        }

        // Handle selection in settings state
        if (state == 4) {
            if (y > GameLayout.horizonY) {
                return;// Ignore if below horizon
            }
            // Select first option
            if (y < Screen.height >> 1) {
                optionIndex = 0;
                if (lastPointerItem == optionIndex) {
                    KeyState.fire = true;
                    onKeyPressed();
                    KeyState.fire = false;
                } else {
                    lastPointerItem = optionIndex;
                }
            }
            // Select second option
            if (y > Screen.height >> 1) {
                optionIndex = 1;
                if (lastPointerItem == optionIndex) {
                    KeyState.fire = true;
                    onKeyPressed();
                    KeyState.fire = false;
                } else {
                    lastPointerItem = optionIndex;
                }
            }
        }

    }

    /**
     * Touch acts fully on press, so release does nothing here.
     */
    public final void onPointerReleased(int x) {
    }
}
