/*
 * A tile of a match-style mini game: its colour selects a looping frame row, and a small state
 * machine moves it, animates jokers, or plays a two-stage explosion before marking it removed.
 * setState starts each state and counts pawns in the shared static counters. animate advances the
 * current state once per tick, and paint draws the sprite frame chosen by colour and frame.
 * moveCounter and explodeCounter are shared by all pawns and rise when a pawn enters a move or
 * explode state. They fall when the move arrives or the explosion finishes, so other code can tell
 * when every pawn has settled.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Pawn extends GameLayer
{
  public static final byte STATE_NONE = 0;
  public static final byte STATE_ANIMATE = 1;
  public static final byte STATE_MOVE = 2;
  public static final byte STATE_EXPLODE3 = 3;
  public static final byte STATE_EXPLODE4 = 4;
  public static final byte STATE_REMOVED = 5;

  public static final byte SKULL = 0;
  public static final byte FIRE = 1;
  public static final byte HEART = 2;
  public static final byte ZEBRA = 3;
  public static final byte YING = 4;
  public static final byte STAR = 5;
  public static final byte JOCKERX2 = 6;
  public static final byte JOCKERX3 = 7;

  public static byte moveCounter;
  public static byte explodeCounter;

  StaticImage explosion;
  StaticImage explosion2;

  Sprite sprite;

  byte color;
  byte frame;
  byte explosionframe;
  byte state;

  short dstX;
  short dstY;
  
  /**
   * One row per colour, indexed by color. Rows 6 and 7 are the jokers' 12-step loops and rows 0 to
   * 5 have 22 steps. The values are sprite frame numbers.
   */
  static byte pawnFrameSequence[][] =
  {
    {0,0,1,1,2,2,3,3,4,4,3,3,2,2,1,1,0,0,0,0,0,0},
    {5,5,6,6,7,7,8,8,9,9,8,8,7,7,6,6,5,5,5,5,5,5},
    {10,10,11,11,12,12,13,13,14,14,13,13,12,12,11,11,10,10,10,10,10,10},
    {15,15,16,16,17,17,18,18,19,19,18,18,17,17,16,16,15,15,15,15,15,15},
    {20,20,21,21,22,22,23,23,24,24,23,23,22,22,21,21,20,20,20,20,20,20},
    {25,25,26,26,27,27,28,28,29,29,28,28,27,27,26,26,25,25,25,25,25,25},
    {30,30,30,30,31,31,32,32,32,32,31,31},
    {30,30,30,30,33,33,34,34,34,34,33,33},
  };

  static byte match3FrameSequence[] =
  {
    8,9,10,11,4,5,6,7
  };

  static byte match4FrameSequence[] =
  {
    0,1,2,3,4,5,6,7
  };

  /**
   * Zero means "not loaded yet"; the first pawn constructed reads the value from the game
   * settings.
   */
  static int PAWN_SPEED = 0;

  public Pawn(Sprite sprite, int color)
  {
    this.sprite = sprite;
    this.width = sprite.getWidth();
    this.height = sprite.getHeight();
    this.color = (byte)color;
    
    if (PAWN_SPEED == 0)
    {
      PAWN_SPEED = Game.getInteger(Game.PAWN_SPEED);
    }
  }

  void setState(byte state)
  {
    // Re-entering the same state is ignored, which keeps the move and explode counters from being
    // counted twice for one pawn.
    if (this.state == state) return;

    this.state = state;
      switch (this.state)
      {
      case STATE_NONE:
        frame = 0;
        repaint();
        break;
      case STATE_ANIMATE:
        frame = 0;
        break;
      case STATE_MOVE:
        setVisible(true);
        moveCounter++;
        frame = 0;
        break;
      case STATE_EXPLODE3:
        frame = 0;
        if (explosion == null)
        {
          explodeCounter++;

          // A negative start delays the explosion: for example, -3 ticks through -2 and -1,
          // becomes visible at 0, plays frames 1 to 7, and finishes at 8.
          explosionframe = (byte)(-Game.rand(4) - 1);
          explosion = new StaticImage(Game.getSprite(Game.SPRITE_MATCH_EFFECT));
          explosion.setPosition(x, y);
          explosion.setVisible(false);
          Game.layerManager.add(explosion);
        }
        break;
      case STATE_EXPLODE4:
        frame = 0;
        if (explosion == null)
        {
          explodeCounter++;

          explosionframe = (byte)(-Game.rand(4) - 1);
          explosion = new StaticImage(Game.getSprite(Game.SPRITE_MATCH_EFFECT));
          explosion.setPosition(x, y);
          explosion.setVisible(false);
          Game.layerManager.add(explosion);
        }
        break;
      }
  }

  /**
   * Shifts the pawn, any explosions on it, and its destination by the same amount, so a move in
   * progress keeps the same relative target.
   */
  void move(int x, int y)
  {
    super.move(x, y);

    if (explosion != null)
    {
      explosion.move(x,y);
    }

    if (explosion2 != null)
    {
      explosion2.move(x,y);
    }

    dstX += x;
    dstY += y;
  }

  /**
   * Only sets the target; the pawn starts travelling when the caller puts it into STATE_MOVE.
   */
  void moveTo(int dstX, int dstY)
  {
    this.dstX = (short)dstX;
    this.dstY = (short)dstY;
  }

  boolean isSameColor(Pawn pawn)
  {
    // A joker on either side makes any pair match.
    return color == pawn.color || isJocker() || pawn.isJocker();
  }

  boolean isJocker()
  {
    return color == JOCKERX2 || color == JOCKERX3;
  }

  boolean isExploding()
  {
    return state == STATE_EXPLODE3 || state == STATE_EXPLODE4; 
  }

  /**
   * Example: 10 points become 20 for a x2 joker and 30 for a x3 joker.
   */
  int multiplyPoints(int points)
  {
    if (color == JOCKERX2) return 2 * points;
     
    else if (color == JOCKERX3) return 3 * points;

    else return points;
  }

  void animate()
  {
    if (MiniGame.paused) return;

    // While paused, nothing advances, including the secondary explosion; after game over, that
    // explosion still finishes but the pawn's own state stops.
    if (explosion2 != null)
    {
      if (explosion2.frame < 7)
      {
        explosion2.setFrame(explosion2.frame+1);
      }
      else
      {
        Game.layerManager.remove(explosion2);
        explosion2.release();
        explosion2 = null;
      }
    }

    if (MiniGame.gameOver) return;

    switch (state)
    {
    case STATE_NONE:
      // jokers are always animated
      if (isJocker())
      {
        state = STATE_ANIMATE;
      }
      break;
    case STATE_ANIMATE:
      frame++;
      // Example: on a 12-step joker row, frame 11 advances to 12 and wraps back to 0.
      if (frame == pawnFrameSequence[color].length)
      {
        frame = 0;
      }
      repaint();
      break;
    case STATE_MOVE:
      int x = this.x;
      int y = this.y;

      // Each axis steps by PAWN_SPEED and is clamped at the target, so the pawn never overshoots.
      // When neither coordinate changes, it has arrived.
      if (x < dstX)
      {
        x += PAWN_SPEED;
        if (x > dstX) x = dstX;
      }
      else if (x > dstX)
      {
        x -= PAWN_SPEED;
        if (x < dstX) x = dstX;
      }

      if (y < dstY)
      {
        y += PAWN_SPEED;
        if (y > dstY) y = dstY;
      }
      else if (y > dstY)
      {
        y -= PAWN_SPEED;
        if (y < dstY) y = dstY;
      }

      if (this.x == x && this.y == y)
      {
        setState(STATE_NONE);
        moveCounter--;
      }
      else
      {
        setPosition(x,y);
      }
      break;
      
    case STATE_EXPLODE3:
      explosionframe++;

      if (explosionframe == 0)
      {
        explosion.setVisible(true);
      }

      if (explosionframe > 0 && explosionframe < 8)
      {
        explosion.setFrame(match3FrameSequence[explosionframe]);
      }

      // Halfway through, the pawn itself is hidden and a second explosion sprite is spawned at a
      // random offset around its centre.
      if (explosionframe == 5)
      {
        setVisible(false);

        if (explosion2 == null)
        {
          explosion2 = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
          explosion2.setPosition(this.x+width/2-explosion2.getWidth()/2+Game.rand()%Game.getInteger(Game.PAWN_EXPLODE_SEED),
                                 this.y+height/2-explosion2.getHeight()/2+Game.rand()%Game.getInteger(Game.PAWN_EXPLODE_SEED));
          Game.layerManager.add(explosion2);
        }

      }

      // Frame 8 ends the match effect: it is removed, the pawn is marked removed, and it stops
      // counting as exploding.
      if (explosionframe == 8)
      {
        Game.layerManager.remove(explosion);
        explosion.release();
        explosion = null;

        setState(STATE_REMOVED);

        explodeCounter--;        
      }
      break;

    case STATE_EXPLODE4:
      explosionframe++;

      if (explosionframe == 0)
      {
        explosion.setVisible(true);
      }

      if (explosionframe > 0 && explosionframe < 8)
      {
        explosion.setFrame(match4FrameSequence[explosionframe]);
      }

      if (explosionframe == 5)
      {
        setVisible(false);

        if (explosion2 == null)
        {
          explosion2 = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
          explosion2.setPosition(this.x+width/2-explosion2.getWidth()/2+Game.rand()%Game.PAWN_EXPLODE_SEED,
                                 this.y+height/2-explosion2.getHeight()/2+Game.rand()%Game.PAWN_EXPLODE_SEED);
          Game.layerManager.add(explosion2);
        }
      }

      if (explosionframe == 8)
      {
        Game.layerManager.remove(explosion);
        explosion.release();
        explosion = null;

        setState(STATE_REMOVED);

        explodeCounter--;
      }
      break;
    }
  }

  void paint(Graphics g)
  {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    // The clip is narrowed to the pawn's bounds for drawing and the saved clip is restored
    // afterwards, so other layers keep their own clip.
    g.clipRect(x, y, width, height);
    
    sprite.setFrame(pawnFrameSequence[color][frame]);
    // The sprite is passed in from outside, so its transform is reset before each draw in case it
    // was left set to something else.
    sprite.setTransform(Sprite.TRANS_NONE);
    sprite.setPosition(x, y);
    sprite.paint(g);
    
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  void release()
  {
    super.release();
    
    sprite = null;
  }
}
