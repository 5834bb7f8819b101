/*
 * Shows the farm scene with up to four recently sold items drawn at their own offsets from the
 * farm image, and drives a small state machine around it. The constructor picks the starting state
 * from the Game flags: invitation, tutorial, game over, or none. addNotify then adds the layers
 * and key listeners that state needs, and animate runs the per-tick fades, sparkles and fireworks.
 * keyFire moves invitation to tutorial to none, or dismisses the game-over text. doLayout must run
 * after any layout change, because every item image is placed relative to the farm's position.
 */
package de.dordalix.pl.mylittlefarm;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Parking extends GameLayer
{
  private static final byte STATE_NONE = 0;
  private static final byte STATE_INVITATION = 1;
  private static final byte STATE_TUTORIAL = 2;
  private static final byte STATE_GAMEOVER = 3;

  ColorBackground sky;
  StaticImage farm;
  StaticImage grass;
  StaticImage hills;

  Button leftSoft;
  Button rightSoft;

  Scroll scroll;

  long timer;

  StaticImage fadeOutImage, fadeInImage;
  
  /**
   * Pairs of {GameItem, StaticImage}, filled from index 0 up to visibleItemIndex, so doLayout can
   * re-place each image from its item's offsets.
   */
  Object visibleItems[][];
  byte visibleItemIndex;

  StaticImage sparkles[];

  StaticImage fireworks[];
  StaticImage particles[];
  /**
   * Firework positions and speeds are 16.16 fixed point: the pixel value is shifted left by 16 and
   * shifted back when the sprite is placed.
   */
  int fireworkPosition[][];
  int fireworkSpeed[][];
  int fireworkTimer[];
  int particleIndex;

  byte state;

  public Parking()
  {
    state = STATE_NONE;

    // The flags are checked in this order, so an invitation takes precedence over the tutorial,
    // and both take precedence over game over.
    if (Game.parkingInvitation)
    {
      scroll = new Scroll(Text.get(Text.HELP_GOAL_TEXT).concat("\n\n").concat(Text.get(Text.INVITATION_TEXT)), Graphics.HCENTER, Text.HELP_MANAGEMENT);
      leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
      state = STATE_INVITATION;
    }
    else if (Game.parkingTutorial)
    {
      scroll = new Scroll(Text.get(Text.PARKING_TUTORIAL), Graphics.HCENTER, Text.HELP_MANAGEMENT);
      leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
      state = STATE_TUTORIAL;
    }
    else if (Game.gameOver)
    {
      scroll = new Scroll(Text.get(Text.CONGRATZ), Graphics.HCENTER, -1);
      leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
      state = STATE_GAMEOVER;
    }
    else
    {
      // With no text to show, OK acts as "continue" and the right soft key leads to the main menu.
      leftSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_OK);
    }

    sky = new ColorBackground(0, 0, Game.canvasWidth, Game.canvasHeight, 0x82def4);

    farm = new StaticImage(Game.getSprite(Game.SPRITE_FARM));

    grass = new StaticImage(Game.getSprite(Game.SPRITE_FARM_GRASS));

    hills = new StaticImage(Game.getSprite(Game.SPRITE_FARM_HILLS));

    rightSoft = new Button(Game.getSprite(Game.SPRITE_SOFT_KEYS), Game.SOFTKEY_ICON_CANCEL);

    leftSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT1_PRESSED));
    rightSoft.setPointerPressedEvent(new Event(Game.EVENT_KEY_SOFT2_PRESSED));
  }

  void addNotify()
  {
    Game.layerManager.add(sky);
    Game.layerManager.add(grass);
    Game.layerManager.add(hills);
    Game.layerManager.add(farm);

    if (state == STATE_INVITATION)
    {
      Game.layerManager.add(scroll);
      Game.layerManager.add(leftSoft);
      Game.layerManager.setKeyLeftListener(scroll);
      Game.layerManager.setKeyRightListener(scroll);
      Game.layerManager.setKeyFireListener(this);
      Game.layerManager.setKeySoft1Listener(this);
    }
    else if (state == STATE_TUTORIAL)
    {
      Game.layerManager.add(scroll);
      Game.layerManager.add(leftSoft);
      Game.layerManager.setKeyLeftListener(scroll);
      Game.layerManager.setKeyRightListener(scroll);
      Game.layerManager.setKeyFireListener(this);
      Game.layerManager.setKeySoft1Listener(this);
    }
    else if (state == STATE_GAMEOVER)
    {
      // In game over, neither the text nor the OK key is added here; animate adds them once the
      // current item has fully faded in.
      showGameItems();

      createFireworks();
    }
    else
    {
      showGameItems();

      Game.layerManager.add(leftSoft);
      Game.layerManager.add(rightSoft);

      Game.layerManager.setKeyLeftListener(this);
      Game.layerManager.setKeyRightListener(this);
      Game.layerManager.setKeyFireListener(this);
      Game.layerManager.setKeySoft1Listener(this);
      Game.layerManager.setKeySoft2Listener(this);
    }
  }

  /**
   * Adds one sold item's image at its offset from the farm. The current item fades in with
   * sparkles, and the item sold before it fades out. A null item adds nothing, so fewer than four
   * items is fine.
   */
  void addGameItem(GameItem item)
  {
    if (item == null)
    {
      return;
    }

    if (item == Game.currGameItem)
    {
      // Each call adds at most two entries, so four calls stay within the six slots that
      // showGameItems allocates.
      GameItem item2 = Game.getPrevSoldItem(item);
      if (item2 != null)
      {
        // fade out previous item
        fadeOutImage = new StaticImage(Game.getImage(item2.parkingImageId));
        fadeOutImage.setPosition(farm.getX()+item2.parkingX, farm.getY()+item2.parkingY);
        // Alpha here runs from 0 (hidden) to 100 (opaque), the range that animate steps through.
        fadeOutImage.setAlpha(100);
        Game.layerManager.add(fadeOutImage);

        visibleItems[visibleItemIndex][0] = item2;
        visibleItems[visibleItemIndex][1] = fadeOutImage;
        visibleItemIndex++;
      }

      // fade in current item
      fadeInImage = new StaticImage(Game.getImage(item.parkingImageId));
      fadeInImage.setPosition(farm.getX()+item.parkingX, farm.getY()+item.parkingY);
      fadeInImage.setAlpha(0);
      Game.layerManager.add(fadeInImage);

      visibleItems[visibleItemIndex][0] = item;
      visibleItems[visibleItemIndex][1] = fadeInImage;
      visibleItemIndex++;

      sparkles = new StaticImage[5];
      for (int i=0; i<sparkles.length; i++)
      {
        sparkles[i] = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
        sparkles[i].setPosition(fadeInImage.getX()+Game.rand(fadeInImage.getWidth())-sparkles[i].getWidth()/2,
                                fadeInImage.getY()+Game.rand(fadeInImage.getHeight())-sparkles[i].getHeight()/2);
        // A random starting frame staggers the sparkles so they don't all pulse in step.
        sparkles[i].setFrame(Game.rand(sparkles[i].getFrameCount()), Game.rand(8));
        Game.layerManager.add(sparkles[i]);
      }
    }
    else
    {
      StaticImage image = new StaticImage(Game.getImage(item.parkingImageId));
      image.setPosition(farm.getX()+item.parkingX, farm.getY()+item.parkingY);
      Game.layerManager.add(image);

      visibleItems[visibleItemIndex][0] = item;
      visibleItems[visibleItemIndex][1] = image;
      visibleItemIndex++;
    }
  }

  void showGameItems()
  {
    // Allocated fresh on each call, which drops earlier entries; the layers added by earlier calls
    // are not removed here.
    visibleItems = new Object[6][2];
    visibleItemIndex = 0;

    addGameItem(Game.getLastSoldItem(0));

    addGameItem(Game.getLastSoldItem(1));

    addGameItem(Game.getLastSoldItem(2));

    addGameItem(Game.getLastSoldItem(3));
  }

  void createFireworks()
  {
    int num = 5;

    fireworkPosition = new int[num][2];
    fireworkSpeed = new int[num][2];
    fireworkTimer = new int[num];

    // Three particles per firework, used as a ring buffer by animate.
    particles = new StaticImage[num*3];
    fireworks = new StaticImage[num];
    for (int i=0; i<fireworks.length; i++)
    {
      fireworks[i] = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
      // Fireworks stay hidden until startFireworks; animate does nothing with them while the first
      // one is invisible.
      fireworks[i].setVisible(false);
      resetFirework(i);
      Game.layerManager.add(fireworks[i]);
    }

    for (int i=0; i<particles.length; i++)
    {
      particles[i] = new StaticImage(Game.getSprite(Game.SPRITE_EXPLOSION));
      particles[i].setVisible(false);
      Game.layerManager.add(particles[i]);
    }
  }

  /**
   * Places firework i at the left or right screen edge, a third of the way down, and gives it a
   * horizontal speed toward the centre plus an upward speed. For example, speedMaxX = 3 is stored
   * as 3 << 16 = 196608, and shifting right by 16 gives back 3 pixels per tick.
   */
  void resetFirework(int i)
  {
    final int speedMaxX = Game.getInteger(Game.FIREWORK_SPEED_X);
    final int speedMaxY = Game.getInteger(Game.FIREWORK_SPEED_Y);

    if (Game.rand(2) == 0)
    {
      fireworks[i].setPosition(0-fireworks[i].getWidth()/2, Game.canvasHeight/3);

      fireworkSpeed[i][0] = speedMaxX << 16;
    }
    else
    {
      fireworks[i].setPosition(Game.canvasWidth-fireworks[i].getWidth()/2, Game.canvasHeight/3);

      fireworkSpeed[i][0] = -speedMaxX << 16;
    }

    fireworkPosition[i][0] = fireworks[i].getX() << 16;
    fireworkPosition[i][1] = fireworks[i].getY() << 16;

    // The vertical speed starts at -speedMaxY minus a random extra, so the rocket climbs first and
    // gravity, added each tick, bends it back down.
    fireworkSpeed[i][1] = (-speedMaxY - Game.rand(speedMaxY)) << 16;

    // The number of ticks the rocket flies on frame 0 before its burst frames start.
    fireworkTimer[i] = 5 + Game.rand(10);

    fireworks[i].setFrame(0, Game.rand(8));
  }

  void startFireworks()
  {
    for (int i=0; i<fireworks.length; i++)
    {
      fireworks[i].setVisible(true);
    }
  }

  void animate()
  {
    // This timer is armed for 2000 ms when the tutorial ends. It then fires keyFire once in
    // STATE_NONE, which sends EVENT_CITY automatically.
    if (timer != 0 && System.currentTimeMillis() >= timer)
    {
      timer = 0;

      keyFire();
    }

    // fade out previous item
    if (fadeOutImage != null)
    {
      // Fade-out example with FARM_ALPHASTEP = 20: alpha goes 100, 80, 60, 40, 20, 0, and at 0 the
      // image is removed and released, so this block stops running.
      int alpha = fadeOutImage.getAlpha();
      if (alpha > 0)
      {
        alpha = alpha-Game.getInteger(Game.FARM_ALPHASTEP);
        if (alpha < 0) alpha = 0;
        fadeOutImage.setAlpha(alpha);

        if (alpha == 0)
        {
          Game.layerManager.remove(fadeOutImage);
          fadeOutImage.release();
          fadeOutImage = null;
        }
      }
    }

    // fade in current item
    if (fadeInImage != null)
    {
      int alpha = fadeInImage.getAlpha();
      if (alpha < 100)
      {
        alpha = alpha+Game.getInteger(Game.FARM_ALPHASTEP);
        if (alpha > 100) alpha = 100;
        fadeInImage.setAlpha(alpha);

        // In game over, reaching full alpha is the cue to start the fireworks and to show the
        // congratulations text and OK key, which addNotify held back.
        if (state == STATE_GAMEOVER && alpha == 100)
        {
          startFireworks();

          Game.layerManager.add(scroll);
          Game.layerManager.add(leftSoft);
          Game.layerManager.setKeyLeftListener(scroll);
          Game.layerManager.setKeyRightListener(scroll);
          Game.layerManager.setKeyFireListener(this);
          Game.layerManager.setKeySoft1Listener(this);
        }
      }
    }

    // animate sparkles
    if (sparkles != null)
    {
      int count = 0;
      for (int i=0; i<sparkles.length; i++)
      {
        if (sparkles[i] != null)
        {
          count++;

          // A sparkle plays its own frames first. When they finish, it respawns at a random spot
          // on the item while the fade-in is still running; otherwise it is removed. Once every
          // slot is null, the array is dropped.
          if (sparkles[i].isNextFrame())
          {
            sparkles[i].setFrame(sparkles[i].frame+1, Game.rand(8));
          }
          else if (fadeInImage.getAlpha() < 100)
          {
            sparkles[i].setPosition(fadeInImage.getX()+Game.rand(fadeInImage.getWidth())-sparkles[i].getWidth()/2,
                                    fadeInImage.getY()+Game.rand(fadeInImage.getHeight())-sparkles[i].getHeight()/2);
            sparkles[i].setFrame(Game.rand(sparkles[i].getFrameCount()), Game.rand(8));
          }
          else
          {
            Game.layerManager.remove(sparkles[i]);
            sparkles[i].release();
            sparkles[i] = null;
          }
        }
      }

      if (count == 0)
      {
        sparkles = null;
      }
    }

    // Checking only fireworks[0] works because startFireworks makes them all visible together.
    if (fireworks != null && fireworks[0].isVisible())
    {
      // update particles
      for (int i=0; i<particles.length; i++)
      {
        if (particles[i].isVisible())
        {
          // Particles play frames up to 7 and then hide until a burst reuses them.
          if (particles[i].frame < 7)
          {
            particles[i].setFrame(particles[i].frame+1, Game.rand(8));
          }
          else
          {
            particles[i].setVisible(false);
          }
        }
      }

      // update fireworks
      int gravity = Game.getInteger(Game.FIREWORK_SPEED_G);

      for (int i=0; i<fireworks.length; i++)
      {
        if (fireworks[i] != null)
        {
          fireworkSpeed[i][1] += gravity;

          fireworkPosition[i][0] += fireworkSpeed[i][0];
          fireworkPosition[i][1] += fireworkSpeed[i][1];

          fireworks[i].setPosition(fireworkPosition[i][0] >> 16, fireworkPosition[i][1] >> 16);

          // Flight phase: the rocket stays on frame 0 until its timer runs out. After that it
          // plays frames 1 to 7, and the tick after frame 7 resets it as a new rocket.
          if (fireworkTimer[i] > 0)
          {
            fireworkTimer[i]--;
            fireworks[i].setFrame(0, Game.rand(8));
          }
          else if (fireworks[i].frame < 7)
          {
            fireworks[i].setFrame(fireworks[i].frame+1, Game.rand(8));

            // Frame 5 of the burst spawns three particles within a small random area near the
            // rocket. particleIndex wraps at 15, so the oldest particles are reused.
            if (fireworks[i].frame == 5)
            {
              // spawn particles
              for (int k=0; k<3; k++)
              {
                particles[particleIndex].setPosition(fireworks[i].getX()+Game.rand()%30, fireworks[i].getY()+Game.rand()%30);
                particles[particleIndex].setFrame(Game.rand(3), Game.rand(8));
                particles[particleIndex].setVisible(true);

                particleIndex++;
                if (particleIndex == particles.length) particleIndex = 0;
              }
            }
          }
          else
          {
            resetFirework(i);
          }
        }
      }
    }

  }

  void keyFire()
  {
    // Invitation: swaps the scroll text for the tutorial text and clears the global flag, so a
    // later Parking starts in the tutorial. doLayout then lays out the new scroll.
    if (state == STATE_INVITATION)
    {
      Game.layerManager.remove(scroll);
      scroll.release();
      scroll = new Scroll(Text.get(Text.PARKING_TUTORIAL), Graphics.HCENTER, Text.HELP_MANAGEMENT);
      Game.layerManager.add(scroll);
      Game.layerManager.setKeyLeftListener(scroll);
      Game.layerManager.setKeyRightListener(scroll);

      state = STATE_TUTORIAL;
      Game.parkingInvitation = false;

      doLayout();
    }
    else if (state == STATE_TUTORIAL)
    {
      Game.layerManager.remove(scroll);
      scroll.release();
      scroll = null;

      // Tutorial end: this resets the OK icon, adds the cancel key, hands left/right keys back to
      // nobody and shows the sold items. The 2000 ms timer checked in animate then continues
      // automatically.
      leftSoft.setFrame(Game.SOFTKEY_ICON_OK, Sprite.TRANS_NONE);

      Game.layerManager.add(rightSoft);

      Game.layerManager.setKeyLeftListener(null);
      Game.layerManager.setKeyRightListener(null);
      Game.layerManager.setKeySoft2Listener(this);

      Game.parkingTutorial = false;

      showGameItems();

      state = STATE_NONE;
      timer = System.currentTimeMillis()+2000;
    }
    else if (state == STATE_GAMEOVER)
    {
      // Game over: only the cancel key remains, so the player's only way out is keySoft2 to the
      // main menu.
      Game.layerManager.remove(scroll);
      scroll.release();
      scroll = null;

      Game.layerManager.remove(leftSoft);

      Game.layerManager.add(rightSoft);

      Game.layerManager.setKeyLeftListener(null);
      Game.layerManager.setKeyRightListener(null);
      Game.layerManager.setKeyFireListener(null);
      Game.layerManager.setKeySoft1Listener(null);
      Game.layerManager.setKeySoft2Listener(this);
    }
    else if (state == STATE_NONE)
    {
      Game.event(new Event(Game.EVENT_CITY));
    }
  }

  /**
   * The left soft key acts exactly like fire in every state.
   */
  void keySoft1()
  {
    keyFire();
  }

  void keySoft2()
  {
    Game.event(new Event(Game.EVENT_MAIN_MENU));
  }

  void doLayout()
  {
    // Everything else is positioned from the farm's top edge: grass fills from there to the
    // bottom, hills sit directly above it, and the sky covers the area above it.
    farm.center();

    grass.setWidth(Game.canvasWidth);
    grass.setHeight(Game.canvasHeight - farm.getY());
    grass.setPosition(0, farm.getY());

    hills.setWidth(Game.canvasWidth);
    hills.setPosition(0, farm.getY()-hills.getHeight());

    sky.setWidth(Game.canvasWidth);
    sky.setHeight(farm.getY());

    leftSoft.setPosition(0, Game.canvasHeight-leftSoft.getHeight());
    rightSoft.setPosition(Game.canvasWidth-rightSoft.getWidth(), Game.canvasHeight-rightSoft.getHeight());

    if (visibleItems != null)
    {
      for (int i=0; i<visibleItemIndex; i++)
      {
        GameItem item = (GameItem)visibleItems[i][0];
        StaticImage image = (StaticImage)visibleItems[i][1];

        if (item != null && image != null)
        {
          image.setPosition(farm.getX()+item.parkingX, farm.getY()+item.parkingY);
        }
      }

      // The sparkle positions are picked again at random around the moved fade-in image, instead
      // of being shifted with it.
      if (sparkles != null && fadeInImage != null)
      {
        for (int i=0; i<sparkles.length; i++)
        { 
          if (sparkles[i] != null)
          {
            sparkles[i].setPosition(fadeInImage.getX()+Game.rand(fadeInImage.getWidth())-sparkles[i].getWidth()/2,
                                    fadeInImage.getY()+Game.rand(fadeInImage.getHeight())-sparkles[i].getHeight()/2); 
          }
        }
      }
    }
  }

  void release()
  {
    super.release();
  }
}
