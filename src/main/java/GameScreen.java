/*
 * Runs the endless side-scrolling run: a Vector of Column objects forms the ground. Each playing
 * tick of update scrolls it left by speed pixels, and once a full strip width has passed it drops
 * the first column and appends a new one. Fixed-size int tables (obstacles, enemies, enemyRows,
 * blockRows) hold scenery and pickups as rows led by a type, with -9999 marking a free slot, and
 * every stored x shifts left by one strip width when a column is dropped. update, onKeyPressed and
 * the pointer handlers move state among loading (0), playing, evaluating and paused, and paint
 * draws each state through drawWorld. Nearly every field is static, so the constructor and the
 * restart branch of onKeyPressed both reset them, while setScreenSize picks the speed table,
 * gravity and jump limit for the display.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Scene driven by the canvas: update is the per-tick step, paint draws the current state, and
 * the key and pointer handlers feed input. An instance stays in use until a return to the menu
 * replaces MainCanvas.currentScreen with a new MenuScreen.
 */
public final class GameScreen implements Scene {
  private Canvas canvas;
  /**
   * 0 is the loading step, which has no named constant; update moves it to STATE_PLAYING on the
   * first tick.
   */
  private int state;
  private static final int STATE_PLAYING = 1;
  private static final int STATE_EVALUATING = 2;
  private static final int STATE_PAUSED = 3;
  /**
   * bgScrollX is derived from scrollTicks in update, so the backdrop moves one pixel for every two
   * ticks.
   */
  private static int bgScrollX = 0;
  private static int scrollTicks = 0;
  /**
   * Vertical shift added to every world y when drawing; it grows while the player rises and
   * settles back to GameLayout.bottomGap.
   */
  private static int groundOffset;
  private static int baseY;
  /**
   * Pixels scrolled into the leading column; it is reset to 0 once it reaches stripWidth, and
   * every drawn x subtracts it.
   */
  private static int distance = 0;
  /**
   * Element 0 is the leftmost column on screen; elements 2 and 3 are the ones under and ahead of
   * the player, used for all ground and wall tests.
   */
  private static Vector columns = new Vector();

  /**
   * Rows of {type, x, y}: types 0 to 2 are lamp and bird scenery, and 10-12, 20-21 and 30-31 pick
   * a frame of windowSprite1, 2 or 3 (type minus 10, 20 or 30).
   */
  private static int obstacles[][] = new int[10][3];
  /**
   * Rows of {type, x, y} with type 3 or 4 for the two chimney drawings; touching one lowers the
   * speed.
   */
  private static int enemies[][] = new int[5][3];
  /**
   * Stops a chimney from lowering the speed more than once per column; it is cleared each time a
   * column is dropped.
   */
  private static int enemyCooldown = 0;
  private static Column currentColumn;
  private static Column tmpColumn = new Column();
  private static Column tempColumn = new Column();
  /**
   * Columns still to build in the current segment; it counts down once per appended column and
   * triggers a new segment at 0.
   */
  private int spawnCount = 0;
  /**
   * Height of the current segment in strip units above the screen bottom; 0 for a gap.
   */
  private int spawnRow = 0;
  /**
   * When true, the next appended column starts a new segment.
   */
  private static boolean spawnNext = true;

  private static int jumpHeight = 20;
  /**
   * Toggles each segment: 0 builds a gap, 1 builds a building.
   */
  private static int spawnPhase = 1;
  private static boolean gameOver = false;
  private static boolean won = false;
  private static int obstacleType = 0;
  private static int holdTicks = 0;
  /**
   * Starts at 20 on each press and grows by 2 per tick while held, capped at jumpLimit.
   */
  private static int jumpPower = 20;
  /**
   * Counts dropped columns while Player state is 1; every updateEvery-th one steps the speed up.
   */
  private static int idleTicks = 0;
  private boolean holding = false;
  private static int bestScore = 0;

  /**
   * Five spark rows {active, x, y} scattered where a gift is picked up; they expire when their x
   * falls below 0.
   */
  private static int blockRows[][] = new int[5][3];
  /**
   * State of the raised roof segment placed by spawnObstacle: blockX/blockY are its position and
   * blockCol its width in columns. blockGap, blockFrame and blockRise decide which appended
   * columns are built three units higher.
   */
  private static int blockX = 0;
  private static int blockY = 0;
  private static int blockCol = 0;
  private static int blockFrame = 0;
  private static int blockGap = 0;
  private static int blockRise = 0;
  private static int pendingType = 0;
  private static int blockType = 0;
  private static boolean hasBlock = false;
  private static boolean blockReset = false;

  /**
   * State of the six-column pillar section; reaching it with the player sets won.
   */
  private static int bottomX = 0;
  private static int bottomY = 0;
  private static int bottomType = 0;
  private static boolean hasBottom = false;

  private static int jumpLimit = 40;
  private static int landStep = 3;
  private static int speedBase = 1;
  private static int gravity = 10;
  private static int speed = 0;
  /**
   * Chosen by setScreenSize; speedIndex (0 to 2) selects the speed from it when the speed steps up
   * or down.
   */
  private static int speedTable[] = null;
  private static int speedSlow[] = {4, 5, 6};
  private static int speedMid[] = {5, 6, 8};
  private static int speedFast[] = {5, 7, 8};
  private static int speedTop[] = {8, 10, 15};
  private static int speedMax[] = {10, 14, 16};
  private static int speedIndex = 0;
  private static StringBuffer scoreText = new StringBuffer();
  private static int score = 0;
  private static int lastScore = 0;
  /**
   * Dropped columns between speed steps while Player state is 1.
   */
  private static int updateEvery = 30;

  /**
   * A flying sprite drawn with birdFlightSprite that crosses the screen from right to left.
   */
  private static boolean cloudShown = false;
  private static int cloudX = 30;
  private static int cloudY = 40;
  private static int cloudFrame = 0;
  /**
   * A falling object drawn with icicleSprite: pitReady is true when a new one may be placed, and
   * pitTarget is the y its bottom lands on. pitState 0 to 2 is both its landing progress and its
   * sprite frame.
   */
  private static boolean pitReady = true;
  private static int pitCount = 0;
  private static int pitState = 0;
  private static int pitX = -20;
  private static int pitY = -20;
  private static int pitTarget = 0;
  /**
   * Minimum length of a building segment: 10 normally, 15 once speedIndex reaches 2, and back to
   * 10 after a chimney hit.
   */
  private static int jumpCharge = 10;
  private static int gcTicks = 0;
  /**
   * Scratch values for the falling-object hit test in update, kept as fields between ticks.
   */
  private static int hitW = 1000;
  private static int hitH = 1000;
  private static int hitX0 = 0;
  private static int hitX1 = 0;
  private static int hitY = 0;

  /**
   * Up to three pickup rows {type, x, y, column countdown, row}: type below 3 is a giftSprite
   * frame, otherwise a lootSprite frame (type minus 3). The countdown drops by one per dropped
   * column, and a pickup only counts while it is 1 to 3.
   */
  private static int enemyRows[][] = new int[3][5];
  /**
   * Gifts bob by bobOffset, which bobStep moves between -3 and 3.
   */
  private static int bobOffset = 0;
  private static int bobStep = 1;
  private static int extraOffset = 0;

  /**
   * spawnObstacle takes its bonus branch when randomBelow(10) exceeds this, so lowering it every
   * 300 ticks (down to 1) makes chimneys and gifts more frequent.
   */
  private static int blockChance = 8;
  private static int blockTicks = 0;
  /**
   * Whether the current roof carries the tag image, at GameLayout.cursorCol.
   */
  private static boolean hasExtra = false;
  private static int extraPhase = 0;

