import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen implements Scene {
  private Canvas canvas;
  private int state;
  private static final int STATE_PLAYING = 1;
  private static final int STATE_EVALUATING = 2;
  private static final int STATE_PAUSED = 3;
  private static int bgScrollX = 0;
  private static int scrollTicks = 0;
  private static int groundOffset;
  private static int baseY;
  private static int distance = 0;
  private static Vector columns = new Vector();

  private static int obstacles[][] = new int[10][3];
  private static int enemies[][] = new int[5][3];
  private static int enemyCooldown = 0;
  private static Column currentColumn;
  private static Column tmpColumn = new Column();
  private static Column tempColumn = new Column();
  private int spawnCount = 0;
  private int spawnRow = 0;
  private static boolean spawnNext = true;

  private static int jumpHeight = 20;
  private static int spawnPhase = 1;
  private static boolean gameOver = false;
  private static boolean won = false;
  private static int obstacleType = 0;
  private static int holdTicks = 0;
  private static int jumpPower = 20;
  private static int idleTicks = 0;
  private boolean holding = false;
  private static int bestScore = 0;

  private static int blockRows[][] = new int[5][3];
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

  private static int bottomX = 0;
  private static int bottomY = 0;
  private static int bottomType = 0;
  private static boolean hasBottom = false;

  private static int jumpLimit = 40;
  private static int landStep = 3;
  private static int speedBase = 1;
  private static int gravity = 10;
  private static int speed = 0;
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
  private static int updateEvery = 30;

  private static boolean cloudShown = false;
  private static int cloudX = 30;
  private static int cloudY = 40;
  private static int cloudFrame = 0;
  private static boolean pitReady = true;
  private static int pitCount = 0;
  private static int pitState = 0;
  private static int pitX = -20;
  private static int pitY = -20;
  private static int pitTarget = 0;
  private static int jumpCharge = 10;
  private static int gcTicks = 0;
  private static int hitW = 1000;
  private static int hitH = 1000;
  private static int hitX0 = 0;
  private static int hitX1 = 0;
  private static int hitY = 0;

  private static int enemyRows[][] = new int[3][5];
  private static int bobOffset = 0;
  private static int bobStep = 1;
  private static int extraOffset = 0;

  private static int blockChance = 8;
  private static int blockTicks = 0;
  private static boolean hasExtra = false;
  private static int extraPhase = 0;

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
    groundOffset = Resources.baseGroundOffset;
    baseY = Screen.height - Resources.tileHeight * 5 - jumpHeight;
    bgScrollX = 0;
    scrollTicks = 0;
    blockChance = 8;
    blockTicks = 0;
    initEnemies();
    resetBottom();
    resetBlocks();
    resetLevel();
    state = 0;
    Trace.exit("< ScreenGame.ScreenGame()");
  }

  public final void update(long time) {
    switch (state) {
      case 0:
        Resources.loadGame();
        GameMidlet.soundManager.stop();
        GameMidlet.soundManager.prepare(true);
        if (Audio.enabled) {
          GameMidlet.soundManager.stop();
          GameMidlet.soundManager.play(GameMidlet.initialLevel, -1);
        }
        Player.setPosition(Resources.tileWidth, Screen.height - Resources.tileHeight * 7 - Resources.playerHeight);
        drawBackground();
        state = STATE_PLAYING;
        // falls through to repaint
      case 2:
        canvas.repaint();
        canvas.serviceRepaints();
        break;
      case 1: {
        if (!gameOver) {
          bgScrollX = 1 + scrollTicks++ >> 1;
          if (Resources.hillsWidth - bgScrollX < 0) {
            scrollTicks = Math.abs(Resources.hillsWidth - bgScrollX);
          }
        }
        if (holding) {
          holdTicks++;
          if (holdTicks == 1) {
            holdTicks = 0;
            jumpPower += 2;
            if (jumpPower > jumpLimit) jumpPower = jumpLimit;
          }
          Player.setJumpPower(jumpPower);
        }
        if ((tempColumn = (Column) columns.elementAt(3)).getSolid() != 0) {
          int px = Player.getX();
          int py = Player.getY();
          if (px > Resources.columnEdgeX - distance && py > Screen.height - tempColumn.getHeight() * Resources.tileHeight) {
            Player.setWalking(false);
            Player.fall();
            gameOver = true;
          }
        }
        Player.update();
        boolean nearHole;
        if (distance > 4) {
          nearHole = ((Column) columns.elementAt(3)).getSolid() == 0;
        } else {
          nearHole = ((Column) columns.elementAt(2)).getSolid() == 0;
        }
        if (nearHole) Player.checkGround();
        if (((Column) columns.elementAt(3)).getTop() > Player.getY() || ((Column) columns.elementAt(2)).getTop() > Player.getY()) {
          Player.checkGround();
        }
        boolean freeFall = false;
        if (Player.isAirborne()) {
          if (((Column) columns.elementAt(3)).getTop() < Player.getY()) freeFall = true;
          else if (((Column) columns.elementAt(2)).getTop() < Player.getY()) freeFall = true;
        }
        if (freeFall) {
          columns.elementAt(2);
          Player.setVelocity(pendingType);
        }
        if (hasBottom) {
          int px = Player.getX();
          int py = Player.getY() - Resources.playerHeight;
          int tx = bottomX - distance;
          int ty = bottomY + groundOffset - Resources.gatePostHeight - (Resources.tileHeight << 1);
          if (tx < Screen.width && tx > 0) {
            if (px >= tx && px <= tx + (Resources.tileWidth * 5) && py < ty && Player.getState() == 0) {
              won = true;
            }
          }
        }
        int px = Player.getX();
        int py = Player.getY();
        for (int i = 0; i < 5; i++) {
          if (enemies[i][0] != -9999 && (enemies[i][0] == 3 || enemies[i][0] == 4)) {
            if (px + (speed >> 1) >= enemies[i][1] && px + (speed >> 1) <= enemies[i][1] + Resources.tileWidth) {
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
        GameScreen self1 = this;
        if (gameOver && Player.getY() > Screen.height) {
          lastScore = score;
          if (lastScore > bestScore) bestScore = lastScore;
          self1.state = STATE_EVALUATING;
        }
        if (won) {
          lastScore = score;
          if (lastScore > bestScore) bestScore = lastScore;
          self1.state = STATE_EVALUATING;
        }
        if (!cloudShown) {
          if (Util.random(200) == 50) {
            cloudX = Screen.width;
            cloudY = Util.random(60);
            cloudShown = true;
          }
        }
        if (cloudShown) {
          cloudFrame++;
          if (cloudFrame > 8) cloudFrame = 0;
          cloudX -= 6;
          if (cloudX < -Resources.tileWidth) cloudShown = false;
        }
        if (pitX < Screen.width) {
          pitY += gravity;
          if (pitY > Screen.height) pitReady = true;
          if (pitY + Resources.pitHeight >= pitTarget) {
            pitY -= gravity;
            if (pitState == 0) {
              pitY += landStep;
              pitState = 1;
            }
            if (pitState == 1) {
              pitY = pitTarget - Resources.pitHeight + 3;
              pitState = 2;
              MainCanvas.onImpact();
            }
          }
        }
        if (pitX <= Screen.width && !pitReady) {
          hitW = pitX - distance - speed;
          hitH = pitY + groundOffset;
          hitX0 = Player.getX() - Resources.playerWidth + (Resources.playerWidth >> 1) - 4;
          hitX1 = Player.getX() - 4;
          hitY = Player.getY();
          if (hitX1 - speed > hitW &&
              hitX0 - speed < hitW + Resources.pitWidth - 2 &&
              hitY >= hitH) {
            won = true;
            MainCanvas.onImpact();
          }
        }
        int bx = 0;
        int bw = 0;
        for (int i = 0; i < 3; i++) {
          if (enemyRows[i][0] != -9999) {
            if (enemyRows[i][3] > 0 && enemyRows[i][3] < 4) {
              bx = Player.getX() - Resources.playerWidth;
              int bh = Player.getY() - Resources.playerHeight;
              bw = Player.getX();
              int dh = Player.getY();
              int xl = enemyRows[i][1];
              int xr = enemyRows[i][1] + Resources.pickupWidth;
              int yt = enemyRows[i][2];
              int yb = enemyRows[i][2] + Resources.pickupHeight;
              if ((xl < bw && xl > bx) || (xr < bw && xr > bx)) {
                if ((yt < dh && yt > bh) || (yb > dh && yb < bh)) {
                  int ex = enemyRows[i][1];
                  int ey = enemyRows[i][2];
                  int fx = ex;
                  for (int j = 0; j < 5; j++) {
                    blockRows[j][0] = 1;
                    blockRows[j][1] = fx + Util.randomOffset(3) * 5;
                    blockRows[j][2] = ey + Util.randomOffset(3) * 3;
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
        if (Player.getVelocity() < 0) {
          groundOffset += 2;
        } else if (groundOffset > Resources.baseGroundOffset) {
          groundOffset -= 2;
        } else {
          groundOffset = Resources.baseGroundOffset;
        }
        blockTicks++;
        if (blockTicks >= 300) {
          blockTicks = 0;
          blockChance--;
          if (blockChance < 1) blockChance = 1;
        }
        int col2 = (tempColumn = (Column) columns.elementAt(2)).getSolid();
        if (Player.isLanding()) {
          if (col2 != 0) {
            int topY = tempColumn.getTop();
            int playerY = Player.getY() + Resources.playerHeight;
            if (topY <= playerY - Resources.tileHeight) {
              Player.setPosition(Resources.tileWidth, tempColumn.getTop() - Resources.playerHeight);
              if (tempColumn.getType() > 2) Player.setWalking(false);
              else Player.setWalking(true);
            }
          }
          if (col2 == 0) {
            if (tempColumn.getTop() < Player.getY() + Resources.playerHeight) {
              Player.fall();
              gameOver = true;
            }
          }
        }
        if (!gameOver) {
          distance += speed;
          if (distance >= Resources.tileWidth) {
            distance = 0;
            columns.removeElementAt(0);
            score++;
            scoreText.setLength(0);
            scoreText.append(Integer.toString(score));
            scoreText.append("m");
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
            for (int i = 0; i < 3; i++) {
              if (enemyRows[i][0] != -9999) {
                enemyRows[i][1] -= Resources.tileWidth;
                enemyRows[i][3] -= 1;
                if (enemyRows[i][1] < -Resources.tileWidth) {
                  enemyRows[i][0] = -9999;
                  enemyRows[i][1] = -9999;
                  enemyRows[i][2] = -9999;
                }
              }
            }
            for (int i = 0; i < 5; i++) {
              if (blockRows[i][0] != -9999) {
                blockRows[i][1] -= Resources.tileWidth;
                if (blockRows[i][1] < 0) {
                  blockRows[i][0] = -9999;
                  blockRows[i][1] = -9999;
                  blockRows[i][2] = -9999;
                }
              }
            }
            if (hasBlock) {
              blockX -= Resources.tileWidth;
              if (blockX <= -blockCol * Resources.tileHeight) hasBlock = false;
            }
            if (hasBottom) {
              bottomX -= Resources.tileWidth;
              if (bottomX < -6 * Resources.tileWidth) hasBottom = false;
            }
            pitX -= Resources.tileWidth;
            pitCount -= 1;
            if (pitX < -Resources.tileWidth) pitReady = true;
            for (int i = 0; i < 10; i++) {
              obstacles[i][1] -= Resources.tileWidth;
              if (obstacles[i][1] < -(Resources.tileWidth << 1)) {
                obstacles[i][0] = -9999;
              }
              if (i < 5) {
                enemies[i][1] -= Resources.tileWidth;
                if (enemies[i][1] < -(Resources.tileWidth << 1)) {
                  enemies[i][0] = -9999;
                }
                enemyCooldown = 0;
              }
            }
            // stays true unless a new segment starts on this tick
            boolean spawned = true;
            GameScreen self2 = this;
            if (spawnNext) {
              if (spawnPhase == 0) spawnPhase = 1;
              else spawnPhase = 0;
              if (spawnPhase == 0) {
                self2.spawnCount = 4 + Util.random(4);
                self2.spawnRow = 0;
              }
              if (spawnPhase == 1) {
                self2.spawnCount = jumpCharge + Util.random(5);
                self2.spawnRow = 6 + Util.random(3);
                int rand = Util.random(4);
                if (rand == 0) obstacleType = 0;
                if (rand == 1) obstacleType = 3;
                if (rand == 2) obstacleType = 9;
                if (rand == 3) obstacleType = 0;
                extraPhase = self2.spawnRow;
                if (obstacleType == 0) {
                  boolean side = Util.random(2) == 0;
                  if (side) spawnBlock(columns.size() * Resources.tileWidth, self2.spawnCount,
                    Screen.height - (self2.spawnRow * Resources.tileHeight));
                  if (!side) spawnObstacle(obstacleType, self2.spawnCount, self2.spawnRow);
                }
                if (obstacleType == 3) {
                  spawnObstacle(obstacleType, self2.spawnCount, self2.spawnRow);
                }
                if (obstacleType == 9) {
                  boolean side = Util.random(2) == 0;
                  if (side) spawnBlock(columns.size() * Resources.tileWidth, self2.spawnCount,
                    Screen.height - (self2.spawnRow * Resources.tileHeight));
                  if (!side) spawnObstacle(obstacleType, self2.spawnCount, self2.spawnRow);
                }
                int ot = obstacleType;
                int sc = self2.spawnCount;
                int sr = self2.spawnRow;
                int wc = sc;
                int oi = 0;
                int p = 2;
                if (ot == 0 && wc > 14) p = 3;
                if (ot == 3 && wc > 10) p = 3;
                if (ot == 9 && wc > 10) p = 3;
                if (ot == 0) {
                  while (p != 0 && oi < 10) {
                    if (obstacles[oi][0] == -9999) {
                      if (p == 1) {
                        obstacles[oi][0] = 10 + Util.random(3);
                        obstacles[oi][1] = (columns.size() + wc - 2) * Resources.tileWidth - Resources.decorWidth;
                        obstacles[oi][2] = Screen.height - (sr - 2) * Resources.tileHeight;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 10 + Util.random(3);
                        obstacles[oi][1] = (columns.size() + 2) * Resources.tileWidth;
                        obstacles[oi][2] = Screen.height - (sr - 2) * Resources.tileHeight;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 10 + Util.random(3);
                        obstacles[oi][1] = columns.size() * Resources.tileWidth + (wc * Resources.tileWidth - Resources.decorWidth >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 2) * Resources.tileHeight;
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
                        obstacles[oi][0] = 20 + Util.random(2);
                        obstacles[oi][1] = (columns.size() + wc - 1) * Resources.tileWidth - Resources.decorWidth - 5;
                        obstacles[oi][2] = Screen.height - (sr - 4) * Resources.tileHeight + 30 + extraOffset;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 20 + Util.random(2);
                        obstacles[oi][1] = (columns.size() + 1) * Resources.tileWidth + 5;
                        obstacles[oi][2] = Screen.height - (sr - 4) * Resources.tileHeight + 30 + extraOffset;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 20 + Util.random(2);
                        obstacles[oi][1] = columns.size() * Resources.tileWidth - 5 + (wc * Resources.tileWidth - Resources.decorRaisedWidth >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 4) * Resources.tileHeight + 30 + extraOffset;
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
                        obstacles[oi][0] = 30 + Util.random(2);
                        obstacles[oi][1] = (columns.size() + wc - 1) * Resources.tileWidth - Resources.decorHighWidth;
                        obstacles[oi][2] = Screen.height - (sr - 3) * Resources.tileHeight;
                        p--; oi++;
                      }
                      if (p == 2) {
                        obstacles[oi][0] = 30 + Util.random(2);
                        obstacles[oi][1] = (columns.size() + 1) * Resources.tileWidth;
                        obstacles[oi][2] = Screen.height - (sr - 3) * Resources.tileHeight;
                        p--; oi++;
                      }
                      if (p == 3) {
                        obstacles[oi][0] = 30 + Util.random(2);
                        obstacles[oi][1] = columns.size() * Resources.tileWidth + (wc * Resources.tileWidth - Resources.decorHighWidth >> 1);
                        obstacles[oi][2] = Screen.height - (sr - 3) * Resources.tileHeight;
                        p--; oi++;
                      }
                    } else {
                      oi++;
                    }
                  }
                }
              }
              if (obstacleType == 0) {
                obstacleType = Util.random(2) == 0 ? 0 : 6;
              }
              spawnNext = false;
              spawned = false;
            }
            if (spawnPhase == 0 && spawned == false) {
              if (Util.random(2) == 0) {
                int gy = Resources.rowCount - extraPhase - 3;
                int ex = columns.size() * Resources.tileWidth + Util.random(self2.spawnCount) * Resources.tileWidth;
                int ey = (gy - Util.random(4)) * Resources.tileHeight;
                addEnemy(ex, ey, Util.random(5), ex / Resources.tileWidth, ey / Resources.tileHeight);
              }
              int count = self2.spawnCount;
              for (int i = 0; i < 10; i++) {
                if (obstacles[i][0] == -9999) {
                  obstacles[i][0] = Util.random(4);
                  if (obstacles[i][0] == 0) {
                    obstacles[i][1] = columns.size() * Resources.tileWidth + (count * Resources.tileWidth - Resources.propWidth >> 1);
                  }
                  if (obstacles[i][0] == 1) {
                    obstacles[i][1] = columns.size() * Resources.tileWidth + (count * Resources.tileWidth - Resources.propAltWidth >> 1);
                  }
                  if (obstacles[i][0] == 2) {
                    obstacles[i][1] = columns.size() * Resources.tileWidth + (count * Resources.tileWidth - Resources.propWidth >> 1);
                  }
                  obstacles[i][2] = Resources.propY;
                  break;
                }
              }
            }
            if (blockReset) {
              blockFrame = blockCol;
              blockRise = 0;
              blockReset = false;
            }
            currentColumn = new Column();
            if (spawned == false) {
              currentColumn.set(self2.spawnRow, spawnPhase,
                Screen.height - (self2.spawnRow * Resources.tileHeight) - (blockRise * Resources.tileHeight),
                0 + obstacleType);
            }
            if (self2.spawnCount == 1) {
              currentColumn.set(self2.spawnRow, spawnPhase,
                Screen.height - (self2.spawnRow * Resources.tileHeight) - (blockRise * Resources.tileHeight),
                2 + obstacleType);
            }
            if (self2.spawnCount != 1 && spawned == true) {
              currentColumn.set(self2.spawnRow, spawnPhase,
                Screen.height - (self2.spawnRow * Resources.tileHeight) - (blockRise * Resources.tileHeight),
                1 + obstacleType);
            }
            columns.addElement(currentColumn);
            self2.spawnCount--;
            blockGap--;
            if (blockGap <= 0) blockFrame--;
            if (blockGap <= 0) {
              blockRise = 3;
              blockGap = 0;
            }
            if (blockFrame <= 0) blockRise = 0;
            if (self2.spawnCount == 0) spawnNext = true;
          }
        }
        gcTicks++;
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

  public final void startHold() {
    GameScreen self;
    switch (state) {
      case 0:
        break;
      case 1:
        if (Player.getState() == 1) {
          holding = true;
          jumpPower = 20;
          Player.setJumpPower(jumpPower);
        }
        self = this;
        if (Input.fireKey) {
          pendingType = Player.getVelocity();
          Player.jump();
        }
        if (Input.rightSoftKey) {
          self.showMenu();
        }
        break;
      case 2:
        self = this;
        if (Input.fireKey || Input.rightSoftKey) {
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
          baseY = Screen.height - (Resources.tileHeight * 5) - jumpHeight;
          bgScrollX = 0;
          scrollTicks = 0;
          self.state = 1;
        }
        if (Input.leftSoftKey) {
          Resources.unloadGame();
          System.gc();
          Resources.titleImage = Util.loadImage("/s.png");
          MainCanvas.menuScreen = new MenuScreen(self.canvas);
          MainCanvas.introScreen = null;
          MainCanvas.currentScreen = MainCanvas.menuScreen;
          GameMidlet.soundManager.stop();
          GameMidlet.instance.showGameScreen();
          if (GameMidlet.gameScreen.isHighScore(bestScore)) {
            GameMidlet.instance.showGameScreen();
            GameMidlet.gameScreen.addScore(bestScore);
          } else {
            GameMidlet.releaseGameScreen();
          }
          self.canvas.repaint();
          self.canvas.serviceRepaints();
        }
        break;
      case 3:
        self = this;
        if (Input.leftSoftKey) {
          if (Audio.enabled) {
            GameMidlet.soundManager.play(GameMidlet.initialLevel, -1);
          }
          self.state = 1;
        }
        if (Input.rightSoftKey) {
          Resources.unloadGame();
          Resources.titleImage = Util.loadImage("/s.png");
          MainCanvas.menuScreen = new MenuScreen(self.canvas);
          MainCanvas.introScreen = null;
          MainCanvas.currentScreen = MainCanvas.menuScreen;
          self.canvas.repaint();
          self.canvas.serviceRepaints();
        }
        break;
    }
  }

  public final void stopHold() {
    switch (state) {
      case 0:
        break;
      case 1:
        holding = false;
        break;
    }
  }

  public final void showMenu() {
    state = 3;
    GameMidlet.soundManager.stop();
    canvas.repaint();
    canvas.serviceRepaints();
  }

  public final void paint(Graphics gr) {
    Graphics gc;
    switch (state) {
      case 0:
        gc = gr;
        gr.setColor(0);
        gc.fillRect(0, 0, Screen.width, Screen.height);
        Resources.drawLoading(gc);
        break;
      case 1:
        drawWorld(gr);
        Resources.drawHud(gr);
        break;
      case 2:
        drawWorld(gr);
        gc = gr;
        Resources.drawDialog(gc
        );
        Resources.drawButton(7, Resources.dialogX + Resources.buttonMarginX,
          Resources.dialogY + Resources.dialogHeight - Resources.buttonHeight - (Resources.buttonMarginY << 1),
          gc
        );
        Resources.drawButton(11, Resources.dialogX - Resources.buttonMarginX + Resources.dialogWidth - Resources.buttonWidth,
          Resources.dialogY + Resources.dialogHeight - Resources.buttonHeight - (Resources.buttonMarginY << 1),
          gc
        );
        gr.setClip(0, 0, Screen.width, Screen.height);
        drawText("" + lastScore, Resources.dialogY + Resources.labelTop + 5, gc);
        drawText("" + bestScore, Resources.dialogY + Resources.labelTop + Resources.labelHeight + 5 + Resources.labelGap, gc);
        gr.setClip(0, 0, Screen.width, Screen.height);
        Resources.labelSprite.setFrame(0);
        Resources.labelSprite.setPosition(Resources.dialogX + Resources.labelMarginX, Resources.dialogY + Resources.labelTop);
        Resources.labelSprite.paint(gc);
        Resources.labelSprite.setFrame(1);
        Resources.labelSprite.setPosition(Resources.dialogX + Resources.labelMarginX,
          Resources.dialogY + Resources.labelHeight + Resources.labelTop + Resources.labelGap);
        Resources.labelSprite.paint(gc);
        System.gc();
        break;
      case 3:
        drawWorld(gr);
        gc = gr;
        Resources.drawDialog(gr);
        Resources.drawButton(5, Resources.dialogX + Resources.buttonMarginX,
          Resources.dialogY + Resources.dialogHeight - Resources.buttonHeight - (Resources.buttonMarginY << 1),
          gc
        );
        Resources.drawButton(7, Resources.dialogX - Resources.buttonMarginX + Resources.dialogWidth - Resources.buttonWidth,
          Resources.dialogY + Resources.dialogHeight - Resources.buttonHeight - (Resources.buttonMarginY << 1),
          gc
        );
        Resources.drawButton(3, (Screen.width - Resources.buttonWidth) >> 1, (Screen.height - Resources.buttonHeight) >> 1, gc
        );
        break;
    }
  }

  private void drawWorld(Graphics g) {
    Graphics gr;
    if (Resources.backgroundImage != null) g.drawImage(Resources.backgroundImage, 0, 0, 0);
    g.setClip(0, 0, Screen.width, Screen.height);
    g.setColor(6696337);
    g.fillRect(0, Screen.height >> 1, Screen.width, Screen.height >> 1);
    if (Resources.hillsImage != null) {
      g.drawImage(Resources.hillsImage, -bgScrollX, Resources.hillsY, 0);
      g.drawImage(Resources.hillsImage, Resources.hillsWidth - bgScrollX, Resources.hillsY, 0);
    }
    if (cloudShown && Resources.cloudSprite != null) {
      g.setClip(cloudX, cloudY, Resources.cloudWidth, Resources.cloudHeight);
      Resources.cloudSprite.setFrame(cloudFrame);
      Resources.cloudSprite.setPosition(cloudX, cloudY);
      Resources.cloudSprite.paint(g);
    }
    g.setClip(0, 0, Screen.width, Screen.height);
    int yOff = groundOffset;
    gr = g;
    int groundY = yOff;
    bobOffset += bobStep;
    if (Math.abs(bobOffset) == 3) bobStep = -bobStep;
    for (int i = 0; i < 3; i++) {
      if (enemyRows[i][0] != -9999) {
        if (enemyRows[i][0] < 3) {
          Resources.pickupSprite.setFrame(enemyRows[i][0]);
          Resources.pickupSprite.setPosition(
            enemyRows[i][1] - distance,
            enemyRows[i][2] + bobOffset + groundY
          );
          Resources.pickupSprite.paint(gr);
        } else {
          Resources.pickupSpriteAlt.setFrame(enemyRows[i][0] - 3);
          Resources.pickupSpriteAlt.setPosition(
            enemyRows[i][1] - distance,
            enemyRows[i][2] + bobOffset + groundY
          );
          Resources.pickupSpriteAlt.paint(gr);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int sparkY = yOff;
    for (int i = 0; i < 5; i++) {
      if (blockRows[i][0] != -9999) {
        Resources.sparkSprite.setFrame(Util.random(2));
        Resources.sparkSprite.setPosition(
          blockRows[i][1] - distance,
          blockRows[i][2] + sparkY
        );
        Resources.sparkSprite.paint(gr);
      }
    }
    yOff = groundOffset;
    gr = g;
    int colY = yOff;
    for (int i = 0; i < Resources.columnCount; i++) {
      tmpColumn = (Column) columns.elementAt(i);
      if (Resources.columnImages[tmpColumn.getType()] == null) break;
      if (tmpColumn.getSolid() != 0) {
        gr.setClip(
          i * Resources.tileWidth - distance,
          Screen.height - tmpColumn.getHeight() * Resources.tileHeight + colY,
          Resources.tileWidth, Screen.height >> 1
        );
        gr.drawImage(Resources.columnImages[tmpColumn.getType()],
          i * Resources.tileWidth - distance,
          Screen.height - tmpColumn.getHeight() * Resources.tileHeight + colY, 0);
      }
    }
    Player.paint(groundOffset, g);
    int ox = blockX - distance;
    int oy = blockY + groundOffset;
    int cols = blockCol;
    gr = g;
    int totalCols = cols;
    int px = oy;
    int py = ox;
    if (hasBlock) {
      if (blockType == 0) Resources.tileSprite.setFrame(28);
      if (blockType == 9) Resources.tileSprite.setFrame(36);
      int mid = totalCols - 2;
      int h = Resources.tileHeight << 2;
      if (Resources.platformImages[0] != null) {
        gr.setClip(py, px, Resources.tileWidth, h);
        gr.drawImage(Resources.platformImages[0], py, px, 0);
        Resources.tileSprite.setPosition(py, px + 3 * Resources.tileHeight);
        Resources.tileSprite.paint(gr);
        for (int i = 0; i < mid; i++) {
          gr.setClip(py + (i + 1) * Resources.tileWidth, px, Resources.tileWidth, h);
          gr.drawImage(Resources.platformImages[1], py + (i + 1) * Resources.tileWidth, px, 0);
          Resources.tileSprite.setPosition(py + (i + 1) * Resources.tileWidth, px + 3 * Resources.tileHeight);
          Resources.tileSprite.paint(gr);
        }
        gr.setClip(py + mid * Resources.tileWidth, px, mid * Resources.tileWidth, h);
        gr.drawImage(Resources.platformImages[2], py + mid * Resources.tileWidth, px, 0);
        if (hasExtra && Resources.platformExtraImage != null) {
          gr.setClip(py + Resources.platformExtraX, px + Resources.platformExtraY, Resources.platformExtraWidth, Resources.platformExtraHeight);
          gr.drawImage(Resources.platformExtraImage, py + Resources.platformExtraX, px + Resources.platformExtraY, 0);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int yAdj = yOff;
    if (hasBottom) {
      if (bottomType == 0) Resources.tileSprite.setFrame(1);
      if (bottomType == 9) Resources.tileSprite.setFrame(36);
      int tx = bottomX - distance;
      int ty = bottomY + yAdj;
      if (Resources.gateImages[0] != null) {
        gr.setClip(tx, 0, 6 * Resources.tileWidth, Screen.height);
        for (int i = 0; i < 6; i++) {
          gr.drawImage(Resources.gateImages[i],
            tx + i * Resources.tileWidth,
            ty - Resources.gatePostHeight - 7 * Resources.tileWidth, 0);
          Resources.tileSprite.setPosition(tx + i * Resources.tileWidth, ty);
          Resources.tileSprite.paint(gr);
        }
        gr.drawImage(Resources.gatePostImage, tx + 4, ty - Resources.gatePostHeight, 0);
        gr.drawImage(Resources.gatePostImage,
          tx + 6 * Resources.tileWidth - Resources.gatePostWidth - 4,
          ty - Resources.gatePostHeight, 0);
      }
    }
    yOff = groundOffset;
    g.setClip(0, (Screen.height >> 1) + yOff, Screen.width, Screen.height >> 1);
    yOff = groundOffset;
    gr = g;
    int obsY = yOff;
    for (int i = 0; i < 10; i++) {
      if (obstacles[i][0] != -9999) {
        if (obstacles[i][0] == 0 && Resources.propImage != null) {
          gr.drawImage(Resources.propImage,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        if (obstacles[i][0] == 1 && Resources.propAltImage != null) {
          gr.drawImage(Resources.propAltImage,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        if (obstacles[i][0] == 2 && Resources.propOverlayImage != null) {
          gr.drawImage(Resources.propOverlayImage,
            obstacles[i][1] - distance + 12,
            obstacles[i][2] - 3 + obsY, 0);
        }
        if (obstacles[i][0] == 2 && Resources.propImage != null) {
          gr.drawImage(Resources.propImage,
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY, 0);
        }
        if (obstacles[i][0] > 9 && obstacles[i][0] < 20 && Resources.decorSprite != null) {
          Resources.decorSprite.setFrame(obstacles[i][0] - 10);
          Resources.decorSprite.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          Resources.decorSprite.paint(gr);
        }
        if (obstacles[i][0] > 19 && obstacles[i][0] < 30 && Resources.decorRaisedSprite != null) {
          Resources.decorRaisedSprite.setFrame(obstacles[i][0] - 20);
          Resources.decorRaisedSprite.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          Resources.decorRaisedSprite.paint(gr);
        }
        if (obstacles[i][0] > 29 && obstacles[i][0] < 40 && Resources.decorHighSprite != null) {
          Resources.decorHighSprite.setFrame(obstacles[i][0] - 30);
          Resources.decorHighSprite.setPosition(
            obstacles[i][1] - distance,
            obstacles[i][2] + obsY
          );
          Resources.decorHighSprite.paint(gr);
        }
      }
    }
    yOff = groundOffset;
    gr = g;
    int enemyY = yOff;
    if (Resources.hazardSprite != null && Resources.hazardImage != null) {
      for (int i = 0; i < 5; i++) {
        if (enemies[i][1] - distance <= Screen.height) {
          gr.setClip(
            enemies[i][1] - distance,
            enemies[i][2] + enemyY,
            Resources.hazardClipWidth, Resources.hazardClipHeight
          );
          if (enemies[i][0] == 3) {
            gr.setClip(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY,
              Resources.hazardSpriteWidth, Resources.hazardSpriteHeight
            );
            Resources.hazardSprite.setFrame(0);
            Resources.hazardSprite.setPosition(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY
            );
            Resources.hazardSprite.paint(gr);
          }
          if (enemies[i][0] == 4) {
            gr.setClip(
              enemies[i][1] - distance,
              enemies[i][2] + enemyY,
              Resources.hazardImageWidth, Resources.hazardImageHeight
            );
            gr.drawImage(Resources.hazardImage,
              enemies[i][1] - distance,
              enemies[i][2] + enemyY, 0);
          }
        }
      }
    }
    yOff = groundOffset;
    g = gr;
    int pitOff = yOff;
    if (Resources.pitSprite != null) {
      g.setClip(
        pitX - distance,
        pitY + pitOff,
        Resources.pitWidth, Resources.pitHeight
      );
      Resources.pitSprite.setFrame(pitState);
      Resources.pitSprite.setPosition(
        pitX - distance,
        pitY + pitOff
      );
      Resources.pitSprite.paint(g);
    }
    if (Resources.hudFont != null) {
      gr = g;
      Resources.selectFont(0);
      String txt = scoreText.toString();
      int tx = Screen.width - 10 - txt.length() * Resources.charWidth;
      Resources.drawString(txt, tx, 10, 0, gr);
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

  private static void drawText(String text, int y, Graphics g) {
    if (Resources.scoreFont == null) return;
    Resources.selectFont(2);
    int tx = Resources.dialogX - text.length() * Resources.charWidth - Resources.labelMarginX;
    tx += Resources.dialogWidth;
    g.setColor(16711680);
    Resources.drawString(text, tx, y, 0, g);
  }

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

  private static void spawnBlock(int x, int width, int y) {
    if (!pitReady) return;
    if (width < 13) return;
    pitState = 0;
    pitTarget = y;
    pitY = -20;
    pitX = x + ((width >> 1) + Util.randomOffset(3)) * Resources.tileWidth;
    pitCount = pitX / Resources.tileWidth;
    pitReady = false;
  }

  private static void spawnObstacle(int type, int width, int distance) {
    int base = Util.random(10);
    boolean bonus = base > blockChance;
    int rand = Util.random(width - 4) + 2;
    if (!bonus && type != 3) {
      if (width > 12) {
        if (Util.random(2) == 0) {
          int extra = Util.random(2);
          int px = columns.size() + 3 + extra;
          int py = Screen.height - (distance + 3) * Resources.tileHeight;
          int pw = type;
          int pwidth = width - 8;
          int py2 = py;
          int px2 = px;
          if (!hasBlock) {
            blockType = pw;
            blockGap = px2 - columns.size();
            blockX = px2 * Resources.tileHeight;
            blockY = py2;
            blockCol = pwidth;
            hasExtra = false;
            if (Util.random(4) < 2) {
              hasExtra = true;
              Resources.platformExtraX = (pwidth - 1) * Resources.tileWidth - Resources.platformExtraWidth >> 1;
            }
            blockReset = true;
            hasBlock = true;
          }
          return;
        }
        if (width > 6) {
          int bx = (columns.size() + 1) * Resources.tileWidth;
          int by = Screen.height - distance * Resources.tileHeight;
          int bt = type;
          int by2 = by;
          int bx2 = bx;
          if (!hasBottom) {
            bottomType = bt;
            bottomX = bx2;
            bottomY = by2;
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
            enemies[i][1] = (columns.size() + rand) * Resources.tileWidth;
            enemies[i][2] = Screen.height - (distance + 1) * Resources.tileHeight - 3;
          }
          if (type == 3) {
            enemies[i][0] = 3;
            enemies[i][1] = (columns.size() + rand) * Resources.tileWidth;
            enemies[i][2] = Screen.height - (distance + 1) * Resources.tileHeight;
          }
          addEnemy(enemies[i][1], enemies[i][2] - Resources.tileHeight * 3,
            Util.random(5),
            enemies[i][1] / Resources.tileWidth, enemies[i][2] / Resources.tileHeight);
          return;
        }
      }
    }
  }

  private static void drawBackground() {
    Graphics gfx = Resources.backgroundImage.getGraphics();
    int cols = Screen.width / Resources.tileWidth + 1;
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < 12; j++) {
        Resources.tileSprite.setFrame(21);
        Resources.tileSprite.setPosition(i * Resources.tileWidth, j * Resources.tileHeight);
        Resources.tileSprite.paint(gfx);
      }
    }
    int count = 15 + Util.random(10);
    for (int i = count; i > 0; i--) {
      Resources.tileSprite.setFrame(20 + Util.random(4));
      Resources.tileSprite.setPosition(
        Resources.tileWidth * Util.random(12),
        Resources.tileHeight * Util.random(12)
      );
      Resources.tileSprite.paint(gfx);
    }
  }

  private static void resetLevel() {
    columns.setSize(0);
    for (int i = 0; i < 10; i++) {
      obstacles[i][0] = -9999;
      if (i < 5) {
        enemies[i][0] = -9999;
      }
    }
    for (int i = 0; i < Resources.columnCount; i++) {
      currentColumn = new Column();
      if (i == 0) {
        currentColumn.set(7, 1, Screen.height - (7 * Resources.tileHeight), 0);
      }
      if (i == Resources.columnCount - 1) {
        currentColumn.set(7, 1, Screen.height - (7 * Resources.tileHeight), 2);
      } else {
        currentColumn.set(7, 1, Screen.height - (7 * Resources.tileHeight), 1);
      }
      columns.addElement(currentColumn);
    }
    obstacles[0][0] = 10;
    obstacles[0][1] = 9 * Resources.tileWidth;
    obstacles[0][2] = Screen.height - (5 * Resources.tileHeight);
    obstacles[1][0] = 10;
    obstacles[1][1] = 5 * Resources.tileWidth;
    obstacles[1][2] = Screen.height - (5 * Resources.tileHeight);
    obstacles[2][0] = 11;
    obstacles[2][1] = 1 * Resources.tileWidth;
    obstacles[2][2] = Screen.height - (5 * Resources.tileHeight);
    Player.setPosition(Resources.tileWidth, Screen.height - (Resources.tileHeight * 7) - Resources.playerHeight);
  }

  public final void handlePointer(int x, int y) {
    if (state == STATE_EVALUATING || state == STATE_PAUSED) {
      if (Resources.hitsLeftButton(x, y)) {
        Input.leftSoftKey = true;
        startHold();
        Input.leftSoftKey = false;
      }
      if (Resources.hitsRightButton(x, y)) {
        Input.rightSoftKey = true;
        startHold();
        Input.rightSoftKey = false;
      }
    }
    // the buttons above may have resumed play, so the state is checked again
    if (state == STATE_PLAYING) {
      if (y > Screen.height - (Resources.pauseButtonHeight << 1) && x > Screen.width - (Resources.pauseButtonWidth << 1)) {
        showMenu();
        return;
      }
      if (Player.getState() == 1) {
        Input.fireKey = true;
        holding = true;
        startHold();
      }
    }
  }

  public final void handleKeyRelease(int key) {
    switch (state) {
      case 1:
        holding = false;
        Input.fireKey = false;
        break;
    }
  }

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
