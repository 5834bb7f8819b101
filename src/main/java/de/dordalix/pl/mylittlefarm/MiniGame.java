/*
 * Runs a timed match-three minigame on an 8 by 8 board of Pawn layers held in board[column][row].
 * The constructor draws one to three random goals, each either a count of one color or a count of
 * long lines of one color, and sums a time limit from them; addNotify then builds the board and
 * shows the tutorial or the goal box. Key and pointer handlers only change state and start pawn
 * moves, while animate, run each frame, advances the waiting states by polling the static
 * Pawn.moveCounter and Pawn.explodeCounter. removeLines marks matches and feeds pointsColor and
 * pointsLine, which testGoal and updateGoalCounters compare with goal, and drawNextPawns refills
 * the gaps.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * The layer's own x, y, width and height are the board rectangle: pawn pixel positions, taps and
 * the cursor are all computed from this origin, and each pawn takes this layer as its clip layer.
 */
public class MiniGame
  extends GameLayer
{
  /**
   * The flow runs 6 to 7 to 0, and 0 and 1 toggle. A swap goes 2 to 4, then 4 and 5 alternate,
   * then back to 0; with no line it goes 2 to 3 to 0. State 8 follows once time runs out or all
   * goals are met.
   */
  static final byte STATE_MOVE_CURSOR = 0;
  static final byte STATE_MOVE_PAWN = 1;
  static final byte STATE_MOVE_PAWN_WAIT = 2;
  static final byte STATE_MOVE_PAWN_BACK_WAIT = 3;
  static final byte STATE_EXPLODE_WAIT = 4;
  static final byte STATE_FALL_WAIT = 5;
  static final byte STATE_TUTORIAL = 6;
  static final byte STATE_GOAL_SCREEN = 7;
  static final byte STATE_GAVEOVER_SCREEN = 8;
  /**
   * Goal type codes stored in goal[k][0] and passed as goalType to addGoalExplosion.
   */
  static final byte COLOR = 0;
  static final byte LINE = 1;
  StaticImage bg;
  StaticImage boardBg;
  Border boardBorder;
  Button leftSoft;
  Button rightSoft;
  Scroll scroll;
  /**
   * Width of one orb frame, used for both axes, so cell (c, r) sits at x + c * cellSize, y + r *
   * cellSize.
   */
  int cellSize;
  /**
   * Indexed column first and row second; row 0 is the top row and row 7 the bottom one that
   * drawNextPawns fills first.
   */
  Pawn[][] board;
  ColorBackground cursor;
  /**
   * Kept in 0..7 by the clamps in moveCursor and by the bounds test in pointerPressed.
   */
  byte cursorX;
  byte cursorY;
  /**
   * Target cell of the last movePawn; it is written even when the step is refused, but
   * movePawnBack only runs after a swap that passed the bounds test.
   */
  byte moveCellX;
  byte moveCellY;
  /**
   * Outline colors, stepped one per frame in STATE_MOVE_CURSOR and wrapping at the array length.
   */
  int[] cursorColor = { 0xFFFFFF, 0xFAFF6D, 0xFFD200, 0xFE5E08, 0xFE5E08, 0xFE5E08, 0xFFD200, 0xFAFF6D };
  /**
   * Index into cursorColor, advanced each frame by animate.
   */
  byte cursorColorFrame;
  /**
   * Frame of the four arrow images, cycling 0, 1, 2 in STATE_MOVE_PAWN.
   */
  byte arrowsFrame;
  StaticImage cursorArrowL;
  StaticImage cursorArrowR;
  StaticImage cursorArrowU;
  StaticImage cursorArrowD;
  StaticImage avatar;
  /**
   * Mood target for the avatar: animate steps avatar.frame by one per frame toward it, but never
   * above frame 2, so a value of 3 shows as 2 and lasts one step longer before decaying.
   */
  byte emotion;
  /**
   * Frames spent at the current emotion; every 60 frames emotion drops by one.
   */
  byte emotionTimer;
  ScaleBar timeBar;
  StaticImage hourGlass;
  /**
   * One entry per goal slot, three at most; miniorb shows the goal color over goalCounter[k][3].
   */
  StaticImage[] miniorb;
  /**
   * Per goal slot, a short explosion shown when a match counts toward that goal; null means the
   * slot is free. After a win it is replaced by a five-element array of end-screen effects.
   */
  StaticImage[] miniorbExplosion;
  /**
   * Per goal: [0] tens digit, [1] units digit, [2] a separator drawn as frame 10, [3] the required
   * line length for LINE goals.
   */
  StaticImage[][] goalCounter;
  Label goalLabel;
  Border goalBorder;
  StaticImage goalBg;
  byte state;
  StaticImage hudBg;
  /**
   * Scratch arrays shared by removeLines and drawNextPawns. Eight is enough: a row or column scan
   * passes at most seven other cells, and a column split into kept and removed pawns holds exactly
   * eight.
   */
  Pawn[] tmpPawns1 = new Pawn[8];
  Pawn[] tmpPawns2 = new Pawn[8];
  Menu menu;
  /**
   * Static and true until the goal screen is dismissed; while set, animate and pointerPressed
   * return at once, which also freezes gameTimeLeft.
   */
  static boolean paused;
  /**
   * gameDurationTime is in seconds, gameTimeLeft in milliseconds, and gameEndTime is an absolute
   * System.currentTimeMillis value rebuilt from gameTimeLeft on each resume.
   */
  long gameStartTime;
  long gameEndTime;
  int gameDurationTime;
  int gameTimeLeft;
  /**
   * Set by removeLines when any run of four or more is seen; drawNextPawns consumes it by turning
   * one new pawn into a joker.
   */
  boolean drawJocker;
  /**
   * pointsLine[color][z] counts runs of that color at least z + 3 long; pointsColor[color] sums
   * the points for exploded pawns of that color.
   */
  short[][] pointsLine = new short[6][6];
  short[] pointsColor = new short[6];
  /**
   * Each row is {type, target count, color, line length}; the line length is 4 for LINE goals and
   * left at 0 for COLOR goals.
   */
  byte[][] goal;
  static boolean gameOver;
  /**
   * Set by testGoal once every goal is met; nothing in this class clears it again.
   */
  boolean goalCompleted;
  
  public MiniGame()
  {
    // The orb sprite is read here only to size the cells.
    Sprite tmpSprite = Game.getSprite(Game.SPRITE_ORBS);
    this.x = 0;
    this.y = 0;
    this.cellSize = tmpSprite.getWidth();
    // Eight cells square, e.g. a 20 px orb gives a 160 by 160 board.
    this.width = (this.cellSize * 8);
    this.height = this.width;
    this.menu = new Menu(Game.MINIGAME_MENU);
    // Resume sends the same event as the right soft key, so keySoft2 hides the menu; both quit
    // entries route an event back to this layer, where processEvent asks for confirmation first.
    this.menu.add(new Label(Text.get(Text.MENU_RESUME)), new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_CONTINUE), new Event(Game.EVENT_KEY_SOFT2_PRESSED));
    
    this.menu.add(new Label(Text.get(Text.INGAME_QUIT_MINIGAME)), new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_BACK), new Event(Game.EVENT_LAYER_EVENT, new Object[] { this, new Event(Game.EVENT_CITY) }));
    
    this.menu.add(new Label(Text.get(Text.INGAME_QUIT_TO_MAIN_MENU)), new Button(Game.getSprite(Game.SPRITE_MENU_ICONS), Game.MENU_ICON_QUIT), new Event(Game.EVENT_LAYER_EVENT, new Object[] { this, new Event(Game.EVENT_MAIN_MENU) }));
    
    this.menu.setVisible(false);
    this.bg = new StaticImage(Game.getSprite(Game.SPRITE_BG_TILE), 0, 0, Game.canvasWidth, Game.canvasHeight);
    
    this.leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
    this.leftSoft.setPosition(0, Game.canvasHeight - this.leftSoft.getHeight());
    this.leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
    this.rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);
    this.rightSoft.setPosition(Game.canvasWidth - this.rightSoft.getWidth(), Game.canvasHeight - this.rightSoft.getHeight());
    


    this.avatar = new StaticImage(Game.getSprite(Game.SPRITE_AVATAR));
    
    this.hourGlass = new StaticImage(Game.getSprite(Game.SPRITE_HOURGLASS));
    
    // Three slots are built whatever the goal count, since goalCount is capped at 3 below.
    this.goalCounter = new StaticImage[3][4];
    this.miniorb = new StaticImage[3];
    this.miniorbExplosion = new StaticImage[3];
    Sprite tmpSpriteMiniorb = Game.getSprite(Game.SPRITE_MINIORBS);
    Sprite tmpSpriteMiniorbFont = Game.getSprite(Game.SPRITE_MINIORB_FONT);
    for (int i = 2; i >= 0; i--)
    {
      this.goalCounter[i][0] = new StaticImage(tmpSpriteMiniorbFont);
      this.goalCounter[i][1] = new StaticImage(tmpSpriteMiniorbFont);
      this.goalCounter[i][2] = new StaticImage(tmpSpriteMiniorbFont);
      this.goalCounter[i][3] = new StaticImage(tmpSpriteMiniorbFont);
      this.miniorb[i] = new StaticImage(tmpSpriteMiniorb);
    }
    // Play and the timer stay stopped until keyFire leaves STATE_GOAL_SCREEN.
    paused = true;
    gameOver = false;
    
    byte[] tmpGoalType = null;
    byte[] tmpGoalItemNum = null;
    byte[] tmpGoalLineNum = null;
    // -1 marks a goal color not yet chosen, and picked colors are overwritten with -1 in
    // tmpAvailableColor so the draw is retried.
    byte[] tmpItemColor = { -1, -1, -1 };
    byte[] tmpAvailableColor = { 0, 1, 2, 3, 4, 5 };
    // pick a distinct color per goal; colors 3 and 4 exclude each other
    for (int i = 0; i < 3; i++) {
      // The first two picks remove at most four of the six entries, so at least two remain for the
      // third pick and the retry loop can end.
      while (tmpItemColor[i] < 0)
      {
        tmpItemColor[i] = tmpAvailableColor[Game.rand(6)];
        if (tmpItemColor[i] >= 0)
        {

          tmpAvailableColor[tmpItemColor[i]] = -1;
          if (tmpItemColor[i] == 3)
          {
            tmpAvailableColor[4] = -1;
          }
          else if (tmpItemColor[i] == 4) {
            tmpAvailableColor[3] = -1;
          }
        }
      }
    }
    // Goal types are drawn from these pools with repetition, so the mix sets the odds: at level 0
    // three of four entries are COLOR, giving COLOR 75 percent.
    switch (Game.level)
    {
    case 0: 
      tmpGoalType = new byte[] { COLOR, COLOR, COLOR, LINE };
      tmpGoalItemNum = new byte[] { 12, 12, 15, 15, 15, 18, 18 };
      tmpGoalLineNum = new byte[] { 1, 1, 2 };
      break;
    case 1: 
      tmpGoalType = new byte[] { COLOR, COLOR, COLOR, LINE, LINE };
      tmpGoalItemNum = new byte[] { 18, 18, 21, 21, 21, 24, 24 };
      tmpGoalLineNum = new byte[] { 1, 1, 1, 2, 2 };
      break;
    case 2: 
      tmpGoalType = new byte[] { COLOR, COLOR, LINE, LINE };
      tmpGoalItemNum = new byte[] { 24, 24, 27, 27, 27, 30, 30 };
      tmpGoalLineNum = new byte[] { 1, 1, 2, 2 };
      break;
    case 3: 
      tmpGoalType = new byte[] { COLOR, COLOR, LINE, LINE, LINE };
      tmpGoalItemNum = new byte[] { 30, 30, 33, 33, 37, 37 };
      tmpGoalLineNum = new byte[] { 1, 2, 2, 2, 3 };
      break;
    case 4: 
      tmpGoalType = new byte[] { COLOR, LINE, LINE, LINE };
      tmpGoalItemNum = new byte[] { 37, 40, 40, 43, 43, 46 };
      tmpGoalLineNum = new byte[] { 2, 2, 3, 3 };
    }
    // Level 0 gives one goal, level 1 two, level 2 and above three after the cap below.
    int goalCount = 1 + Game.level;
    
    // Category 0 may add one goal and raises every color target by 3; category 2 adds one goal and
    // raises targets by 6, e.g. level 1 gives 1 + 1 + 1 = 3 goals.
    if (Game.itemCategory == 0)
    {
      goalCount += Game.rand(2);
      for (int i = 0; i < tmpGoalItemNum.length; i++)
      {
        // The largest result, 46 + 6 = 52, still fits in a byte.
        tmpGoalItemNum[i] = ((byte)(tmpGoalItemNum[i] + 3));
      }
    }
    if (Game.itemCategory == 2)
    {
      goalCount++;
      for (int i = 0; i < tmpGoalItemNum.length; i++)
      {
        tmpGoalItemNum[i] = ((byte)(tmpGoalItemNum[i] + 6));
      }
    }
    if (goalCount > 3) {
      goalCount = 3;
    }
    this.goal = new byte[goalCount][4];
    
    // The first goal is always a color goal; the rest take a random type.
    this.goal[0][0] = COLOR;
    for (int i = 1; i < goalCount; i++)
    {
      this.goal[i][0] = tmpGoalType[Game.rand(tmpGoalType.length)];
    }
    this.gameDurationTime = 0;
    for (int i = 0; i < goalCount; i++)
    {
      if (this.goal[i][0] == COLOR)
      {
        this.goal[i][1] = tmpGoalItemNum[Game.rand(tmpGoalItemNum.length)];
        // Goal i uses tmpItemColor[i], so every goal has a different color.
        this.goal[i][2] = tmpItemColor[i];
        // Three seconds per item to collect, e.g. a target of 15 adds 45 s.
        this.gameDurationTime += this.goal[i][1] * 3;
      }
      else
      {
        this.goal[i][1] = tmpGoalLineNum[Game.rand(tmpGoalLineNum.length)];
        this.goal[i][2] = tmpItemColor[i];
        this.goal[i][3] = 4;
        // Thirty-six seconds per line, e.g. two lines of four add 72 s.
        this.gameDurationTime += this.goal[i][1] * 36;
      }
    }
    // So a single 12-item goal, worth 36 s, still gets 90 s.
    if (this.gameDurationTime < 90) {
      this.gameDurationTime = 90;
    }
    // The bar's maximum and start value are both the duration in seconds; animate later feeds it
    // the seconds left.
    this.timeBar = new ScaleBar(0, 0, Game.getSprite(Game.SPRITE_TIMEBAR), 0, 1, 2, 3, 4, 5, ScaleBar.HORIZONTAL, Game.canvasWidth, this.gameDurationTime, this.gameDurationTime, ScaleBar.LEFT);
    


    // Tapping a soft button sends the same event as pressing that soft key.
    this.leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
    this.rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
  }
  
  void addNotify()
  {
    Game.layerManager.addBefore(this, this.bg);
    // The board is built before the tutorial scroll or goal box is added to the layer manager.
    createBoard();
    // The tutorial scroll takes left and right keys; fire then dismisses it in keyFire and opens
    // the goal screen.
    if (Game.miniGameTutorial)
    {
      this.scroll = new Scroll(Text.get(Text.MINIGAME_TUTORIAL), Graphics.HCENTER, Text.HELP_MINIGAME);
      Game.layerManager.add(this.scroll);
      Game.layerManager.setKeyLeftListener(this.scroll);
      Game.layerManager.setKeyRightListener(this.scroll);
      
      this.state = STATE_TUTORIAL;
    }
    else
    {
      showGoalScreen();
      this.state = STATE_GOAL_SCREEN;
    }
    // Only fire and the left soft key reach this layer here; arrows and the right soft key are
    // bound when the goal screen is dismissed.
    Game.layerManager.add(this.menu);
    
    Game.layerManager.add(this.leftSoft);
    Game.layerManager.setKeyFireListener(this);
    Game.layerManager.setKeySoft1Listener(this);
  }
  
  void createBoard()
  {
    this.boardBg = new StaticImage(Game.getSprite(Game.SPRITE_BOARD_BG_TILE));
    Game.layerManager.add(this.boardBg);
    this.boardBorder = new Border(false);
    Game.layerManager.addBefore(this, this.boardBorder);
    this.hudBg = new StaticImage(Game.getSprite(Game.SPRITE_HUD_BG_TILE));
    Game.layerManager.add(this.hudBg);
    Game.layerManager.add(this.avatar);
    Game.layerManager.add(this.hourGlass);
    Game.layerManager.add(this.timeBar);
    Sprite tmpSprite = Game.getSprite(Game.SPRITE_ORBS);
    // Each cell gets a random color 0..5 and its pixel position from the board origin.
    this.board = new Pawn[8][8];
    for (int cellCol = 0; cellCol < 8; cellCol++) {
      for (int cellRow = 0; cellRow < 8; cellRow++)
      {
        Pawn newPawn = new Pawn(tmpSprite, Game.rand(6));
        newPawn.setPosition(this.x + cellCol * this.cellSize, this.y + cellRow * this.cellSize);
        
        newPawn.setClipLayer(this);
        this.board[cellCol][cellRow] = newPawn;
        Game.layerManager.add(newPawn);
      }
    }
    // Each cell's color is stepped through 0..5, wrapping 5 to 0, until it is not the middle of a
    // horizontal or vertical three, the only shape is3H and is3V test.
    for (int cellCol = 0; cellCol < 8; cellCol++) {
      for (int cellRow = 0; cellRow < 8; cellRow++) {
        while ((is3H(cellCol, cellRow)) || (is3V(cellCol, cellRow)))
        {
          this.board[cellCol][cellRow].color = ((byte)(this.board[cellCol][cellRow].color + 1));
          if (this.board[cellCol][cellRow].color == 6)
          {
            this.board[cellCol][cellRow].color = 0;
          }
        }
      }
    }
    // Stops at the first cell from which one swap would form a line.
    int cellCol = 0;
    int cellRow = 0;
    boolean tmpBoardHasMove = false;
    for (cellCol = 0; cellCol < 8; cellCol++) {
      for (cellRow = 0; cellRow < 8; cellRow++) {
        if (isMovePossible(cellCol, cellRow))
        {
          tmpBoardHasMove = true;
          break;
        }
      }
      if (tmpBoardHasMove) {
        break;
      }
    }
    if (!tmpBoardHasMove)
    {
      // no move possible: force one in the top-left corner
      this.board[0][0].color = this.board[3][0].color;
      // With (0,0) and (1,0) painted the color of (3,0), swapping (2,0) with (3,0) makes three in
      // a row, which isMovePossible finds from (0,0) through its cellCol + 3 test.
      this.board[1][0].color = this.board[3][0].color;
      // Steps (2,0) off the shared color so the top row does not already hold a finished line.
      while (is3H(2, 0))
      {
        this.board[2][0].color = ((byte)(this.board[2][0].color + 1));
        if (this.board[2][0].color == 6)
        {
          this.board[2][0].color = 0;
        }
      }
      // Row 0 just changed, so vertical threes centered on row 1 in columns 0..2 are checked
      // again.
      for (cellCol = 0; cellCol < 3; cellCol++) {
        while ((is3H(cellCol, 1)) || (is3V(cellCol, 1)))
        {
          this.board[cellCol][1].color = ((byte)(this.board[cellCol][1].color + 1));
          if (this.board[cellCol][1].color == 6)
          {
            this.board[cellCol][1].color = 0;
          }
        }
      }
    }
    this.cursor = new ColorBackground(this.x, this.y, this.cellSize, this.cellSize, -1, 0xFFFFFF);
    

    Game.layerManager.add(this.cursor);
    tmpSprite = Game.getSprite(Game.SPRITE_CURSOR_ARROWS);
    // One arrow image serves all four directions through rotation; they stay hidden until
    // showCursor runs in STATE_MOVE_PAWN.
    this.cursorArrowL = new StaticImage(tmpSprite, 0, Sprite.TRANS_NONE);
    this.cursorArrowR = new StaticImage(tmpSprite, 0, Sprite.TRANS_ROT180);
    this.cursorArrowU = new StaticImage(tmpSprite, 0, Sprite.TRANS_ROT90);
    this.cursorArrowD = new StaticImage(tmpSprite, 0, Sprite.TRANS_ROT270);
    
    Game.layerManager.add(this.cursorArrowL);
    Game.layerManager.add(this.cursorArrowR);
    Game.layerManager.add(this.cursorArrowU);
    Game.layerManager.add(this.cursorArrowD);
    
    this.cursorArrowL.setVisible(false);
    this.cursorArrowR.setVisible(false);
    this.cursorArrowU.setVisible(false);
    this.cursorArrowD.setVisible(false);
    
    // Clears the static counters that animate polls, so a new board starts with no move or
    // explosion pending.
    Pawn.moveCounter = 0;
    Pawn.explodeCounter = 0;
  }
  
  void showGoalScreen()
  {
    this.goalLabel = new Label(Text.get(Text.MINIGAME_GOAL));
    // Each goal row is three digit heights tall, and a row is 6.5 digit widths wide, e.g. 8 px
    // digits give 56 - 4 = 52 px.
    int sy = this.goalCounter[0][0].getHeight() * 3;
    int boxHeight = sy * this.goal.length + this.goalLabel.getHeight();
    int sx = this.goalCounter[0][0].getWidth() * 7 - this.goalCounter[0][0].getWidth() / 2;
    // The box is as wide as the wider of title and goal row and is centered on the canvas.
    int boxWidth = Math.max(this.goalLabel.getWidth(), sx);
    int boxX = Game.canvasCenterX - boxWidth / 2;
    int boxY = Game.canvasCenterY - boxHeight / 2;
    this.goalBorder = new Border(false);
    this.goalBg = new StaticImage(Game.getSprite(Game.SPRITE_HUD_BG_TILE));
    
    this.goalBorder.setWidth(boxWidth);
    this.goalBorder.setHeight(boxHeight);
    this.goalBorder.setPosition(boxX, boxY);
    
    this.goalBg.setWidth(this.goalBorder.getWidth());
    this.goalBg.setHeight(this.goalBorder.getHeight());
    this.goalBg.setPosition(this.goalBorder.getX(), this.goalBorder.getY());
    
    Game.layerManager.add(this.goalBorder);
    Game.layerManager.add(this.goalBg);
    Game.layerManager.add(this.goalLabel);
    this.goalLabel.setPosition(this.goalBorder.getCenterX() - this.goalLabel.getWidth() / 2, this.goalBorder.getY());
    
    // Only the slots in use are added; unused slots never reach the layer manager.
    for (int i = 0; i < this.goal.length; i++)
    {
      Game.layerManager.add(this.miniorb[i]);
      Game.layerManager.add(this.goalCounter[i][0]);
      Game.layerManager.add(this.goalCounter[i][1]);
      Game.layerManager.add(this.goalCounter[i][2]);
      Game.layerManager.add(this.goalCounter[i][3]);
    }
    // positionGoalCounters uses the goal-box layout only when state equals STATE_GOAL_SCREEN at
    // this moment.
    positionGoalCounters();
    
    updateGoalCounters();
  }
  
  boolean is2H(int cellCol, int cellRow)
  {
    // cellCol <= 6 keeps cellCol + 1 on the board; a pawn in column 7 has no right-hand pair.
    if ((cellCol <= 6) && (this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 1)][cellRow]))) {
      return true;
    }
    return false;
  }
  
  boolean is2V(int cellCol, int cellRow)
  {
    // cellRow <= 6 keeps cellRow + 1 on the board.
    if ((cellRow <= 6) && (this.board[cellCol][cellRow].isSameColor(this.board[cellCol][(cellRow + 1)]))) {
      return true;
    }
    return false;
  }
  
  /**
   * Looks for an adjacent pair starting at this cell, then for a pawn matching both that one swap
   * could bring into line with it, returning true at the first such pawn.
   */
  boolean isMovePossible(int cellCol, int cellRow)
  {
    // For a pair at (c,r),(c+1,r) the candidates are (c-2,r) and (c+3,r) in line, and (c-1,r±1)
    // and (c+2,r±1) beside the ends; e.g. a pair at (2,4),(3,4) and a match at (1,3) means moving
    // (1,3) down completes columns 1..3.
    if (is2H(cellCol, cellRow))
    {
      if (cellCol - 2 >= 0) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol - 2)][cellRow])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol - 2)][cellRow])))
        {
          return true;
        }
      }
      if ((cellCol - 1 >= 0) && (cellRow - 1 >= 0)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow - 1)])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow - 1)])))
        {
          return true;
        }
      }
      if ((cellCol - 1 >= 0) && (cellRow + 1 <= 7)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow + 1)])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow + 1)])))
        {

          return true;
        }
      }
      if (cellCol + 3 <= 7) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 3)][cellRow])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol + 3)][cellRow])))
        {

          return true;
        }
      }
      if ((cellCol + 2 <= 7) && (cellRow - 1 >= 0)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 2)][(cellRow - 1)])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol + 2)][(cellRow - 1)])))
        {

          return true;
        }
      }
      if ((cellCol + 2 <= 7) && (cellRow + 1 <= 7)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 2)][(cellRow + 1)])) && (this.board[(cellCol + 1)][cellRow].isSameColor(this.board[(cellCol + 2)][(cellRow + 1)])))
        {

          return true;
        }
      }
    }
    else if (is2V(cellCol, cellRow))
    {
      if (cellRow - 2 >= 0) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[cellCol][(cellRow - 2)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[cellCol][(cellRow - 2)])))
        {
          return true;
        }
      }
      if ((cellRow - 1 >= 0) && (cellCol - 1 >= 0)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow - 1)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[(cellCol - 1)][(cellRow - 1)])))
        {
          return true;
        }
      }
      if ((cellRow - 1 >= 0) && (cellCol + 1 <= 7)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 1)][(cellRow - 1)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[(cellCol + 1)][(cellRow - 1)])))
        {
          return true;
        }
      }
      if (cellRow + 3 <= 7) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[cellCol][(cellRow + 3)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[cellCol][(cellRow + 3)])))
        {
          return true;
        }
      }
      if ((cellRow + 2 <= 7) && (cellCol - 1 >= 0)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol - 1)][(cellRow + 2)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[(cellCol - 1)][(cellRow + 2)])))
        {
          return true;
        }
      }
      if ((cellRow + 2 <= 7) && (cellCol + 1 <= 7)) {
        if ((this.board[cellCol][cellRow].isSameColor(this.board[(cellCol + 1)][(cellRow + 2)])) && (this.board[cellCol][(cellRow + 1)].isSameColor(this.board[(cellCol + 1)][(cellRow + 2)])))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  boolean is3H(int cellCol, int cellRow)
  {
    // True when this cell is the middle of three same-colored cells in its row; the range tests
    // keep both neighbors on the board, so columns 0 and 7 never count.
    int tmpX2 = cellCol - 1;
    int tmpX3 = cellCol + 1;
    if ((tmpX2 >= 0) && (tmpX3 <= 7) && (cellRow >= 0) && (cellRow <= 7) && (this.board[cellCol][cellRow].isSameColor(this.board[tmpX2][cellRow])) && (this.board[cellCol][cellRow].isSameColor(this.board[tmpX3][cellRow])) && (this.board[tmpX2][cellRow].isSameColor(this.board[tmpX3][cellRow])))
    {


      return true;
    }
    return false;
  }
  
  boolean is3V(int cellCol, int cellRow)
  {
    // Same test down a column: the cell must have a same-colored neighbor above and below, so rows
    // 0 and 7 never count.
    int tmpY2 = cellRow - 1;
    int tmpY3 = cellRow + 1;
    if ((tmpY2 >= 0) && (tmpY3 <= 7) && (cellCol >= 0) && (cellCol <= 7) && (this.board[cellCol][cellRow].isSameColor(this.board[cellCol][tmpY2])) && (this.board[cellCol][cellRow].isSameColor(this.board[cellCol][tmpY3])) && (this.board[cellCol][tmpY2].isSameColor(this.board[cellCol][tmpY3])))
    {


      return true;
    }
    return false;
  }
  
  /**
   * Coordinates clamp to 0..7, so pushing against an edge leaves the cursor in place. The old cell
   * returns to STATE_NONE and the new one goes to STATE_ANIMATE.
   */
  void moveCursor(int dx, int dy)
  {
    // Only the cursor cell animates, so the old one is reset before the coordinates change.
    this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_NONE);
    this.cursorX = ((byte)(this.cursorX + dx));
    if (this.cursorX < 0)
    {
      this.cursorX = 0;
    }
    else if (this.cursorX > 7)
    {
      this.cursorX = 7;
    }
    this.cursorY = ((byte)(this.cursorY + dy));
    if (this.cursorY < 0)
    {
      this.cursorY = 0;
    }
    else if (this.cursorY > 7)
    {
      this.cursorY = 7;
    }
    this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_ANIMATE);
    
    // Repositions the outline over the new cell.
    showCursor();
  }
  
  /**
   * A step off the board does nothing and keeps STATE_MOVE_PAWN. The board cells swap at once
   * while the pawns animate, and STATE_MOVE_PAWN_WAIT waits for the move to finish before checking
   * lines.
   */
  void movePawn(int dx, int dy)
  {
    // The target is computed before the bounds test so that an off-board step is simply ignored.
    this.moveCellX = ((byte)(this.cursorX + dx));
    this.moveCellY = ((byte)(this.cursorY + dy));
    // Pixel targets come from cell indexes, not from the pawns' current positions.
    int currPosX = this.x + this.cursorX * this.cellSize;
    int currPosY = this.y + this.cursorY * this.cellSize;
    int tmpX = this.x + this.moveCellX * this.cellSize;
    int tmpY = this.y + this.moveCellY * this.cellSize;
    if ((this.moveCellX >= 0) && (this.moveCellX <= 7) && (this.moveCellY >= 0) && (this.moveCellY <= 7))
    {
      Pawn tmpPawn1 = this.board[this.cursorX][this.cursorY];
      Pawn tmpPawn2 = this.board[this.moveCellX][this.moveCellY];
      tmpPawn1.setState(Pawn.STATE_MOVE);
      tmpPawn1.moveTo(tmpX, tmpY);
      tmpPawn2.setState(Pawn.STATE_MOVE);
      tmpPawn2.moveTo(currPosX, currPosY);
      
      // The array is swapped at once, so removeLines sees the new layout when the pawns stop
      // moving.
      this.board[this.cursorX][this.cursorY] = tmpPawn2;
      this.board[this.moveCellX][this.moveCellY] = tmpPawn1;
      
      this.state = STATE_MOVE_PAWN_WAIT;
      
      // Hides the arrows, since state is no longer STATE_MOVE_PAWN.
      showCursor();
    }
  }
  
  /**
   * This reuses moveCellX and moveCellY from the last movePawn, so no other swap may come between.
   * It swaps the same two cells back and enters STATE_MOVE_PAWN_BACK_WAIT.
   */
  void movePawnBack()
  {
    int currPosX = this.x + this.cursorX * this.cellSize;
    int currPosY = this.y + this.cursorY * this.cellSize;
    int tmpX = this.x + this.moveCellX * this.cellSize;
    int tmpY = this.y + this.moveCellY * this.cellSize;
    // After movePawn the cursor cell holds the pawn that came from moveCell, so one more swap
    // restores both; cursorX and cursorY never change during a swap.
    Pawn tmpPawn1 = this.board[this.cursorX][this.cursorY];
    Pawn tmpPawn2 = this.board[this.moveCellX][this.moveCellY];
    tmpPawn1.setState(Pawn.STATE_MOVE);
    tmpPawn1.moveTo(tmpX, tmpY);
    tmpPawn2.setState(Pawn.STATE_MOVE);
    tmpPawn2.moveTo(currPosX, currPosY);
    
    this.board[this.cursorX][this.cursorY] = tmpPawn2;
    this.board[this.moveCellX][this.moveCellY] = tmpPawn1;
    
    this.state = STATE_MOVE_PAWN_BACK_WAIT;
    
    showCursor();
  }
  
  void showCursor()
  {
    int setX = this.x + this.cursorX * this.cellSize;
    int setY = this.y + this.cursorY * this.cellSize;
    // Half a cell, used to center the arrows on the cell's sides.
    int tmpCellSizeH = this.cellSize / 2;
    
    // The outline shows only in STATE_MOVE_CURSOR, and the arrows only in STATE_MOVE_PAWN, pointing
    // only toward cells on the board.
    this.cursor.setVisible(this.state == STATE_MOVE_CURSOR);
    this.cursor.setPosition(setX, setY);
    
    this.cursorArrowL.setVisible((this.state == STATE_MOVE_PAWN) && (this.cursorX > 0));
    this.cursorArrowR.setVisible((this.state == STATE_MOVE_PAWN) && (this.cursorX < 7));
    this.cursorArrowU.setVisible((this.state == STATE_MOVE_PAWN) && (this.cursorY > 0));
    this.cursorArrowD.setVisible((this.state == STATE_MOVE_PAWN) && (this.cursorY < 7));
    
    // The left arrow sits just outside the cell's left edge, centered vertically; the right arrow
    // reuses its Y and the down arrow reuses the up arrow's X.
    this.cursorArrowL.setPosition(setX - this.cursorArrowL.getWidth(), setY + tmpCellSizeH - this.cursorArrowL.getHeight() / 2);
    
    this.cursorArrowR.setPosition(setX + this.cellSize, this.cursorArrowL
      .getY());
    this.cursorArrowU.setPosition(setX + tmpCellSizeH - this.cursorArrowU.getWidth() / 2, setY - this.cursorArrowU
      .getHeight());
    this.cursorArrowD.setPosition(this.cursorArrowU.getX(), setY + this.cellSize);
  }
  
  /**
   * Scans every cell row by row and measures the runs through it in both directions, marking the
   * cell STATE_EXPLODE3 or STATE_EXPLODE4 when a run reaches three; each cell of a run marks
   * itself. Returns whether any cell was marked and calls testGoal before returning.
   */
  boolean removeLines()
  {
    boolean tmpHasAnyLine = false;
    this.drawJocker = false;
    boolean tmpExplosion3 = false;
    boolean tmpExplosion4plus = false;
    for (int cellRow = 0; cellRow < 8; cellRow++) {
      for (int cellCol = 0; cellCol < 8; cellCol++) {
        // Non-joker cells score runs and goals; joker cells take the branch below.
        if (!this.board[cellCol][cellRow].isJocker())
        {
          int tmpHCount = 1;
          int tmpVCount = 1;
          int tmpMinXH = cellCol;
          int tmpMaxXH = cellCol;
          int tmpMinYV = cellRow;
          int tmpMaxYV = cellRow;
          int tmpJokers1 = 0;
          int tmpJokers2 = 0;
          // These stay 1 unless a cell passed in the row (1) or column (2) already reports
          // isExploding; a run is credited to the line counters only while its flag is 1.
          int tmpExplosion1 = 1;
          int tmpExplosion2 = 1;
          // The walk stops at the first cell isSameColor rejects or at the edge; jokers passed on
          // the way are kept in tmpPawns1 for the point multiplier.
          for (int cellColTmp = cellCol - 1; (cellColTmp >= 0) && 
            (this.board[cellColTmp][cellRow].isSameColor(this.board[cellCol][cellRow])); cellColTmp--)
          {
            tmpMinXH = cellColTmp;
            if (this.board[cellColTmp][cellRow].isJocker())
            {
              this.tmpPawns1[(tmpJokers1++)] = this.board[cellColTmp][cellRow];
            }
            if (this.board[cellColTmp][cellRow].isExploding()) {
              tmpExplosion1 = 0;
            }
          }
          for (int cellColTmp = cellCol + 1; (cellColTmp <= 7) && 
            (this.board[cellColTmp][cellRow].isSameColor(this.board[cellCol][cellRow])); cellColTmp++)
          {
            tmpMaxXH = cellColTmp;
            if (this.board[cellColTmp][cellRow].isJocker())
            {
              this.tmpPawns1[(tmpJokers1++)] = this.board[cellColTmp][cellRow];
            }
            if (this.board[cellColTmp][cellRow].isExploding()) {
              tmpExplosion1 = 0;
            }
          }
          for (int cellRowTmp = cellRow - 1; (cellRowTmp >= 0) && 
            (this.board[cellCol][cellRowTmp].isSameColor(this.board[cellCol][cellRow])); cellRowTmp--)
          {
            tmpMinYV = cellRowTmp;
            if (this.board[cellCol][cellRowTmp].isJocker())
            {
              this.tmpPawns2[(tmpJokers2++)] = this.board[cellCol][cellRowTmp];
            }
            if (this.board[cellCol][cellRowTmp].isExploding()) {
              tmpExplosion2 = 0;
            }
          }
          for (int cellRowTmp = cellRow + 1; (cellRowTmp <= 7) && 
            (this.board[cellCol][cellRowTmp].isSameColor(this.board[cellCol][cellRow])); cellRowTmp++)
          {
            tmpMaxYV = cellRowTmp;
            if (this.board[cellCol][cellRowTmp].isJocker())
            {
              this.tmpPawns2[(tmpJokers2++)] = this.board[cellCol][cellRowTmp];
            }
            if (this.board[cellCol][cellRowTmp].isExploding()) {
              tmpExplosion2 = 0;
            }
          }
          // Run length is the span of the walk, e.g. matches reaching from column 2 to column 5
          // give 1 + 5 - 2 = 4.
          tmpHCount += tmpMaxXH - tmpMinXH;
          tmpVCount += tmpMaxYV - tmpMinYV;
          // A run of four or more asks drawNextPawns for a joker on the next refill.
          if ((tmpHCount >= 4) || (tmpVCount >= 4)) {
            this.drawJocker = true;
          }
          // A run over three in either direction wins over a run of exactly three in the other.
          if ((tmpHCount > 3) || (tmpVCount > 3))
          {
            this.board[cellCol][cellRow].setState(Pawn.STATE_EXPLODE4);
            tmpHasAnyLine = true;
            tmpExplosion4plus = true;
          }
          else if ((tmpHCount == 3) || (tmpVCount == 3))
          {
            this.board[cellCol][cellRow].setState(Pawn.STATE_EXPLODE3);
            tmpHasAnyLine = true;
            tmpExplosion3 = true;
          }
          // This also holds for a cell that was marked while an earlier cell was scanned.
          if (this.board[cellCol][cellRow].isExploding())
          {
            if (tmpExplosion1 != 0)
            {
              // Credits every length from 3 up to the run: a run of 5 raises indexes 2, 1 and 0 of
              // pointsLine for that color.
              for (int z = tmpHCount - 3; z >= 0; z--)
              {
                this.pointsLine[this.board[cellCol][cellRow].color][z] = ((short)(this.pointsLine[this.board[cellCol][cellRow].color][z] + 1));
              }
              // Announces the horizontal run to any LINE goal of this color; a length under the
              // goal's required length shows nothing.
              addGoalExplosion(LINE, this.board[cellCol][cellRow].color, (byte)tmpHCount);
            }
            if (tmpExplosion2 != 0)
            {
              for (int z = tmpVCount - 3; z >= 0; z--)
              {
                this.pointsLine[this.board[cellCol][cellRow].color][z] = ((short)(this.pointsLine[this.board[cellCol][cellRow].color][z] + 1));
              }
              addGoalExplosion(LINE, this.board[cellCol][cellRow].color, (byte)tmpVCount);
            }
            // The cell's color points start at 1 and are passed through multiplyPoints of every
            // joker met in its row and column runs.
            int multiplyPoints = 1;
            for (int z = 0; z < tmpJokers1; z++) {
              multiplyPoints = this.tmpPawns1[z].multiplyPoints(multiplyPoints);
            }
            for (int z = 0; z < tmpJokers2; z++) {
              multiplyPoints = this.tmpPawns2[z].multiplyPoints(multiplyPoints);
            }
            this.pointsColor[this.board[cellCol][cellRow].color] = ((short)(this.pointsColor[this.board[cellCol][cellRow].color] + multiplyPoints));
            // Every exploding non-joker cell adds to pointsColor and may trigger its COLOR goal's
            // explosion icon.
            addGoalExplosion(COLOR, this.board[cellCol][cellRow].color, (byte)0);
          }
        }
        else
        {
          // a joker matches any color: try each one in turn
          byte currJokerColor = this.board[cellCol][cellRow].color;
          // The joker's own multiplier seeds the points for every color it completes.
          int jokerColorMultiplyPoints = this.board[cellCol][cellRow].multiplyPoints(1);
          for (int jokerTmpColor = 0; jokerTmpColor < 6; jokerTmpColor++)
          {
            // The joker's color is overwritten for the test and restored after all six colors are
            // tried.
            this.board[cellCol][cellRow].color = ((byte)jokerTmpColor);
            
            int tmpHCount = 1;
            int tmpVCount = 1;
            int tmpMinXH = cellCol;
            int tmpMaxXH = cellCol;
            int tmpMinYV = cellRow;
            int tmpMaxYV = cellRow;
            int tmpJokers1 = 0;
            int tmpJokers2 = 0;
            // Non-joker cells in each direction; a run made only of jokers earns no color points.
            int tmpNotJokers1 = 0;
            int tmpNotJokers2 = 0;
            for (int cellColTmp = cellCol - 1; (cellColTmp >= 0) && 
              (this.board[cellColTmp][cellRow].isSameColor(this.board[cellCol][cellRow])); cellColTmp--)
            {
              tmpMinXH = cellColTmp;
              if (this.board[cellColTmp][cellRow].isJocker())
              {
                this.tmpPawns1[(tmpJokers1++)] = this.board[cellColTmp][cellRow];
              }
              else
              {
                tmpNotJokers1++;
              }
            }
            for (int cellColTmp = cellCol + 1; (cellColTmp <= 7) && 
              (this.board[cellColTmp][cellRow].isSameColor(this.board[cellCol][cellRow])); cellColTmp++)
            {
              tmpMaxXH = cellColTmp;
              if (this.board[cellColTmp][cellRow].isJocker())
              {
                this.tmpPawns1[(tmpJokers1++)] = this.board[cellColTmp][cellRow];
              }
              else
              {
                tmpNotJokers1++;
              }
            }
            for (int cellRowTmp = cellRow - 1; (cellRowTmp >= 0) && 
              (this.board[cellCol][cellRowTmp].isSameColor(this.board[cellCol][cellRow])); cellRowTmp--)
            {
              tmpMinYV = cellRowTmp;
              if (this.board[cellCol][cellRowTmp].isJocker())
              {
                this.tmpPawns2[(tmpJokers2++)] = this.board[cellCol][cellRowTmp];
              }
              else
              {
                tmpNotJokers2++;
              }
            }
            for (int cellRowTmp = cellRow + 1; (cellRowTmp <= 7) && 
              (this.board[cellCol][cellRowTmp].isSameColor(this.board[cellCol][cellRow])); cellRowTmp++)
            {
              tmpMaxYV = cellRowTmp;
              if (this.board[cellCol][cellRowTmp].isJocker())
              {
                this.tmpPawns2[(tmpJokers2++)] = this.board[cellCol][cellRowTmp];
              }
              else
              {
                tmpNotJokers2++;
              }
            }
            tmpHCount += tmpMaxXH - tmpMinXH;
            tmpVCount += tmpMaxYV - tmpMinYV;
            // setState may run for several trial colors; the call made for the last matching color
            // is the one that stays.
            if ((tmpHCount > 3) || (tmpVCount > 3))
            {
              this.board[cellCol][cellRow].setState(Pawn.STATE_EXPLODE4);
              tmpHasAnyLine = true;
            }
            else if ((tmpHCount == 3) || (tmpVCount == 3))
            {
              this.board[cellCol][cellRow].setState(Pawn.STATE_EXPLODE3);
              tmpHasAnyLine = true;
            }
            int multiplyPoints;
            // Points go to the trial color only when the row run is at least three and holds a
            // non-joker cell; the column run is checked the same way.
            if ((tmpNotJokers1 != 0) && (tmpHCount >= 3))
            {
              multiplyPoints = jokerColorMultiplyPoints;
              for (int z = 0; z < tmpJokers1; z++) {
                multiplyPoints = this.tmpPawns1[z].multiplyPoints(multiplyPoints);
              }
              this.pointsColor[this.board[cellCol][cellRow].color] = ((short)(this.pointsColor[this.board[cellCol][cellRow].color] + multiplyPoints));
            }
            if ((tmpNotJokers2 != 0) && (tmpVCount >= 3))
            {
              multiplyPoints = jokerColorMultiplyPoints;
              for (int z = 0; z < tmpJokers2; z++) {
                multiplyPoints = this.tmpPawns2[z].multiplyPoints(multiplyPoints);
              }
              this.pointsColor[this.board[cellCol][cellRow].color] = ((short)(this.pointsColor[this.board[cellCol][cellRow].color] + multiplyPoints));
            }
          }
          // Jokers never touch pointsLine and never call addGoalExplosion, so they add only to
          // color points.
          this.board[cellCol][cellRow].color = currJokerColor;
        }
      }
    }
    if ((tmpExplosion3) || (tmpExplosion4plus))
    {
      // Only runs found from a non-joker cell set these flags. SOUND_MATCH4 is for runs longer
      // than three, otherwise SOUND_MATCH3 plays.
      Game.mixer.playSound(tmpExplosion4plus ? Game.SOUND_MATCH4 : Game.SOUND_MATCH3, false);
      // Four-plus sets the mood to 3; a run of three raises it to 2 without lowering a higher
      // mood.
      if (tmpExplosion4plus) {
        this.emotion = 3;
      } else if (this.emotion < 2) {
        this.emotion = 2;
      }
      this.emotionTimer = 0;
    }
    // Runs after every pass, including passes with no matches, and refreshes the goal counters.
    testGoal();
    
    // animate uses this to choose between the explosion wait and either swapping back or ending
    // the turn.
    return tmpHasAnyLine;
  }
  
  /**
   * Compacts each column after an explosion. Surviving pawns fall to the bottom in their order,
   * and the removed pawns are reused as new ones dropping in from above. It then places a pending
   * joker and, if no move is left, recolors new pawns so that one exists.
   */
  void drawNextPawns()
  {
    for (int cellCol = 0; cellCol < 8; cellCol++)
    {
      // n1 counts kept pawns and n2 removed ones, both gathered from the bottom row upward.
      int n1 = 0;
      int n2 = 0;
      for (int cellRow = 7; cellRow >= 0; cellRow--) {
        if (this.board[cellCol][cellRow].state != Pawn.STATE_REMOVED)
        {
          this.tmpPawns1[(n1++)] = this.board[cellCol][cellRow];
        }
        else
        {
          this.tmpPawns2[(n2++)] = this.board[cellCol][cellRow];
        }
      }
      int n1Index = 0;
      int n2Index = 0;
      // New pawns start one cell above the board and each further one a cell higher, so they fall
      // in as a stack.
      int cellRow = 7;int tmpY = this.y - this.cellSize;
      // Kept pawns fill rows from 7 upward in their old order; e.g. with rows 5 and 2 removed,
      // rows 7, 6, 4, 3, 1, 0 move to 7 down to 2.
      for (int i = 0; i < n1; i++)
      {
        this.board[cellCol][cellRow] = this.tmpPawns1[n1Index];
        
        this.tmpPawns1[n1Index].setState(Pawn.STATE_MOVE);
        this.tmpPawns1[n1Index].moveTo(this.tmpPawns1[n1Index].getX(), this.y + cellRow * this.cellSize);
        cellRow--;
        n1Index++;
      }
      // Removed pawns are reused for the top rows with a random color; their state stays
      // STATE_REMOVED until the reset at the end.
      for (int i = 0; i < n2; i++)
      {
        this.tmpPawns2[n2Index].color = ((byte)Game.rand(6));
        this.board[cellCol][cellRow] = this.tmpPawns2[n2Index];
        
        this.tmpPawns2[n2Index].setPosition(this.tmpPawns2[n2Index].getX(), tmpY);
        this.tmpPawns2[n2Index].moveTo(this.tmpPawns2[n2Index].getX(), this.y + cellRow * this.cellSize);
        cellRow--;
        n2Index++;
        tmpY -= this.cellSize;
      }
    }
    if (this.drawJocker)
    {
      // Search starts in a random column.
      int jCellCol = Game.rand(8);
      int jCellRow = 0;
      // Columns are visited from a random start, wrapping at 8, and the lowest removed pawn found
      // becomes JOCKERX2 or JOCKERX3. The loop ends only once some column holds a removed pawn.
      while (this.drawJocker)
      {
        // Scanning from row 7 upward picks the lowest new pawn in the column.
        for (jCellRow = 7; jCellRow >= 0; jCellRow--) {
          if (this.board[jCellCol][jCellRow].state == Pawn.STATE_REMOVED)
          {
            // Even odds between the two joker kinds.
            if (Game.rand(2) == 0) {
              this.board[jCellCol][jCellRow].color = Pawn.JOCKERX2;
            } else {
              this.board[jCellCol][jCellRow].color = Pawn.JOCKERX3;
            }
            this.drawJocker = false;
            break;
          }
        }
        jCellCol++;
        if (jCellCol == 8) {
          jCellCol = 0;
        }
      }
    }
    int cellCol = 0;
    int cellRow = 0;
    boolean tmpBoardHasMove = false;
    for (cellCol = 0; cellCol < 8; cellCol++) {
      for (cellRow = 0; cellRow < 8; cellRow++) {
        if (isMovePossible(cellCol, cellRow))
        {
          tmpBoardHasMove = true;
          break;
        }
      }
      if (tmpBoardHasMove) {
        break;
      }
    }
    if (!tmpBoardHasMove)
    {
      // no move left: recolor new pawns in the top row so that one becomes possible
      for (cellCol = 0; cellCol <= 5; cellCol++)
      {
        if ((this.board[cellCol][0].state != Pawn.STATE_REMOVED) || (this.board[(cellCol + 1)][0].state != Pawn.STATE_REMOVED) || (this.board[(cellCol + 2)][0].state != Pawn.STATE_REMOVED)) {
          continue;
        }
        if (cellCol == 0)
        {
          byte tmpColor1 = (byte)Game.rand(6);
          byte tmpColor2 = this.board[(cellCol + 3)][0].color;
          this.board[cellCol][0].color = tmpColor2;
          this.board[(cellCol + 1)][0].color = tmpColor2;
          this.board[(cellCol + 2)][0].color = tmpColor1;
        }
        else
        {
          byte tmpColor1 = this.board[(cellCol - 1)][0].color;
          byte tmpColor2 = (byte)Game.rand(6);
          this.board[cellCol][0].color = tmpColor2;
          this.board[(cellCol + 1)][0].color = tmpColor1;
          this.board[(cellCol + 2)][0].color = tmpColor1;
        }
        tmpBoardHasMove = true;
        break;
      }
      if (!tmpBoardHasMove) {
        // Here cellRow indexes a column: the top three cells of that column must all be new; rows
        // 0 and 1 copy row 3's color so swapping rows 2 and 3 makes a vertical line.
        for (cellRow = 0; cellRow < 8; cellRow++) {
          if ((this.board[cellRow][0].state == Pawn.STATE_REMOVED) && (this.board[cellRow][1].state == Pawn.STATE_REMOVED) && (this.board[cellRow][2].state == Pawn.STATE_REMOVED))
          {
            byte tmpColor1 = (byte)Game.rand(6);
            byte tmpColor2 = this.board[cellRow][3].color;
            this.board[cellRow][0].color = tmpColor2;
            this.board[cellRow][1].color = tmpColor2;
            this.board[cellRow][2].color = tmpColor1;
            tmpBoardHasMove = true;
            break;
          }
        }
      }
    }
    // STATE_REMOVED marks new pawns up to this point, and the joker and no-move steps above rely on it,
    // so this reset has to come last.
    for (cellCol = 0; cellCol < 8; cellCol++) {
      for (cellRow = 0; cellRow < 8; cellRow++) {
        if (this.board[cellCol][cellRow].state == Pawn.STATE_REMOVED)
        {
          this.board[cellCol][cellRow].setState(Pawn.STATE_MOVE);
        }
      }
    }
  }
  
  void keyFire()
  {
    switch (this.state)
    {
    // Fire toggles between choosing a cell and choosing a direction, and showCursor swaps the
    // outline for the arrows.
    case STATE_MOVE_CURSOR: 
      this.state = STATE_MOVE_PAWN;
      showCursor();
      break;
    case STATE_MOVE_PAWN: 
      this.state = STATE_MOVE_CURSOR;
      showCursor();
      break;
    // Clears the tutorial flag on Game so the next game opens straight on the goal screen.
    case STATE_TUTORIAL: 
      Game.layerManager.remove(this.scroll);
      this.scroll.release();
      this.scroll = null;
      Game.layerManager.setKeyLeftListener(null);
      Game.layerManager.setKeyRightListener(null);
      this.leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
      Game.miniGameTutorial = false;
      this.state = STATE_GOAL_SCREEN;
      showGoalScreen();
      break;
    // The goal box goes away but the counters stay, and positionGoalCounters, now outside
    // STATE_GOAL_SCREEN, moves them into the HUD.
    case STATE_GOAL_SCREEN: 
      Game.layerManager.remove(this.goalBorder);
      Game.layerManager.remove(this.goalBg);
      Game.layerManager.remove(this.goalLabel);
      this.goalBorder.release();
      this.goalBorder = null;
      this.goalBg.release();
      this.goalBg = null;
      this.goalLabel.release();
      this.goalLabel = null;
      this.leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);
      // The left soft key is taken off the screen and the right one, which opens the menu, goes
      // on; arrows and the right soft key are bound now.
      Game.layerManager.remove(this.leftSoft);
      Game.layerManager.add(this.rightSoft);
      Game.layerManager.setKeyUpListener(this);
      Game.layerManager.setKeyDownListener(this);
      Game.layerManager.setKeyLeftListener(this);
      Game.layerManager.setKeyRightListener(this);
      Game.layerManager.setKeySoft2Listener(this);
      this.state = STATE_MOVE_CURSOR;
      positionGoalCounters();
      // A zero step highlights the starting cell and shows the outline.
      moveCursor(0, 0);
      paused = false;
      // The timer starts here, e.g. a 90 s limit gives gameTimeLeft 90000 ms and gameEndTime 90000
      // ms from now.
      this.gameStartTime = System.currentTimeMillis();
      this.gameTimeLeft = (this.gameDurationTime * 1000);
      this.gameEndTime = (this.gameStartTime + this.gameTimeLeft);
      break;
    // A win marks the current item as SOLD and updates the level before leaving; a loss goes back
    // to the city. Fire does nothing in the waiting states 2 to 5.
    case STATE_GAVEOVER_SCREEN: 
      if (this.goalCompleted == true)
      {
        Game.currGameItem.state = GameItem.SOLD;
        Game.updateLevel();
        Game.event(new Event(Game.EVENT_PARKING));
      }
      else
      {
        Game.event(new Event(Game.EVENT_CITY));
      }
      break;
    }
  }
  
  void keySoft1()
  {
    // While the menu is visible the left soft key goes to the menu instead, so this covers play
    // and the tutorial, goal and end screens.
    keyFire();
  }
  
  void keySoft2()
  {
    // Closing the menu restores this layer's key listeners and resumes.
    if (this.menu.isVisible())
    {
      this.menu.setVisible(false);
      Game.layerManager.remove(this.leftSoft);
      

      Game.layerManager.setKeyFireListener(this);
      Game.layerManager.setKeySoft1Listener(this);
      Game.layerManager.setKeyUpListener(this);
      Game.layerManager.setKeyDownListener(this);
      Game.layerManager.setKeyLeftListener(this);
      Game.layerManager.setKeyRightListener(this);
      paused = false;
      // gameTimeLeft was frozen while paused, so the time spent in the menu is not charged.
      this.gameEndTime = (System.currentTimeMillis() + this.gameTimeLeft);
    }
    else
    {
      // Opening the menu routes fire, soft 1, up and down to it, drops left and right, and pauses
      // play and the timer.
      Game.layerManager.moveToTop(this.menu);
      this.menu.setVisible(true);
      Game.layerManager.add(this.leftSoft);
      Game.layerManager.setKeyFireListener(this.menu);
      Game.layerManager.setKeySoft1Listener(this.menu);
      Game.layerManager.setKeyUpListener(this.menu);
      Game.layerManager.setKeyDownListener(this.menu);
      Game.layerManager.setKeyLeftListener(null);
      Game.layerManager.setKeyRightListener(null);
      paused = true;
    }
  }
  
  void keyLeft()
  {
    // Arrow keys act only in the two cursor states; in every other state they are ignored.
    switch (this.state)
    {
    case STATE_MOVE_CURSOR: 
      moveCursor(-1, 0);
      break;
    case STATE_MOVE_PAWN: 
      movePawn(-1, 0);
    }
  }
  
  void keyRight()
  {
    switch (this.state)
    {
    case STATE_MOVE_CURSOR: 
      moveCursor(1, 0);
      break;
    case STATE_MOVE_PAWN: 
      movePawn(1, 0);
    }
  }
  
  void keyUp()
  {
    switch (this.state)
    {
    case STATE_MOVE_CURSOR: 
      moveCursor(0, -1);
      break;
    case STATE_MOVE_PAWN: 
      movePawn(0, -1);
    }
  }
  
  void keyDown()
  {
    switch (this.state)
    {
    case STATE_MOVE_CURSOR: 
      moveCursor(0, 1);
      break;
    case STATE_MOVE_PAWN: 
      movePawn(0, 1);
    }
  }
  
  void testGoal()
  {
    // Counts goals met: a COLOR goal compares its color's points, a LINE goal compares pointsLine
    // at index length - 3, e.g. {LINE, 2, color 1, 4} needs pointsLine[1][1] >= 2, two runs of at
    // least four.
    int tmpGoalCompleted = 0;
    for (int k = 0; k < this.goal.length; k++) {
      if ((this.goal[k][0] == COLOR) && (this.pointsColor[this.goal[k][2]] >= this.goal[k][1])) {
        tmpGoalCompleted++;
      } else if ((this.goal[k][0] == LINE) && (this.pointsLine[this.goal[k][2]][(this.goal[k][3] - 3)] >= this.goal[k][1])) {
        tmpGoalCompleted++;
      }
    }
    // Only a full count sets goalCompleted; partial progress shows only in the counters.
    if (tmpGoalCompleted == this.goal.length) {
      this.goalCompleted = true;
    }
    updateGoalCounters();
  }
  
  void addGoalExplosion(byte goalType, byte goalColor, byte goalLine)
  {
    for (int k = 0; k < this.goal.length; k++) {
      // A slot gets a new icon only when it is free, its type and color match, and for LINE the
      // run reaches the required length, e.g. a run of 3 does nothing for a length-4 goal.
      if ((goalType == this.goal[k][0]) && (goalColor == this.goal[k][2]) && (this.miniorbExplosion[k] == null) && ((goalType != LINE) || (goalLine >= this.goal[k][3])))
      {
        this.miniorbExplosion[k] = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
        // Centered on the goal's miniorb; animate plays eight frames and then frees the slot.
        this.miniorbExplosion[k].setPosition(this.miniorb[k].getX() + this.miniorb[k].getWidth() / 2 - this.miniorbExplosion[k].getWidth() / 2, this.miniorb[k].getY() + this.miniorb[k].getHeight() / 2 - this.miniorbExplosion[k].getHeight() / 2);
        
        Game.layerManager.add(this.miniorbExplosion[k]);
      }
    }
  }
  
  void updateGoalCounters()
  {
    for (int k = 0; k < this.goal.length; k++) {
      if (this.goal[k][0] == COLOR)
      {
        // Remaining count, clamped at 0 once the goal is met, split into two digits: 23 shows
        // frames 2 and 3, while 7 hides the tens digit. Targets reach at most 52, so two digits
        // suffice.
        int num = this.goal[k][1] - this.pointsColor[this.goal[k][2]];
        if (num < 0) {
          num = 0;
        }
        int num1 = num / 10;
        int num2 = num % 10;
        if (num1 != 0)
        {
          this.goalCounter[k][0].setVisible(true);
          this.goalCounter[k][0].setFrame(num1);
        }
        else
        {
          this.goalCounter[k][0].setVisible(false);
        }
        this.goalCounter[k][1].setVisible(true);
        this.goalCounter[k][1].setFrame(num2);
        
        // COLOR goals hide the length digit; the LINE branch below shows it from goal[k][3].
        this.goalCounter[k][3].setVisible(false);
        
        this.miniorb[k].setFrame(this.goal[k][2]);
      }
      else if (this.goal[k][0] == LINE)
      {
        int num = this.goal[k][1] - this.pointsLine[this.goal[k][2]][(this.goal[k][3] - 3)];
        if (num < 0) {
          num = 0;
        }
        int num1 = num / 10;
        int num2 = num % 10;
        if (num1 != 0)
        {
          this.goalCounter[k][0].setVisible(true);
          this.goalCounter[k][0].setFrame(num1);
        }
        else
        {
          this.goalCounter[k][0].setVisible(false);
        }
        this.goalCounter[k][1].setVisible(true);
        this.goalCounter[k][1].setFrame(num2);
        
        this.goalCounter[k][3].setVisible(true);
        this.goalCounter[k][3].setFrame(this.goal[k][3]);
        
        this.miniorb[k].setFrame(this.goal[k][2]);
      }
    }
  }
  
  void processEvent(Event event)
  {
    switch (event.id)
    {
    // Asks for confirmation. The left soft key is given the same event to resend, and the right
    // one an EVENT_MINIGAME_QUIT_ABORT, handled below, which brings the menu back. Up, down and
    // fire are cut off meanwhile.
    case Game.EVENT_MAIN_MENU: 
    case Game.EVENT_CITY: 
      this.menu.setVisible(false);
      this.scroll = new Scroll(Text.get(Text.MINIGAME_QUIT_QUERRY), Graphics.HCENTER, -1);
      
      Game.layerManager.add(this.scroll);
      Game.layerManager.setKeyLeftListener(this.scroll);
      Game.layerManager.setKeyRightListener(this.scroll);
      this.leftSoft.setEvent(event);
      Game.layerManager.setKeySoft1Listener(this.leftSoft);
      this.rightSoft.setEvent(new Event(Game.EVENT_LAYER_EVENT, new Object[] { this, new Event(Game.EVENT_MINIGAME_QUIT_ABORT) }));
      
      Game.layerManager.setKeySoft2Listener(this.rightSoft);
      Game.layerManager.setKeyFireListener(null);
      Game.layerManager.setKeyUpListener(null);
      Game.layerManager.setKeyDownListener(null);
      break;
    // Undoes the query: the scroll is released, the soft buttons lose their events, the menu gets
    // its keys back and the right soft key returns to keySoft2, which closes the menu.
    case Game.EVENT_MINIGAME_QUIT_ABORT: 
      Game.layerManager.remove(this.scroll);
      this.scroll.release();
      this.scroll = null;
      this.menu.setVisible(true);
      this.leftSoft.setEvent(null);
      this.rightSoft.setEvent(null);
      Game.layerManager.setKeyFireListener(this.menu);
      Game.layerManager.setKeySoft1Listener(this.menu);
      Game.layerManager.setKeyUpListener(this.menu);
      Game.layerManager.setKeyDownListener(this.menu);
      Game.layerManager.setKeyLeftListener(null);
      Game.layerManager.setKeyRightListener(null);
      Game.layerManager.setKeySoft2Listener(this);
    }
  }
  
  void animate()
  {
    // Nothing moves while paused, and gameTimeLeft is not recomputed.
    if (paused) {
      return;
    }
    // The avatar frame moves one step per frame toward emotion and stays within 0..2.
    if ((this.avatar.frame < this.emotion) && (this.avatar.frame < 2)) {
      this.avatar.setFrame(this.avatar.frame + 1);
    } else if ((this.avatar.frame > this.emotion) && (this.avatar.frame > 0)) {
      this.avatar.setFrame(this.avatar.frame - 1);
    }
    if (this.emotion > 0)
    {
      this.emotionTimer = ((byte)(this.emotionTimer + 1));
      // At 60 frames the mood drops a level, so a mood of 3 fades to 0 after about 180 frames.
      if (this.emotionTimer == 60)
      {
        this.emotion = ((byte)(this.emotion - 1));
        this.emotionTimer = 0;
      }
    }
    // After the game ends the board is frozen; only the win effects keep playing.
    if (gameOver)
    {
      if (this.goalCompleted == true)
      {
        for (int k = 0; k < this.miniorbExplosion.length; k++) {
          if (this.miniorbExplosion[k] != null)
          {
            // A finished or still hidden effect restarts on a random frame and transform, then
            // jumps to a random point just outside one of the scroll's four sides: 0 left, 1 top,
            // 2 right, 3 bottom.
            if ((!this.miniorbExplosion[k].isNextFrame()) || (!this.miniorbExplosion[k].isVisible()))
            {
              this.miniorbExplosion[k].setFrame(Game.rand(this.miniorbExplosion[k].getFrameCount()), Game.rand(8));
              
              int tmpPos = Game.rand(4);
              int tmpX = 0;int tmpY = 0;
              if (tmpPos == 0)
              {
                tmpX = this.scroll.getX() - this.miniorbExplosion[k].getWidth();
                tmpY = this.scroll.getY() + Game.rand(this.scroll.getHeight()) - this.miniorbExplosion[k].getHeight() / 2;

              }
              else if (tmpPos == 1)
              {
                tmpX = this.scroll.getX() + Game.rand(this.scroll.getWidth()) - this.miniorbExplosion[k].getWidth() / 2;
                tmpY = this.scroll.getY() - this.miniorbExplosion[k].getHeight();

              }
              else if (tmpPos == 2)
              {
                tmpX = this.scroll.getX() + this.scroll.getWidth();
                tmpY = this.scroll.getY() + Game.rand(this.scroll.getHeight()) - this.miniorbExplosion[k].getHeight() / 2;


              }
              else
              {
                tmpX = this.scroll.getX() + Game.rand(this.scroll.getWidth()) - this.miniorbExplosion[k].getWidth() / 2;
                tmpY = this.scroll.getY() + this.scroll.getHeight();
              }
              this.miniorbExplosion[k].setPosition(tmpX, tmpY);
              if (!this.miniorbExplosion[k].isVisible()) {
                this.miniorbExplosion[k].setVisible(true);
              }
            }
            else
            {
              this.miniorbExplosion[k].setFrame(this.miniorbExplosion[k].frame + 1, Game.rand(8));
            }
          }
        }
      }
      return;
    }
    else
    {
      // During play each goal-slot explosion runs frames 0 to 7 and is then released, freeing the
      // slot for addGoalExplosion.
      for (int k = 0; k < this.goal.length; k++) {
        if (this.miniorbExplosion[k] != null) {
          if (this.miniorbExplosion[k].frame < 7)
          {
            this.miniorbExplosion[k].setFrame(this.miniorbExplosion[k].frame + 1);
          }
          else
          {
            Game.layerManager.remove(this.miniorbExplosion[k]);
            this.miniorbExplosion[k].release();
            this.miniorbExplosion[k] = null;
          }
        }
      }
      // Time left comes from the wall clock and is clamped at zero.
      this.gameTimeLeft = ((int)(this.gameEndTime - System.currentTimeMillis()));
      if (this.gameTimeLeft < 0) {
        this.gameTimeLeft = 0;
      }
    }
    // Play continues while explosions are still pending even after time runs out or all goals are
    // met, so a cascade in progress finishes its explosions first.
    if (((this.gameTimeLeft != 0) && (!this.goalCompleted)) || (Pawn.explodeCounter != 0))
    {
      // The bar shows whole seconds left, e.g. 45999 ms shows 45.
      this.timeBar.setValue(this.gameTimeLeft / 1000);
      switch (this.state)
      {
      case STATE_MOVE_CURSOR: 
        this.cursorColorFrame = ((byte)(this.cursorColorFrame + 1));
        // Wraps after the eighth color, so the outline pulses through the array.
        if (this.cursorColorFrame == this.cursorColor.length) {
          this.cursorColorFrame = 0;
        }
        this.cursor.setOutline(this.cursorColor[this.cursorColorFrame]);
        break;
      case STATE_MOVE_PAWN: 
        this.arrowsFrame = ((byte)(this.arrowsFrame + 1));
        if (this.arrowsFrame == 3) {
          this.arrowsFrame = 0;
        }
        this.cursorArrowL.setFrame(this.arrowsFrame);
        this.cursorArrowR.setFrame(this.arrowsFrame);
        this.cursorArrowU.setFrame(this.arrowsFrame);
        this.cursorArrowD.setFrame(this.arrowsFrame);
        break;
      case STATE_MOVE_PAWN_WAIT: 
        // Waits until every pawn has stopped; a swap that makes no line is undone and lowers the
        // mood by one.
        if (Pawn.moveCounter == 0) {
          if (removeLines())
          {
            this.state = STATE_EXPLODE_WAIT;
            showCursor();
          }
          else
          {
            movePawnBack();
            if (this.emotion > 0) {
              this.emotion = ((byte)(this.emotion - 1));
            }
          }
        }
        break;
      case STATE_MOVE_PAWN_BACK_WAIT: 
        // The undo has finished, so the swapped-back cell animates again and the outline returns.
        if (Pawn.moveCounter == 0)
        {
          this.state = STATE_MOVE_CURSOR;
          
          this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_ANIMATE);
          
          showCursor();
        }
        break;
      case STATE_EXPLODE_WAIT: 
        // Refill starts only after every explosion has finished.
        if (Pawn.explodeCounter == 0) {
          drawNextPawns();
          this.state = STATE_FALL_WAIT;
          showCursor();
        }
        break;
      case STATE_FALL_WAIT: 
        // After new pawns land, removeLines runs again, so cascades alternate STATE_EXPLODE_WAIT
        // and STATE_FALL_WAIT until nothing matches.
        if (Pawn.moveCounter == 0) {
          if (removeLines())
          {
            this.state = STATE_EXPLODE_WAIT;
            showCursor();
          }
          else
          {
            this.state = STATE_MOVE_CURSOR;
            
            this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_ANIMATE);
            showCursor();
          }
        }
        break;
      }
    }
    else
    {
      // Shows the result in a scroll; only the left soft key remains, and it reaches keyFire in
      // STATE_GAVEOVER_SCREEN.
      gameOver = true;
      String tmpInfo = null;
      if (this.goalCompleted == true) {
        tmpInfo = Text.get(Text.MINIGAME_SUCCESS);
      } else {
        tmpInfo = Text.get(Text.MINIGAME_FAILURE);
      }
      this.scroll = new Scroll(tmpInfo, Graphics.HCENTER, -1);
      


      Game.layerManager.add(this.scroll);
      Game.layerManager.remove(this.rightSoft);
      Game.layerManager.add(this.leftSoft);
      Game.layerManager.setKeySoft1Listener(this);
      

      Game.layerManager.setKeySoft2Listener(null);
      // Any goal-slot explosions still shown are dropped before the end screen.
      for (int k = 0; k < this.miniorbExplosion.length; k++) {
        if (this.miniorbExplosion[k] != null)
        {
          Game.layerManager.remove(this.miniorbExplosion[k]);
          this.miniorbExplosion[k].release();
          this.miniorbExplosion[k] = null;
        }
      }
      if (this.goalCompleted == true)
      {
        // A win replaces the array with five hidden effects around the result scroll; animate
        // reveals and moves them each time one finishes.
        this.miniorbExplosion = new StaticImage[5];
        for (int k = 0; k < this.miniorbExplosion.length; k++)
        {
          this.miniorbExplosion[k] = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
          this.miniorbExplosion[k].setPosition(this.scroll.getX() + Game.rand(this.scroll.getWidth()) - this.miniorbExplosion[k].getWidth() / 2, this.scroll.getY() + Game.rand(this.scroll.getHeight()) - this.miniorbExplosion[k].getHeight() / 2);
          
          this.miniorbExplosion[k].setFrame(Game.rand(this.miniorbExplosion[k].getFrameCount()), Game.rand(8));
          this.miniorbExplosion[k].setVisible(false);
          Game.layerManager.add(this.miniorbExplosion[k]);
        }
      }
      // Full mood for a win, none for a loss.
      this.emotion = ((byte)(this.goalCompleted == true ? 3 : 0));
      this.state = STATE_GAVEOVER_SCREEN;
    }
  }
  
  boolean pointerPressed(int posX, int posY)
  {
    // Returns false only while paused; any other tap returns true, on or off the board.
    if (paused) {
      return false;
    }
    // Integer division truncates toward zero, so a tap left of or above the board is tested by
    // its position rather than by its cell.
    int cellCol = (posX - this.x) / this.cellSize;
    int cellRow = (posY - this.y) / this.cellSize;
    // e.g. with x = 10 and cellSize 20, posX 5 gives cellCol (5 - 10) / 20 = 0, so posX < x is
    // what rejects it.
    if ((posX < this.x) || (cellCol > 7) || (posY < this.y) || (cellRow > 7)) {
      return true;
    }
    switch (this.state)
    {
    // A tap in cursor mode moves the cursor straight to that cell and switches to direction mode.
    case STATE_MOVE_CURSOR: 
      this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_NONE);
      
      this.cursorX = ((byte)cellCol);
      this.cursorY = ((byte)cellRow);
      this.board[this.cursorX][this.cursorY].setState(Pawn.STATE_ANIMATE);
      keyFire();
      break;
    case STATE_MOVE_PAWN: 
      // In direction mode a tap on the cursor cell switches back; a tap anywhere in the same row
      // or column swaps one step toward it, e.g. cursor (3,3) and a tap at (6,3) swaps with (4,3).
      // Diagonal taps do nothing.
      if ((cellCol == this.cursorX) && (cellRow == this.cursorY))
      {
        keyFire();
      }
      else if ((cellCol > this.cursorX) && (cellRow == this.cursorY))
      {
        keyRight();
      }
      else if ((cellCol < this.cursorX) && (cellRow == this.cursorY))
      {
        keyLeft();
      }
      else if ((cellCol == this.cursorX) && (cellRow < this.cursorY))
      {
        keyUp();
      }
      else if ((cellCol == this.cursorX) && (cellRow > this.cursorY))
      {
        keyDown();
      }
      break;
    }
    return true;
  }
  
  void doLayout()
  {
    this.bg.setWidth(Game.canvasWidth);
    this.bg.setHeight(Game.canvasHeight);
    
    // The old origin is kept so that pawns can be shifted by however far the board moves.
    int oldX = this.x;
    int oldY = this.y;
    // PORTRAIT puts the HUD in a strip across the top and pushes the board below it.
    // Otherwise the HUD is a column on the left and the board moves right.
    if (Game.CANVAS_ORIENTATION == Game.PORTRAIT)
    {
      center();
      this.hudBg.setPosition(0, 0);
      this.hudBg.setTransform(Sprite.TRANS_NONE, true);
      
      this.hudBg.setWidth(Game.canvasWidth);
      // The strip is just tall enough for the hourglass row plus one goal-orb row and 3 px.
      this.hudBg.setHeight(this.hourGlass.getHeight() + this.miniorb[0].getHeight() + 3);
      
      this.avatar.setPosition(2, this.hudBg.getHeight() / 2 - this.avatar.getHeight() / 2);
      
      this.hourGlass.setPosition(this.avatar.getX() + this.avatar.getWidth() + 2, this.hudBg.getY() + 1);
      
      this.timeBar.setLayout(ScaleBar.HORIZONTAL);
      this.timeBar.setPosition(this.hourGlass.getX() + this.hourGlass.getWidth() + 2, this.hourGlass.getCenterY() - this.timeBar.getHeight() / 2);
      
      // The time bar takes what is left of the width after the avatar, the hourglass and 8 px of
      // gaps.
      this.timeBar.setWidth(this.hudBg.getWidth() - this.hourGlass.getWidth() - this.avatar.getWidth() - 8);
      

      // The board is pushed down only when centering would place it under the HUD and its border.
      int shiftMinY = this.hudBg.getY() + this.hudBg.getHeight() + 2 + this.boardBorder.getSpriteWidth();
      if (this.y < shiftMinY) {
        this.y = shiftMinY;
      }
    }
    else
    {
      center();
      this.hudBg.setPosition(0, 0);
      this.hudBg.setTransform(Sprite.TRANS_ROT90, true);
      
      // The column is one goal row wide plus 2 px.
      int sx = this.goalCounter[0][0].getWidth() * 7 - this.goalCounter[0][0].getWidth() / 2;
      this.hudBg.setWidth(sx + 2);
      this.hudBg.setHeight(Game.canvasHeight);
      
      this.avatar.setPosition(this.hudBg.getWidth() / 2 - this.avatar.getWidth() / 2, 2);
      
      // The hourglass goes below the avatar and below three digit heights per goal row.
      this.hourGlass.setPosition(this.hudBg.getCenterX() - this.hourGlass.getWidth() / 2, this.avatar
        .getY() + this.avatar.getHeight() + 2 + this.goalCounter[0][0].getHeight() * 3 * this.goal.length + 1);
      
      this.timeBar.setLayout(ScaleBar.VERTICAL);
      this.timeBar.setPosition(this.hourGlass.getCenterX() - this.timeBar.getWidth() / 2, this.hourGlass
        .getY() + this.hourGlass.getHeight() + 1);
      
      // The bar fills down to 4 px above the soft keys.
      this.timeBar.setHeight(this.hudBg.getHeight() - this.timeBar.getY() - 4 - this.leftSoft.getHeight());
      
      // The board is pushed right only when centering would place it under the HUD column and its
      // border.
      int shiftMinX = this.hudBg.getX() + this.hudBg.getWidth() + 2 + this.boardBorder.getSpriteWidth();
      if (this.x < shiftMinX) {
        this.x = shiftMinX;
      }
    }
    this.boardBg.setWidth(this.width);
    this.boardBg.setHeight(this.height);
    this.boardBg.setPosition(this.x, this.y);
    
    this.boardBorder.setWidth(this.width);
    this.boardBorder.setHeight(this.height);
    this.boardBorder.setPosition(this.x, this.y);
    
    // Pawns keep absolute positions, so they move by the origin's shift, e.g. x from 40 to 52
    // moves all 64 pawns 12 px right.
    int tmpShiftX = this.x - oldX;
    int tmpShiftY = this.y - oldY;
    for (int cellCol = 0; cellCol < 8; cellCol++) {
      for (int cellRow = 0; cellRow < 8; cellRow++) {
        this.board[cellCol][cellRow].move(tmpShiftX, tmpShiftY);
      }
    }
    // goalBorder is non-null only while the goal box is shown, which keyFire ends.
    if (this.goalBorder != null)
    {
      this.goalBorder.center();
      

      this.goalBg.setPosition(this.goalBorder.getX(), this.goalBorder.getY());
      this.goalLabel.setPosition(this.goalBorder.getCenterX() - this.goalLabel.getWidth() / 2, this.goalBorder.getY());
    }
    positionGoalCounters();
    

    // The menu is inset by two border widths at the sides and two up-arrow heights at the top and
    // bottom, then shrunk.
    this.menu.setPosition(this.menu.border.getSpriteWidth() * 2, this.menu.up.getHeight() * 2);
    
    this.menu.setWidth(Game.canvasWidth - this.menu.border.getSpriteWidth() * 4);
    
    this.menu.setHeight(Game.canvasHeight - this.menu.up.getHeight() * 4);
    
    this.menu.shrink();
    // Re-places the cursor and arrows at the new origin.
    showCursor();
    this.leftSoft.setPosition(0, Game.canvasHeight - this.leftSoft.getHeight());
    this.rightSoft.setPosition(Game.canvasWidth - this.rightSoft.getWidth(), Game.canvasHeight - this.rightSoft
      .getHeight());
  }
  
  void positionGoalCounters()
  {
    int sx = 0;int sy = 0;int txt = 0;int tyt = 0;
    // Three layouts: rows in the goal box, rows in the landscape HUD column, or groups side by
    // side in the portrait strip. In a row, with digit width 8, the tens, units, separator and
    // length digit sit at offsets 0, 8, 20 and 36, with the orb centered on the last.
    if (this.state == STATE_GOAL_SCREEN)
    {
      sy = this.goalCounter[0][0].getHeight() * 3;
      sx = this.goalCounter[0][0].getWidth() * 7 - this.goalCounter[0][0].getWidth() / 2;
      txt = this.goalBorder.getCenterX() - sx / 2;
      tyt = this.goalLabel.getY() + this.goalLabel.getHeight() + this.goalCounter[0][0].getHeight();
      for (int k = 0; k < this.goal.length; k++)
      {
        int tx = txt;
        this.goalCounter[k][0].setPosition(tx, tyt);
        tx += this.goalCounter[k][0].getWidth();
        this.goalCounter[k][1].setPosition(tx, tyt);
        tx += this.goalCounter[k][0].getWidth() + this.goalCounter[k][0].getWidth() / 2;
        this.goalCounter[k][2].setPosition(tx, tyt);
        this.goalCounter[k][2].setFrame(10);
        tx += this.goalCounter[k][0].getWidth() + this.goalCounter[k][0].getWidth();
        this.goalCounter[k][3].setPosition(tx, tyt);
        this.miniorb[k].setPosition(this.goalCounter[k][3].getX() + this.goalCounter[k][3].getWidth() / 2 - this.miniorb[k].getWidth() / 2, this.goalCounter[k][3].getY() + this.goalCounter[k][3].getHeight() / 2 - this.miniorb[k].getHeight() / 2);
        
        tyt += sy;
      }
    }
    else
    {
      int tx;
      if (Game.CANVAS_ORIENTATION == Game.PORTRAIT)
      {
        // Each group is 5.5 digit widths, with one width between groups and a half width more:
        // three 8 px groups take 44 * 3 + 16 + 4 = 152 px, centered between the hourglass and the
        // HUD's right edge.
        int tabWidth = this.goalCounter[0][0].getWidth();
        sx = tabWidth * 5 + tabWidth / 2;
        sx = sx * this.goal.length + tabWidth * (this.goal.length - 1) + tabWidth / 2;
        tx = this.hourGlass.getX() + (this.hudBg.getX() + this.hudBg.getWidth() - this.hourGlass.getX()) / 2 - sx / 2;
        
        // The digits sit below the hourglass, centered on the orb height.
        tyt = this.hourGlass.getY() + this.hourGlass.getHeight() + (this.miniorb[0].getHeight() - this.goalCounter[0][0].getHeight()) / 2;
        for (int k = 0; k < this.goal.length; k++)
        {
          this.goalCounter[k][0].setPosition(tx, tyt);
          tx += tabWidth;
          this.goalCounter[k][1].setPosition(tx, tyt);
          tx += tabWidth + tabWidth / 2;
          this.goalCounter[k][2].setPosition(tx, tyt);
          this.goalCounter[k][2].setFrame(10);
          tx += tabWidth + tabWidth;
          this.goalCounter[k][3].setPosition(tx, tyt);
          this.miniorb[k].setPosition(this.goalCounter[k][3].getX() + this.goalCounter[k][3].getWidth() / 2 - this.miniorb[k].getWidth() / 2, this.goalCounter[k][3].getY() + this.goalCounter[k][3].getHeight() / 2 - this.miniorb[k].getHeight() / 2);
          
          // Groups repeat every 6.5 digit widths, 52 px with 8 px digits.
          tx += tabWidth + tabWidth;
        }
      }
      else
      {
        sy = this.goalCounter[0][0].getHeight() * 3;
        sx = this.goalCounter[0][0].getWidth() * 7 - this.goalCounter[0][0].getWidth() / 2;
        txt = this.hudBg.getCenterX() - sx / 2;
        tyt = this.avatar.getY() + this.avatar.getHeight() + this.goalCounter[0][0].getHeight();
        for (int k = 0; k < this.goal.length; k++)
        {
          tx = txt;
          this.goalCounter[k][0].setPosition(tx, tyt);
          tx += this.goalCounter[k][0].getWidth();
          this.goalCounter[k][1].setPosition(tx, tyt);
          tx += this.goalCounter[k][0].getWidth() + this.goalCounter[k][0].getWidth() / 2;
          this.goalCounter[k][2].setPosition(tx, tyt);
          this.goalCounter[k][2].setFrame(10);
          tx += this.goalCounter[k][0].getWidth() + this.goalCounter[k][0].getWidth();
          this.goalCounter[k][3].setPosition(tx, tyt);
          this.miniorb[k].setPosition(this.goalCounter[k][3].getX() + this.goalCounter[k][3].getWidth() / 2 - this.miniorb[k].getWidth() / 2, this.goalCounter[k][3].getY() + this.goalCounter[k][3].getHeight() / 2 - this.miniorb[k].getHeight() / 2);
          
          tyt += sy;
        }
      }
    }
  }
  
  void gameResumed()
  {
    // The end time is rebuilt from the last recorded gameTimeLeft, so time since the last animate
    // pass is not charged.
    this.gameEndTime = (System.currentTimeMillis() + this.gameTimeLeft);
  }
  
  void release()
  {
    super.release();
  }
}