  /**
   * Resets every static to the start of a run, because the statics outlive earlier instances;
   * state 0 leaves resource loading to the first update tick.
   */
  GameScreen(Canvas c, int level) {
    Trace.enter("> ScreenGame.ScreenGame()");
    canvas = c;
    gameOver = false;
    won = false;
    spawnNext = true;
    spawnPhase = 1;
    score = 0;
    distance = 0;
    pitX = -20;
    pitY = -40;
    won = false;
    pitReady = true;
    updateEvery = 30;
    idleTicks = 0;
    speedIndex = 0;
    speed = speedBase;
    groundOffset = GameLayout.bottomGap;
    // Top of a five-unit floor less the jump height.
    baseY = Screen.height - GameLayout.stripUnit * 5 - jumpHeight;
    bgScrollX = 0;
    scrollTicks = 0;
    blockChance = 8;
    blockTicks = 0;
    // resetLevel runs last so the fresh column list and the player's start position match the
    // cleared tables.
    initEnemies();
    resetBottom();
    resetBlocks();
    resetLevel();
    state = 0;
    Trace.exit("< ScreenGame.ScreenGame()");
  }

  /**
   * One tick per call. State 0 loads resources, starts music, places the player and paints the
   * backdrop buffer, then falls through to repaint like state 2. State 1 runs all game logic and
   * returns after its own repaint, and state 3 only repaints.
   */
  public final void update(long time) {
    switch (state) {
      case 0:
        GameLayout.loadGameResources();
        ThiefDashMidlet.soundManager.stopMusic();
        ThiefDashMidlet.soundManager.setMusicEnabled(true);
        if (Audio.soundOn) {
          ThiefDashMidlet.soundManager.stopMusic();
          ThiefDashMidlet.soundManager.playMusic(ThiefDashMidlet.is_play_game, -1);
        }
        Player.setPosition(GameLayout.stripWidth, Screen.height - GameLayout.stripUnit * 7 - GameLayout.santaHeight);
        // Needs GameLayout.backBuffer, so it must follow loadGameResources.
        drawBackground();
        state = STATE_PLAYING;
        // falls through to repaint
      case 2:
        canvas.repaint();
        canvas.serviceRepaints();
        break;
      case 1: {
        if (!gameOver) {
          // Parsed as (1 + scrollTicks) >> 1 with scrollTicks incremented afterwards; for
          // scrollTicks 0, 1, 2, 3 this gives 0, 1, 1, 2.
          bgScrollX = 1 + scrollTicks++ >> 1;
          // Wraps the backdrop: with backWidth 100 and bgScrollX 101, scrollTicks becomes 1, so
          // the two copies drawn at -bgScrollX and backWidth - bgScrollX keep tiling.
          if (GameLayout.backWidth - bgScrollX < 0) {
            scrollTicks = Math.abs(GameLayout.backWidth - bgScrollX);
          }
        }
        // holdTicks resets at 1, so jumpPower rises by 2 on every held tick; from 20 with a limit
        // of 40 it caps after 10 ticks.
        if (holding) {
          holdTicks++;
          if (holdTicks == 1) {
            holdTicks = 0;
            jumpPower += 2;
            if (jumpPower > jumpLimit) jumpPower = jumpLimit;
          }
          Player.setJumpPower(jumpPower);
        }
        // Wall test against column 3: once the player's x passes columnEdgeX - distance while its
        // y is below that column's top, the player falls and the run is over.
        if ((tempColumn = (Column) columns.elementAt(3)).getSolid() != 0) {
          int px = Player.getX();
          int py = Player.getY();
          if (px > GameLayout.columnEdgeX - distance && py > Screen.height - tempColumn.getHeight() * GameLayout.stripUnit) {
            Player.setWalking(false);
            Player.fall();
            gameOver = true;
          }
        }
        Player.update();
        boolean nearHole;
        // The hole test looks one column further ahead once the scroll is more than 4 pixels into
        // the leading column.
        if (distance > 4) {
          nearHole = ((Column) columns.elementAt(3)).getSolid() == 0;
        } else {
          nearHole = ((Column) columns.elementAt(2)).getSolid() == 0;
        }
        if (nearHole) Player.checkGround();
        // A column top above the player's y also needs a ground check.
        if (((Column) columns.elementAt(3)).getTop() > Player.getY() || ((Column) columns.elementAt(2)).getTop() > Player.getY()) {
          Player.checkGround();
        }
        boolean freeFall = false;
        // While airborne with a column top above the player's y, the velocity captured when fire
        // was pressed is restored.
        if (Player.isAirborne()) {
          if (((Column) columns.elementAt(3)).getTop() < Player.getY()) freeFall = true;
          else if (((Column) columns.elementAt(2)).getTop() < Player.getY()) freeFall = true;
        }
        if (freeFall) {
          Player.setVelocity(pendingType);
        }
        // The pillar section counts only while its on-screen x lies strictly inside the screen and
        // the player's top is above the pillar tops with Player state 0.
        if (hasBottom) {
          int px = Player.getX();
          int py = Player.getY() - GameLayout.santaHeight;
          int tx = bottomX - distance;
          int ty = bottomY + groundOffset - GameLayout.pillarHeight - (GameLayout.stripUnit << 1);
          if (tx < Screen.width && tx > 0) {
            if (px >= tx && px <= tx + (GameLayout.stripWidth * 5) && py < ty && Player.getState() == 0) {
              won = true;
            }
          }
        }
        int px = Player.getX();
        int py = Player.getY();
        // Chimney test, looking half a speed step ahead of the player. A hit drops speedIndex by
        // one (at 0 the speed returns to speedBase), and enemyCooldown limits this to once per
        // column; jumpCharge returns to 10 on any contact.
        for (int i = 0; i < 5; i++) {
          if (enemies[i][0] != -9999 && (enemies[i][0] == 3 || enemies[i][0] == 4)) {
            if (px + (speed >> 1) >= enemies[i][1] && px + (speed >> 1) <= enemies[i][1] + GameLayout.stripWidth) {
              if (py > enemies[i][2]) {
                idleTicks = 0;
                if (enemyCooldown == 0) {
                  speedIndex--;
                  if (speedIndex < 0) {
                    speedIndex = 0;
                    speed = speedBase;
                  } else {
                    speed = speedTable[speedIndex];
                  }
                  enemyCooldown++;
                }
                jumpCharge = 10;
              }
            }
          }
        }
        // A fall only ends the run after the player has left the bottom of the screen, so the fall
        // stays visible; both end paths record the score and update bestScore.
        if (gameOver && Player.getY() > Screen.height) {
          lastScore = score;
          if (lastScore > bestScore) bestScore = lastScore;
          state = STATE_EVALUATING;
        }
        if (won) {
          lastScore = score;
          if (lastScore > bestScore) bestScore = lastScore;
          state = STATE_EVALUATING;
        }
        // Starts the flying sprite on a one-in-200 draw, at the right edge with a random height.
        if (!cloudShown) {
          if (ResourceLoader.randomBelow(200) == 50) {
            cloudX = Screen.width;
            cloudY = ResourceLoader.randomBelow(60);
            cloudShown = true;
          }
        }
        if (cloudShown) {
          // Frames cycle 0 to 8 while it moves 6 pixels per tick until it is a strip width past
          // the left edge.
          cloudFrame++;
          if (cloudFrame > 8) cloudFrame = 0;
          cloudX -= 6;
          if (cloudX < -GameLayout.stripWidth) cloudShown = false;
        }
        // The falling object drops by gravity each tick. When its bottom reaches pitTarget, the
        // step is undone and pitState goes 0 then 1 then 2 in the same tick, snapping it to
        // pitTarget - icicleHeight + 3 with one vibration. At pitState 2 later ticks add and undo
        // gravity, so it stays put.
        if (pitX < Screen.width) {
          pitY += gravity;
          if (pitY > Screen.height) pitReady = true;
          if (pitY + GameLayout.icicleHeight >= pitTarget) {
            pitY -= gravity;
            if (pitState == 0) {
              pitY += landStep;
              pitState = 1;
            }
            if (pitState == 1) {
              pitY = pitTarget - GameLayout.icicleHeight + 3;
              pitState = 2;
              MainCanvas.vibrate();
            }
          }
        }
        // hitW and hitH are the object's on-screen x (one speed step ahead) and its y with the
        // ground shift; a horizontal overlap with the player while the player's y is at or below
        // it sets won.
        if (pitX <= Screen.width && !pitReady) {
          hitW = pitX - distance - speed;
          hitH = pitY + groundOffset;
          hitX0 = Player.getX() - GameLayout.santaWidth + (GameLayout.santaWidth >> 1) - 4;
          hitX1 = Player.getX() - 4;
          hitY = Player.getY();
          if (hitX1 - speed > hitW &&
              hitX0 - speed < hitW + GameLayout.icicleWidth - 2 &&
              hitY >= hitH) {
            won = true;
            MainCanvas.vibrate();
          }
        }
        int bx = 0;
        int bw = 0;
        // Pickup test: the player box spans x - santaWidth to x and y - santaHeight to y, and a
        // hit needs a gift edge strictly inside that span on both axes, for pickups whose
        // countdown is 1 to 3.
        for (int i = 0; i < 3; i++) {
          if (enemyRows[i][0] != -9999) {
            if (enemyRows[i][3] > 0 && enemyRows[i][3] < 4) {
              bx = Player.getX() - GameLayout.santaWidth;
              int bh = Player.getY() - GameLayout.santaHeight;
              bw = Player.getX();
              int dh = Player.getY();
              int xl = enemyRows[i][1];
              int xr = enemyRows[i][1] + GameLayout.giftWidth;
              int yt = enemyRows[i][2];
              int yb = enemyRows[i][2] + GameLayout.giftHeight;
              if ((xl < bw && xl > bx) || (xr < bw && xr > bx)) {
                if ((yt < dh && yt > bh) || (yb < dh && yb > bh)) {
                  int ex = enemyRows[i][1];
                  int ey = enemyRows[i][2];
                  int fx = ex;
                  // Five sparks are scattered from the gift's position before its slot is freed,
                  // and the pickup adds 10 to the score.
                  for (int j = 0; j < 5; j++) {
                    blockRows[j][0] = 1;
                    blockRows[j][1] = fx + ResourceLoader.randomThird(3) * 5;
                    blockRows[j][2] = ey + ResourceLoader.randomThird(3) * 3;
                  }
                  score += 10;
                  enemyRows[i][0] = -9999;
                  enemyRows[i][1] = -9999;
                  enemyRows[i][2] = -9999;
                  enemyRows[i][3] = -9999;
                  enemyRows[i][4] = -9999;
                }
              }
            }
          }
        }
        // Ground shift follows the jump: +2 per tick while velocity is negative, then -2 per tick
        // back to bottomGap. With bottomGap 10, five rising ticks give 20 and five falling ticks
        // restore 10.
        if (Player.getVelocity() < 0) {
          groundOffset += 2;
        } else if (groundOffset > GameLayout.bottomGap) {
          groundOffset -= 2;
        } else {
          groundOffset = GameLayout.bottomGap;
        }
        // Every 300 playing ticks the bonus threshold drops by one, stopping at 1.
        blockTicks++;
        if (blockTicks >= 300) {
          blockTicks = 0;
          blockChance--;
          if (blockChance < 1) blockChance = 1;
        }
        // On landing over a solid column 2 whose top is at least a strip unit above the player's
        // feet, the player snaps onto that top and walks only on column types 0 to 2. Over a hole
        // whose top is above the feet, the run ends.
        int col2 = (tempColumn = (Column) columns.elementAt(2)).getSolid();
        if (Player.isLanding()) {
          if (col2 != 0) {
            int topY = tempColumn.getTop();
            int playerY = Player.getY() + GameLayout.santaHeight;
            if (topY <= playerY - GameLayout.stripUnit) {
              Player.setPosition(GameLayout.stripWidth, tempColumn.getTop() - GameLayout.santaHeight);
              if (tempColumn.getType() > 2) Player.setWalking(false);
              else Player.setWalking(true);
            }
          }
          if (col2 == 0) {
            if (tempColumn.getTop() < Player.getY() + GameLayout.santaHeight) {
              Player.fall();
              gameOver = true;
            }
          }
        }
        // Column advance. Stored x values are world positions relative to column 0, so every x
        // shifts by stripWidth when that column leaves, and the leftover part of distance is
        // dropped at the reset.
        if (!gameOver) {
          distance += speed;
          if (distance >= GameLayout.stripWidth) {
            distance = 0;
            columns.removeElementAt(0);
            // Score counts dropped columns and is shown with an m suffix; the text is rebuilt only
            // here.
            score++;
            scoreText.setLength(0);
            scoreText.append(Integer.toString(score));
            scoreText.append("m");
            // The speed is read from speedTable before speedIndex rises, so with speedFast
            // successive steps give 5, 7, 8, 8; reaching index 2 lengthens buildings through
            // jumpCharge.
            if (Player.getState() == 1) {
              idleTicks++;
              if (idleTicks % updateEvery == 0) {
                System.out.println("update");
                speed = speedTable[speedIndex];
                speedIndex++;
                if (speedIndex > 2) speedIndex = 2;
                if (speedIndex >= 2) jumpCharge = 15;
              }
            }
            // Shifts pickups with the columns and counts down their column position; a slot frees
            // once it is more than a strip width off the left edge.
            for (int i = 0; i < 3; i++) {
              if (enemyRows[i][0] != -9999) {
                enemyRows[i][1] -= GameLayout.stripWidth;
                enemyRows[i][3] -= 1;
                if (enemyRows[i][1] < -GameLayout.stripWidth) {
                  enemyRows[i][0] = -9999;
                  enemyRows[i][1] = -9999;
                  enemyRows[i][2] = -9999;
                }
              }
            }
            for (int i = 0; i < 5; i++) {
              if (blockRows[i][0] != -9999) {
                blockRows[i][1] -= GameLayout.stripWidth;
                if (blockRows[i][1] < 0) {
                  blockRows[i][0] = -9999;
                  blockRows[i][1] = -9999;
                  blockRows[i][2] = -9999;
                }
              }
            }
            // The roof ends once its x passes -blockCol * stripUnit.
            if (hasBlock) {
              blockX -= GameLayout.stripWidth;
              if (blockX <= -blockCol * GameLayout.stripUnit) hasBlock = false;
            }
            // The six-column pillar section ends once it is six strip widths past the left edge.
            if (hasBottom) {
              bottomX -= GameLayout.stripWidth;
              if (bottomX < -6 * GameLayout.stripWidth) hasBottom = false;
            }
            // Once the falling object has passed the left edge, another may be placed.
            pitX -= GameLayout.stripWidth;
            pitCount -= 1;
            if (pitX < -GameLayout.stripWidth) pitReady = true;
            // Obstacles and chimneys free their slot at two strip widths past the left edge; the
            // chimney cooldown clears on every dropped column.
            for (int i = 0; i < 10; i++) {
              obstacles[i][1] -= GameLayout.stripWidth;
              if (obstacles[i][1] < -(GameLayout.stripWidth << 1)) {
                obstacles[i][0] = -9999;
              }
              if (i < 5) {
                enemies[i][1] -= GameLayout.stripWidth;
                if (enemies[i][1] < -(GameLayout.stripWidth << 1)) {
                  enemies[i][0] = -9999;
                }
                enemyCooldown = 0;
              }
            }
            // stays true unless a new segment starts on this tick
            boolean spawned = true;
            // New segment. A gap lasts 4 plus randomBelow(4) columns at row 0. A building lasts
            // jumpCharge plus randomBelow(5) columns at row 6 plus randomBelow(3) and has a base
            // style of 0, 3 or 9, where 0 has two of the four draws.
            if (spawnNext) {
              if (spawnPhase == 0) spawnPhase = 1;
              else spawnPhase = 0;
              if (spawnPhase == 0) {
                spawnCount = 4 + ResourceLoader.randomBelow(4);
                spawnRow = 0;
              }
              if (spawnPhase == 1) {
                spawnCount = jumpCharge + ResourceLoader.randomBelow(5);
                spawnRow = 6 + ResourceLoader.randomBelow(3);
                int rand = ResourceLoader.randomBelow(4);
                if (rand == 0) obstacleType = 0;
                if (rand == 1) obstacleType = 3;
                if (rand == 2) obstacleType = 9;
                if (rand == 3) obstacleType = 0;
                // Remembered so the following gap can float its gift above this building's height.
                extraPhase = spawnRow;
                // Styles 0 and 9 choose by coin flip between placing the falling object
                // (spawnBlock) and spawnObstacle, while style 3 always uses spawnObstacle. x =
                // columns.size() * stripWidth is the position of the first column about to be
                // appended.
                if (obstacleType == 0) {
                  boolean side = ResourceLoader.randomBelow(2) == 0;
                  if (side) spawnBlock(columns.size() * GameLayout.stripWidth, spawnCount,
                    Screen.height - (spawnRow * GameLayout.stripUnit));
                  if (!side) spawnObstacle(obstacleType, spawnCount, spawnRow);
                }
                if (obstacleType == 3) {
                  spawnObstacle(obstacleType, spawnCount, spawnRow);
                }
                if (obstacleType == 9) {
                  boolean side = ResourceLoader.randomBelow(2) == 0;
                  if (side) spawnBlock(columns.size() * GameLayout.stripWidth, spawnCount,
                    Screen.height - (spawnRow * GameLayout.stripUnit));
                  if (!side) spawnObstacle(obstacleType, spawnCount, spawnRow);
                }
                int ot = obstacleType;
                int sc = spawnCount;
                int sr = spawnRow;
                int wc = sc;
                int oi = 0;
                // Windows per building: 2, or 3 when the building is longer than 14 columns (style
                // 0) or 10 columns (styles 3 and 9).
                int p = 2;
                if (ot == 0 && wc > 14) p = 3;
                if (ot == 3 && wc > 10) p = 3;
                if (ot == 9 && wc > 10) p = 3;
                if (ot == 0) {
                  // Each window takes the next free slot. With p = 3 the checks place the middle
                  // window first, then the one near the start, then the one near the end; the loop
                  // stops early if all ten slots are used.
                  while (p != 0 && oi < 10) {
                    if (obstacles[oi][0] == -9999) {
                      if (p == 1) {
                        obstacles[oi][0] = 10 + ResourceLoader.randomBelow(3);
                        obstacles[oi][1] = (columns.size() + wc - 2) * GameLayout.stripWidth - GameLayout.window1Width;
                        obstacles[oi][2] = Screen.height - (sr - 2) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 10 + ResourceLoader.randomBelow(3);
                        obstacles[oi][1] = (columns.size() + 2) * GameLayout.stripWidth;
                        obstacles[oi][2] = Screen.height - (sr - 2) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 10 + ResourceLoader.randomBelow(3);
                        obstacles[oi][1] = columns.size() * GameLayout.stripWidth + (wc * GameLayout.stripWidth - GameLayout.window1Width >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 2) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                    } else {
                      oi++;
                    }
                  }
                }
                if (ot == 3) {
                  while (p != 0 && oi < 10) {
                    if (obstacles[oi][0] == -9999) {
                      if (p == 1) {
                        obstacles[oi][0] = 20 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = (columns.size() + wc - 1) * GameLayout.stripWidth - GameLayout.window1Width - 5;
                        // extraOffset is nonzero only for the sizes setScreenSize gives it.
                        obstacles[oi][2] = Screen.height - (sr - 4) * GameLayout.stripUnit + 30 + extraOffset;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 20 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = (columns.size() + 1) * GameLayout.stripWidth + 5;
                        obstacles[oi][2] = Screen.height - (sr - 4) * GameLayout.stripUnit + 30 + extraOffset;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 20 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = columns.size() * GameLayout.stripWidth - 5 + (wc * GameLayout.stripWidth - GameLayout.window2Width >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 4) * GameLayout.stripUnit + 30 + extraOffset;
                        p--; oi++;
                      }
                    } else {
                      oi++;
                    }
                  }
                }
                if (ot == 9) {
                  while (p != 0 && oi < 10) {
                    if (obstacles[oi][0] == -9999) {
                      if (p == 1) {
                        obstacles[oi][0] = 30 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = (columns.size() + wc - 1) * GameLayout.stripWidth - GameLayout.window3Width;
                        obstacles[oi][2] = Screen.height - (sr - 3) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 30 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = (columns.size() + 1) * GameLayout.stripWidth;
                        obstacles[oi][2] = Screen.height - (sr - 3) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 30 + ResourceLoader.randomBelow(2);
                        obstacles[oi][1] = columns.size() * GameLayout.stripWidth + (wc * GameLayout.stripWidth - GameLayout.window3Width >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 3) * GameLayout.stripUnit;
                        p--; oi++;
                      }
                    } else {
                      oi++;
                    }
                  }
                }
              }
              // A style 0 building may switch to 6 after its windows are placed, which changes the
              // column type offsets appended for the rest of it.
              if (obstacleType == 0) {
                obstacleType = ResourceLoader.randomBelow(2) == 0 ? 0 : 6;
              }
              spawnNext = false;
              // spawned false marks the column appended on this tick as the segment's first.
              spawned = false;
            }
            // At the start of a gap: an even draw adds a pickup above the previous building's
            // height at a random column of the gap, and a lamp or bird obstacle is put in the
            // first free slot, centred over the gap at GameLayout.maxY.
            if (spawnPhase == 0 && spawned == false) {
              if (ResourceLoader.randomBelow(2) == 0) {
                // With rowCount 12 and a previous building at row 7, gy is 2, so the pickup lands
                // 0 to 3 units above row 2 from the top.
                int gy = GameLayout.rowCount - extraPhase - 3;
                int ex = columns.size() * GameLayout.stripWidth + ResourceLoader.randomBelow(spawnCount) * GameLayout.stripWidth;
                int ey = (gy - ResourceLoader.randomBelow(4)) * GameLayout.stripUnit;
                addEnemy(ex, ey, ResourceLoader.randomBelow(5), ex / GameLayout.stripWidth, ey / GameLayout.stripUnit);
              }
              int count = spawnCount;
              for (int i = 0; i < 10; i++) {
                if (obstacles[i][0] == -9999) {
                  obstacles[i][0] = ResourceLoader.randomBelow(4);
                  if (obstacles[i][0] == 0) {
                    obstacles[i][1] = columns.size() * GameLayout.stripWidth + (count * GameLayout.stripWidth - GameLayout.lampWidth1 >> 1);
                  }
                  if (obstacles[i][0] == 1) {
                    obstacles[i][1] = columns.size() * GameLayout.stripWidth + (count * GameLayout.stripWidth - GameLayout.lampWidth2 >> 1);
                  }
                  if (obstacles[i][0] == 2) {
                    obstacles[i][1] = columns.size() * GameLayout.stripWidth + (count * GameLayout.stripWidth - GameLayout.lampWidth1 >> 1);
                  }
                  obstacles[i][2] = GameLayout.maxY;
                  break;
                }
              }
            }
            // A roof placed on this tick starts its raised-column countdown: blockFrame takes the
            // roof width and blockRise starts at 0.
            if (blockReset) {
              blockFrame = blockCol;
              blockRise = 0;
              blockReset = false;
            }
            // Column type is obstacleType plus 0 for a segment's first column, 2 for its last and
            // 1 otherwise. A one-column segment gets 2 because that check comes second, and
            // blockRise lifts the top by that many units.
            currentColumn = new Column();
            if (spawned == false) {
              currentColumn.set(spawnRow, spawnPhase,
                Screen.height - (spawnRow * GameLayout.stripUnit) - (blockRise * GameLayout.stripUnit),
                0 + obstacleType);
            }
            if (spawnCount == 1) {
              currentColumn.set(spawnRow, spawnPhase,
                Screen.height - (spawnRow * GameLayout.stripUnit) - (blockRise * GameLayout.stripUnit),
                2 + obstacleType);
            }
            if (spawnCount != 1 && spawned == true) {
              currentColumn.set(spawnRow, spawnPhase,
                Screen.height - (spawnRow * GameLayout.stripUnit) - (blockRise * GameLayout.stripUnit),
                1 + obstacleType);
            }
            columns.addElement(currentColumn);
            // Once blockGap runs out, blockFrame counts down and blockRise is 3. With blockGap 3
            // and blockCol 6, three columns keep rise 0 and the next five are built three units
            // higher.
            spawnCount--;
            blockGap--;
            if (blockGap <= 0) blockFrame--;
            if (blockGap <= 0) {
              blockRise = 3;
              blockGap = 0;
            }
            if (blockFrame <= 0) blockRise = 0;
            // The segment is finished, so the next dropped column starts a new one.
            if (spawnCount == 0) spawnNext = true;
          }
        }
        gcTicks++;
        // Forces a collection every 21 playing ticks.
        if (gcTicks > 20) {
          System.gc();
          gcTicks = 0;
        }
        canvas.repaint();
        canvas.serviceRepaints();
      }
      return;
      case 3:
        canvas.repaint();
        canvas.serviceRepaints();
        break;
    }
  }

  /**
   * Reads the KeyState flags set before the call. While playing, a press starts a jump charge
   * (Player state 1 only), fire jumps after saving the current velocity, and softRight pauses.
   * After a run, fire or softRight restarts and softLeft goes to the menu. While paused, softLeft
   * resumes and softRight quits.
   */
  public final void onKeyPressed() {
    switch (state) {
      case 0:
        break;
      case 1:
        if (Player.getState() == 1) {
          holding = true;
          jumpPower = 20;
          Player.setJumpPower(jumpPower);
        }
        if (KeyState.fire) {
          pendingType = Player.getVelocity();
          Player.jump();
        }
        if (KeyState.softRight) {
          showMenu();
        }
        break;
      case 2:
        // Restart keeps loaded resources and repeats the constructor's resets, plus clearing every
        // table, then returns straight to playing.
        if (KeyState.fire || KeyState.softRight) {
          for (int i = 0; i < 10; i++) {
            obstacles[i][0] = -9999;
            if (i < 5) {
              enemies[i][0] = -9999;
            }
          }
          resetLevel();
          drawBackground();
          initEnemies();
          for (int i = 0; i < 5; i++) {
            blockRows[i][0] = -9999;
            blockRows[i][1] = -9999;
            blockRows[i][2] = -9999;
          }
          resetBlocks();
          resetBottom();
          blockChance = 8;
          blockTicks = 0;
          pitX = -20;
          pitY = -40;
          won = false;
          pitReady = true;
          spawnNext = true;
          gameOver = false;
          won = false;
          spawnPhase = 1;
          score = 0;
          distance = 0;
          jumpCharge = 10;
          updateEvery = 30;
          idleTicks = 0;
          speedIndex = 0;
          speed = speedBase;
          baseY = Screen.height - (GameLayout.stripUnit * 5) - jumpHeight;
          bgScrollX = 0;
          scrollTicks = 0;
          state = STATE_PLAYING;
        }
        // Leaves for the menu: resources are freed, this screen is dropped from MainCanvas, and
        // bestScore goes to the score canvas only if canAccept allows it, otherwise that canvas is
        // released.
        if (KeyState.softLeft) {
          GameLayout.unloadGameResources();
          System.gc();
          GameLayout.splashImage = ResourceLoader.loadImage("/s.png");
          MainCanvas.menuScreen = new MenuScreen(canvas);
          MainCanvas.gameScreen = null;
          MainCanvas.currentScreen = MainCanvas.menuScreen;
          ThiefDashMidlet.soundManager.stopMusic();
          ThiefDashMidlet.instance.showScoreCanvas();
          if (ThiefDashMidlet.scoreCanvas.canAccept(bestScore)) {
            ThiefDashMidlet.scoreCanvas.addScore(bestScore);
          } else {
            ThiefDashMidlet.releaseScoreCanvas();
          }
          canvas.repaint();
          canvas.serviceRepaints();
        }
        break;
      case 3:
        if (KeyState.softLeft) {
          if (Audio.soundOn) {
            ThiefDashMidlet.soundManager.playMusic(ThiefDashMidlet.is_play_game, -1);
          }
          state = STATE_PLAYING;
        }
        // Quit from pause goes to the menu without offering the score.
        if (KeyState.softRight) {
          GameLayout.unloadGameResources();
          GameLayout.splashImage = ResourceLoader.loadImage("/s.png");
          MainCanvas.menuScreen = new MenuScreen(canvas);
          MainCanvas.gameScreen = null;
          MainCanvas.currentScreen = MainCanvas.menuScreen;
          canvas.repaint();
          canvas.serviceRepaints();
        }
        break;
    }
  }

  /**
   * Releasing a key only ends the jump charge while playing.
   */
  public final void onKeyReleased() {
    switch (state) {
      case 0:
        break;
      case 1:
        holding = false;
        break;
    }
  }

  /**
   * Pauses when the screen is hidden during play; other states are left as they are.
   */
  public final void onHide() {
    if (state == STATE_PLAYING) showMenu();
  }

  public final void showMenu() {
    state = STATE_PAUSED;
    ThiefDashMidlet.soundManager.stopMusic();
    canvas.repaint();
    canvas.serviceRepaints();
  }

  /**
   * Loading shows a black screen with the clock; playing shows the world and the pause icon. After
   * a run the world is drawn under a window with lastScore and bestScore beside the two
   * goIconSprite frames, and the pause state draws the world under a window with three icons.
   */
  public final void paint(Graphics gc) {
    switch (state) {
      case 0:
        gc.setColor(0);
        gc.fillRect(0, 0, Screen.width, Screen.height);
        GameLayout.drawClock(gc);
        break;
      case 1:
        drawWorld(gc);
        GameLayout.drawPauseIcon(gc);
        break;
      case 2:
        drawWorld(gc);
        GameLayout.drawWindowFrame(gc
        );
        GameLayout.drawIcon(7, GameLayout.windowX + GameLayout.marginX,
          GameLayout.windowY + GameLayout.windowHeight - GameLayout.iconHeight - (GameLayout.marginY << 1),
          gc
        );
        GameLayout.drawIcon(11, GameLayout.windowX - GameLayout.marginX + GameLayout.windowWidth - GameLayout.iconWidth,
          GameLayout.windowY + GameLayout.windowHeight - GameLayout.iconHeight - (GameLayout.marginY << 1),
          gc
        );
        gc.setClip(0, 0, Screen.width, Screen.height);
        drawText("" + lastScore, GameLayout.windowY + GameLayout.topInset + 5, gc);
        drawText("" + bestScore, GameLayout.windowY + GameLayout.topInset + GameLayout.goIconHeight + 5 + GameLayout.labelGap, gc);
        gc.setClip(0, 0, Screen.width, Screen.height);
        GameLayout.goIconSprite.setFrame(0);
        GameLayout.goIconSprite.setPosition(GameLayout.windowX + GameLayout.iconSpacing, GameLayout.windowY + GameLayout.topInset);
        GameLayout.goIconSprite.paint(gc);
        GameLayout.goIconSprite.setFrame(1);
        GameLayout.goIconSprite.setPosition(GameLayout.windowX + GameLayout.iconSpacing,
          GameLayout.windowY + GameLayout.goIconHeight + GameLayout.topInset + GameLayout.labelGap);
        GameLayout.goIconSprite.paint(gc);
        System.gc();
        break;
      case 3:
        drawWorld(gc);
        GameLayout.drawWindowFrame(gc);
        GameLayout.drawIcon(5, GameLayout.windowX + GameLayout.marginX,
          GameLayout.windowY + GameLayout.windowHeight - GameLayout.iconHeight - (GameLayout.marginY << 1),
          gc
        );
        GameLayout.drawIcon(7, GameLayout.windowX - GameLayout.marginX + GameLayout.windowWidth - GameLayout.iconWidth,
          GameLayout.windowY + GameLayout.windowHeight - GameLayout.iconHeight - (GameLayout.marginY << 1),
          gc
        );
        GameLayout.drawIcon(3, (Screen.width - GameLayout.iconWidth) >> 1, (Screen.height - GameLayout.iconHeight) >> 1, gc
        );
        break;
    }
  }

  /**
   * Draws back to front: backdrop buffer, lower-half fill, scrolling backdrop, flying sprite,
   * pickups, sparks, columns, player, roof, pillar section, obstacles, chimneys, falling object
   * and score text. World x values subtract distance, and most y values add groundOffset.
   */
  private void drawWorld(Graphics g) {
    Graphics gr;
    if (GameLayout.backBuffer != null) g.drawImage(GameLayout.backBuffer, 0, 0, 0);
    g.setClip(0, 0, Screen.width, Screen.height);
    g.setColor(6696337);
    g.fillRect(0, Screen.height >> 1, Screen.width, Screen.height >> 1);
    if (GameLayout.backImage != null) {
      g.drawImage(GameLayout.backImage, -bgScrollX, GameLayout.backY, 0);
      g.drawImage(GameLayout.backImage, GameLayout.backWidth - bgScrollX, GameLayout.backY, 0);
    }
    if (cloudShown && GameLayout.birdFlightSprite != null) {
      g.setClip(cloudX, cloudY, GameLayout.birdFlightWidth, GameLayout.birdFlightHeight);
      GameLayout.birdFlightSprite.setFrame(cloudFrame);
      GameLayout.birdFlightSprite.setPosition(cloudX, cloudY);
      GameLayout.birdFlightSprite.paint(g);
    }
    g.setClip(0, 0, Screen.width, Screen.height);
    int yOff = groundOffset;
    gr = g;
    int groundY = yOff;
    // bobOffset steps 1, 2, 3, then reverses at magnitude 3, so it swings between -3 and 3.
    bobOffset += bobStep;
    if (Math.abs(bobOffset) == 3) bobStep = -bobStep;
    for (int i = 0; i < 3; i++) {
      if (enemyRows[i][0] != -9999) {
        if (enemyRows[i][0] < 3) {
          GameLayout.giftSprite.setFrame(enemyRows[i][0]);
          GameLayout.giftSprite.setPosition(
            enemyRows[i][1] - distance,
            enemyRows[i][2] + bobOffset + groundY
          );
          GameLayout.giftSprite.paint(gr);
        } else {
          GameLayout.lootSprite.setFrame(enemyRows[i][0] - 3);
          GameLayout.lootSprite.setPosition(
            enemyRows[i][1] - distance,
            enemyRows[i][2] + bobOffset + groundY
          );
          GameLayout.lootSprite.paint(gr);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int sparkY = yOff;
    for (int i = 0; i < 5; i++) {
      if (blockRows[i][0] != -9999) {
        GameLayout.particleSprite.setFrame(ResourceLoader.randomBelow(2));
        GameLayout.particleSprite.setPosition(
          blockRows[i][1] - distance,
          blockRows[i][2] + sparkY
        );
        GameLayout.particleSprite.paint(gr);
      }
    }
    yOff = groundOffset;
    gr = g;
    int colY = yOff;
    // Columns draw up to GameLayout.visibleColumns, stopping at the first whose type has no strip
    // image; each is clipped to one strip width.
    for (int i = 0; i < GameLayout.visibleColumns; i++) {
      tmpColumn = (Column) columns.elementAt(i);
      if (GameLayout.grassStrips[tmpColumn.getType()] == null) break;
      if (tmpColumn.getSolid() != 0) {
        gr.setClip(
          i * GameLayout.stripWidth - distance,
          Screen.height - tmpColumn.getHeight() * GameLayout.stripUnit + colY,
          GameLayout.stripWidth, Screen.height >> 1
        );
        gr.drawImage(GameLayout.grassStrips[tmpColumn.getType()],
          i * GameLayout.stripWidth - distance,
          Screen.height - tmpColumn.getHeight() * GameLayout.stripUnit + colY, 0);
      }
    }
    Player.paint(groundOffset, g);
    int ox = blockX - distance;
    int oy = blockY + groundOffset;
    int cols = blockCol;
    gr = g;
    // px holds the roof's y and py its x.
    int totalCols = cols;
    int px = oy;
    int py = ox;
    if (hasBlock) {
      if (blockType == 0) GameLayout.tileSprite.setFrame(28);
      if (blockType == 9) GameLayout.tileSprite.setFrame(36);
      // A left cap, totalCols - 2 middle strips and a right cap, each with a tile frame three
      // units below the roof top; the tile frame depends on blockType.
      int mid = totalCols - 2;
      int h = GameLayout.stripUnit << 2;
      if (GameLayout.roofStrips[0] != null) {
        gr.setClip(py, px, GameLayout.stripWidth, h);
        gr.drawImage(GameLayout.roofStrips[0], py, px, 0);
        GameLayout.tileSprite.setPosition(py, px + 3 * GameLayout.stripUnit);
        GameLayout.tileSprite.paint(gr);
        for (int i = 0; i < mid; i++) {
          gr.setClip(py + (i + 1) * GameLayout.stripWidth, px, GameLayout.stripWidth, h);
          gr.drawImage(GameLayout.roofStrips[1], py + (i + 1) * GameLayout.stripWidth, px, 0);
          GameLayout.tileSprite.setPosition(py + (i + 1) * GameLayout.stripWidth, px + 3 * GameLayout.stripUnit);
          GameLayout.tileSprite.paint(gr);
        }
        gr.setClip(py + mid * GameLayout.stripWidth, px, mid * GameLayout.stripWidth, h);
        gr.drawImage(GameLayout.roofStrips[2], py + mid * GameLayout.stripWidth, px, 0);
        if (hasExtra && GameLayout.tagImage != null) {
          gr.setClip(py + GameLayout.cursorCol, px + GameLayout.tagY, GameLayout.tagWidth, GameLayout.tagHeight);
          gr.drawImage(GameLayout.tagImage, py + GameLayout.cursorCol, px + GameLayout.tagY, 0);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int yAdj = yOff;
    // Six pillar strips with a tile row at the section's base, plus a pillar image at each end.
    if (hasBottom) {
      if (bottomType == 0) GameLayout.tileSprite.setFrame(1);
      if (bottomType == 9) GameLayout.tileSprite.setFrame(36);
      int tx = bottomX - distance;
      int ty = bottomY + yAdj;
      if (GameLayout.pillarStrips[0] != null) {
        gr.setClip(tx, 0, 6 * GameLayout.stripWidth, Screen.height);
        for (int i = 0; i < 6; i++) {
          gr.drawImage(GameLayout.pillarStrips[i],
            tx + i * GameLayout.stripWidth,
            ty - GameLayout.pillarHeight - 7 * GameLayout.stripWidth, 0);
          GameLayout.tileSprite.setPosition(tx + i * GameLayout.stripWidth, ty);
          GameLayout.tileSprite.paint(gr);
        }
        gr.drawImage(GameLayout.pillarImage, tx + 4, ty - GameLayout.pillarHeight, 0);
        gr.drawImage(GameLayout.pillarImage,
          tx + 6 * GameLayout.stripWidth - GameLayout.pillarWidth - 4,
          ty - GameLayout.pillarHeight, 0);
      }
    }
    yOff = groundOffset;
    // Obstacles are clipped to the lower half of the screen, shifted by the ground offset.
    g.setClip(0, (Screen.height >> 1) + yOff, Screen.width, Screen.height >> 1);
    yOff = groundOffset;
    gr = g;
    int obsY = yOff;
    for (int i = 0; i < 10; i++) {
      if (obstacles[i][0] != -9999) {
        if (obstacles[i][0] == 0 && GameLayout.lampImage1 != null) {
          gr.drawImage(GameLayout.lampImage1,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        if (obstacles[i][0] == 1 && GameLayout.lampImage2 != null) {
          gr.drawImage(GameLayout.lampImage2,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        // Type 2 draws the bird image over a lamp.
        if (obstacles[i][0] == 2 && GameLayout.birdImage != null) {
          gr.drawImage(GameLayout.birdImage,
            obstacles[i][1] - distance + 12,
            obstacles[i][2] - 3 + obsY, 0);
        }
        if (obstacles[i][0] == 2 && GameLayout.lampImage1 != null) {
          gr.drawImage(GameLayout.lampImage1,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        if (obstacles[i][0] > 9 && obstacles[i][0] < 20 && GameLayout.windowSprite1 != null) {
          GameLayout.windowSprite1.setFrame(obstacles[i][0] - 10);
          GameLayout.windowSprite1.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          GameLayout.windowSprite1.paint(gr);
        }
        if (obstacles[i][0] > 19 && obstacles[i][0] < 30 && GameLayout.windowSprite2 != null) {
          GameLayout.windowSprite2.setFrame(obstacles[i][0] - 20);
          GameLayout.windowSprite2.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          GameLayout.windowSprite2.paint(gr);
        }
        if (obstacles[i][0] > 29 && obstacles[i][0] < 40 && GameLayout.windowSprite3 != null) {
          GameLayout.windowSprite3.setFrame(obstacles[i][0] - 30);
          GameLayout.windowSprite3.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          GameLayout.windowSprite3.paint(gr);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int enemyY = yOff;
    // Chimneys draw only when both images are loaded and the slot's x is on or left of the right
    // edge; freed slots match neither type.
    if (GameLayout.chimneySprite1 != null && GameLayout.chimneyImage2 != null) {
      for (int i = 0; i < 5; i++) {
        if (enemies[i][1] - distance <= Screen.width) {
          gr.setClip(
            enemies[i][1] - distance,
            enemies[i][2] + enemyY,
            GameLayout.chimney1Width, GameLayout.chimney1Height
          );
          if (enemies[i][0] == 3) {
            gr.setClip(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY,
              GameLayout.chimney1Width, GameLayout.chimney1Height
            );
            GameLayout.chimneySprite1.setFrame(0);
            GameLayout.chimneySprite1.setPosition(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY
            );
            GameLayout.chimneySprite1.paint(gr);
          }
          if (enemies[i][0] == 4) {
            gr.setClip(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY,
              GameLayout.chimney2Width, GameLayout.chimney2Height
            );
            gr.drawImage(GameLayout.chimneyImage2,
              enemies[i][1] - distance,
              enemies[i][2] + enemyY, 0);
          }
        }
      }
    }
    yOff = groundOffset;
    g = gr;
    int pitOff = yOff;
    if (GameLayout.icicleSprite != null) {
      g.setClip(
        pitX - distance,
        pitY + pitOff,
        GameLayout.icicleWidth, GameLayout.icicleHeight
      );
      // pitState doubles as the sprite frame, 0 to 2.
      GameLayout.icicleSprite.setFrame(pitState);
      GameLayout.icicleSprite.setPosition(
        pitX - distance,
        pitY + pitOff
      );
      GameLayout.icicleSprite.paint(g);
    }
    if (GameLayout.digitFontSmall != null) {
      gr = g;
      GameLayout.selectDigitFont(0);
      String txt = scoreText.toString();
      // Right-aligns the score text 10 pixels from the right edge.
      int tx = Screen.width - 10 - txt.length() * GameLayout.digitCharWidth;
      GameLayout.drawDigits(txt, tx, 10, 0, gr);
    }
  }

  private static void resetBlocks() {
    hasBlock = false;
    blockReset = false;
    blockFrame = 0;
    blockRise = 0;
    blockX = 0;
    blockY = 0;
    blockCol = 0;
  }

  private static void resetBottom() {
    hasBottom = false;
    bottomX = 0;
    bottomY = 0;
  }

  /**
   * Draws digits right-aligned inside the result window using the large digit font, and does
   * nothing when that font is not loaded.
   */
  private static void drawText(String text, int y, Graphics g) {
    if (GameLayout.digitFontLarge == null) return;
    GameLayout.selectDigitFont(2);
    int tx = GameLayout.windowX - text.length() * GameLayout.digitCharWidth - GameLayout.iconSpacing;
    tx += GameLayout.windowWidth;
    g.setColor(16711680);
    GameLayout.drawDigits(text, tx, y, 0, g);
  }

  /**
   * Fills the first free of the three pickup slots; when all are taken the pickup is dropped.
   */
  private static void addEnemy(int x, int y, int type, int col, int dist) {
    for (int i = 0; i < 3; i++) {
      if (enemyRows[i][0] == -9999) {
        enemyRows[i][0] = type;
        enemyRows[i][1] = x;
        enemyRows[i][2] = y;
        enemyRows[i][3] = col;
        enemyRows[i][4] = dist;
        break;
      }
    }
  }

  /**
   * extraPhase starts at 7, the height of the opening columns, so the first gap's pickup is placed
   * as if after a row-7 building.
   */
  private static void initEnemies() {
    extraPhase = 7;
    for (int i = 0; i < 3; i++) {
      enemyRows[i][0] = -9999;
      enemyRows[i][1] = -9999;
      enemyRows[i][2] = -9999;
      enemyRows[i][3] = -9999;
      enemyRows[i][4] = -9999;
    }
  }

  /**
   * Places the falling object above a building only when none is active and the building is at
   * least 13 columns wide. It starts at y -20, near the middle of the building, and drops toward
   * pitTarget in update.
   */
  private static void spawnBlock(int x, int width, int y) {
    if (!pitReady) return;
    if (width < 13) return;
    pitState = 0;
    pitTarget = y;
    pitY = -20;
    pitX = x + ((width >> 1) + ResourceLoader.randomThird(3)) * GameLayout.stripWidth;
    pitCount = pitX / GameLayout.stripWidth;
    pitReady = false;
  }

  /**
   * The distance parameter here is a row count. Without the bonus, a style 0 or 9 building wider
   * than 12 columns gets either a roof (even draw, only if none is active) or otherwise a pillar
   * section one column in (only if none is active). With the bonus, the first free chimney slot
   * gets a chimney (style 0 or 3) at rand columns in and a pickup three units above it.
   */
  private static void spawnObstacle(int type, int width, int distance) {
    int base = ResourceLoader.randomBelow(10);
    boolean bonus = base > blockChance;
    // rand falls between 2 and width - 3 columns into the building, keeping chimneys off its ends.
    int rand = ResourceLoader.randomBelow(width - 4) + 2;
    if (!bonus && type != 3) {
      if (width > 12) {
        if (ResourceLoader.randomBelow(2) == 0) {
          int extra = ResourceLoader.randomBelow(2);
          int px = columns.size() + 3 + extra;
          int py = Screen.height - (distance + 3) * GameLayout.stripUnit;
          int pwidth = width - 8;
          if (!hasBlock) {
            blockType = type;
            blockGap = px - columns.size();
            blockX = px * GameLayout.stripWidth;
            blockY = py;
            blockCol = pwidth;
            hasExtra = false;
            if (ResourceLoader.randomBelow(4) < 2) {
              hasExtra = true;
              GameLayout.cursorCol = (pwidth - 1) * GameLayout.stripWidth - GameLayout.tagWidth >> 1;
            }
            blockReset = true;
            hasBlock = true;
          }
          return;
        }
        if (width > 6) {
          int bx = (columns.size() + 1) * GameLayout.stripWidth;
          int by = Screen.height - distance * GameLayout.stripUnit;
          if (!hasBottom) {
            bottomType = type;
            bottomX = bx;
            bottomY = by;
            hasBottom = true;
            System.out.println(new StringBuffer()
              .append("iBottomTileType: ")
              .append(bottomType).toString());
          }
          return;
        }
      }
    } else if (bonus) {
      for (int i = 0; i < 5; i++) {
        if (enemies[i][0] == -9999) {
          if (type == 0) {
            enemies[i][0] = 4;
            enemies[i][1] = (columns.size() + rand) * GameLayout.stripWidth;
            enemies[i][2] = Screen.height - (distance + 1) * GameLayout.stripUnit - 3;
          }
          if (type == 3) {
            enemies[i][0] = 3;
            enemies[i][1] = (columns.size() + rand) * GameLayout.stripWidth;
            enemies[i][2] = Screen.height - (distance + 1) * GameLayout.stripUnit;
          }
          if (enemies[i][0] != -9999) addEnemy(enemies[i][1], enemies[i][2] - GameLayout.stripUnit * 3,
            ResourceLoader.randomBelow(5),
            enemies[i][1] / GameLayout.stripWidth, enemies[i][2] / GameLayout.stripUnit);
          return;
        }
      }
    }
  }

  /**
   * Paints the backdrop buffer once per run: a grid of tile frame 21, one column wider than the
   * screen and 12 units tall, then 15 plus randomBelow(10) random tiles from frames 20 to 23.
   */
  private static void drawBackground() {
    Graphics gfx = GameLayout.backBuffer.getGraphics();
    int cols = Screen.width / GameLayout.stripWidth + 1;
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < 12; j++) {
        GameLayout.tileSprite.setFrame(21);
        GameLayout.tileSprite.setPosition(i * GameLayout.stripWidth, j * GameLayout.stripUnit);
        GameLayout.tileSprite.paint(gfx);
      }
    }
    int count = 15 + ResourceLoader.randomBelow(10);
    for (int i = count; i > 0; i--) {
      GameLayout.tileSprite.setFrame(20 + ResourceLoader.randomBelow(4));
      GameLayout.tileSprite.setPosition(
        GameLayout.stripWidth * ResourceLoader.randomBelow(12),
        GameLayout.stripUnit * ResourceLoader.randomBelow(12)
      );
      GameLayout.tileSprite.paint(gfx);
    }
  }

  /**
   * Builds the opening stretch: visibleColumns flat columns at row 7 typed 0, 1 and 2 for start,
   * middle and end, three fixed windows, and the player standing on that row.
   */
  private static void resetLevel() {
    columns.setSize(0);
    for (int i = 0; i < 10; i++) {
      obstacles[i][0] = -9999;
      if (i < 5) {
        enemies[i][0] = -9999;
      }
    }
    for (int i = 0; i < GameLayout.visibleColumns; i++) {
      currentColumn = new Column();
      if (i == 0) {
        currentColumn.set(7, 1, Screen.height - (7 * GameLayout.stripUnit), 0);
      } else if (i == GameLayout.visibleColumns - 1) {
        currentColumn.set(7, 1, Screen.height - (7 * GameLayout.stripUnit), 2);
      } else {
        currentColumn.set(7, 1, Screen.height - (7 * GameLayout.stripUnit), 1);
      }
      columns.addElement(currentColumn);
    }
    obstacles[0][0] = 10;
    obstacles[0][1] = 9 * GameLayout.stripWidth;
    obstacles[0][2] = Screen.height - (5 * GameLayout.stripUnit);
    obstacles[1][0] = 10;
    obstacles[1][1] = 5 * GameLayout.stripWidth;
    obstacles[1][2] = Screen.height - (5 * GameLayout.stripUnit);
    obstacles[2][0] = 11;
    obstacles[2][1] = 1 * GameLayout.stripWidth;
    obstacles[2][2] = Screen.height - (5 * GameLayout.stripUnit);
    Player.setPosition(GameLayout.stripWidth, Screen.height - (GameLayout.stripUnit * 7) - GameLayout.santaHeight);
  }

  /**
   * After a run or in pause, taps in the lower corners act as softLeft or softRight for one
   * onKeyPressed call. While playing, a tap near the bottom-right pause icon pauses, and any other
   * tap acts as a held fire press when Player state is 1.
   */
  public final void onPointerPressed(int x, int y) {
    if (state == STATE_EVALUATING || state == STATE_PAUSED) {
      if (GameLayout.isInLowerLeftZone(x, y)) {
        KeyState.softLeft = true;
        onKeyPressed();
        KeyState.softLeft = false;
      }
      if (GameLayout.isInLowerRightZone(x, y)) {
        KeyState.softRight = true;
        onKeyPressed();
        KeyState.softRight = false;
      }
      return; // a tap on the buttons above is no play tap, even when it resumed play
    }
    if (state == STATE_PLAYING) {
      if (y > Screen.height - (GameLayout.pauseHeight << 1) && x > Screen.width - (GameLayout.pauseWidth << 1)) {
        showMenu();
        return;
      }
      if (Player.getState() == 1) {
        KeyState.fire = true;
        holding = true;
        onKeyPressed();
      }
    }
  }

  /**
   * Lifting the pointer during play ends the charge and clears fire.
   */
  public final void onPointerReleased(int key) {
    switch (state) {
      case 1:
        holding = false;
        KeyState.fire = false;
        break;
    }
  }

  /**
   * Only exact sizes match; any other size keeps the previous values, which start as speedBase 1
   * and a null speedTable. Larger screens get faster tables and stronger gravity, and the last
   * step makes the size's base speed current.
   */
  static void setScreenSize(int w, int h) {
    boolean slow = w == 128 && h == 128;
    if (slow) {
      speedBase = 3;
      speedTable = speedSlow;
      gravity = 10;
      landStep = 3;
      jumpLimit = 40;
    }
    if (w == 128 && h == 160) {
      speedBase = 3;
      speedTable = speedSlow;
      gravity = 10;
      landStep = 3;
      jumpLimit = 40;
    }
    if (w == 176 && h == 208) {
      speedBase = 4;
      speedTable = speedMid;
      gravity = 10;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 176 && h == 220) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 10;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 240 && h == 300) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 10;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 240 && h == 320) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 240 && h == 348) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 240 && h == 400) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 240 && h == 432) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 320 && h == 240) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 320 && h == 480) {
      speedBase = 4;
      speedTable = speedFast;
      gravity = 25;
      landStep = 3;
      jumpLimit = 50;
    }
    if (w == 360 && h == 640) {
      speedBase = 6;
      speedTable = speedTop;
      gravity = 40;
      landStep = 3;
      jumpLimit = 50;
      extraOffset = 20;
    }
    if (w == 480 && h == 640) {
      speedBase = 10;
      speedTable = speedMax;
      gravity = 60;
      landStep = 7;
      jumpLimit = 50;
      extraOffset = 20;
    }
    if (w == 480 && h == 696) {
      speedBase = 10;
      speedTable = speedMax;
      gravity = 60;
      landStep = 7;
      jumpLimit = 50;
      extraOffset = 20;
    }
    if (w == 480 && h == 800) {
      speedBase = 10;
      speedTable = speedMax;
      gravity = 60;
      landStep = 7;
      jumpLimit = 50;
      extraOffset = 20;
    }
    if (w == 480 && h == 854) {
      speedBase = 10;
      speedTable = speedMax;
      gravity = 60;
      landStep = 7;
      jumpLimit = 50;
      extraOffset = 20;
    }
    speed = speedBase;
  }
}
