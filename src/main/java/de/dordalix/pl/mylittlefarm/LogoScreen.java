/*
 * Shows a timed splash screen in one of two variants chosen by type. One variant has two logos
 * over a full-screen coloured background with a white strip along the bottom. The other has a
 * single logo on white. Every part carries the same event for keys and presses, and fire and both
 * soft keys are routed to the main logo. Once 3.5 seconds have passed since addNotify, each
 * animate call posts a fire-key event.
 */
package de.dordalix.pl.mylittlefarm;

public class LogoScreen extends GameLayer
{
    static final byte LOGO_DORDALIX = 0;
    static final byte LOGO_MOBILEFORCE = 1;

    StaticImage logo;
    StaticImage logo2;

    ColorBackground bg;
    ColorBackground bg2;

    long timeStart;

    byte type;

    public LogoScreen(byte type, Event event)
    {
        this.type = type;

        if (type == LOGO_DORDALIX)
        {
            logo = new StaticImage(Game.getSprite(Game.SPRITE_DORDALIX_LOGO));
            logo2 = new StaticImage(Game.getSprite(Game.SPRITE_DORDALIX_DE));
            bg = new ColorBackground(0, 0, Game.canvasWidth,
                    Game.canvasHeight, 0xFE802B);
            // The strip is 10 pixels taller than the second logo and sits on the bottom edge.
            bg2 = new ColorBackground(0, Game.canvasHeight -
                    logo2.getHeight() - 10, Game.canvasWidth,
                    logo2.getHeight() + 10, 0xFFFFFF);
            logo.setEvent(event);
            logo2.setEvent(event);
            bg.setEvent(event);
            bg2.setEvent(event);
            logo.setPointerPressedEvent(event);
            logo2.setPointerPressedEvent(event);
            bg.setPointerPressedEvent(event);
            bg2.setPointerPressedEvent(event);
        } else if (type == LOGO_MOBILEFORCE)
        {
            logo = new StaticImage(Game.getSprite(Game.SPRITE_MOBILEFORCE_LOGO));
            bg = new ColorBackground(0, 0, Game.canvasWidth,
                    Game.canvasHeight, 0xFFFFFF);
            logo.setEvent(event);
            bg.setEvent(event);
            logo.setPointerPressedEvent(event);
            bg.setPointerPressedEvent(event);
        }
    }

    void addNotify()
    {
        // In the single-logo variant bg2 and logo2 stay null, and add ignores them.
        Game.layerManager.add(bg);
        Game.layerManager.add(bg2);
        Game.layerManager.add(logo);
        Game.layerManager.add(logo2);
        Game.layerManager.setKeyFireListener(logo);
        Game.layerManager.setKeySoft1Listener(logo);
        Game.layerManager.setKeySoft2Listener(logo);
        // The timer starts when the screen is added, not when it is constructed.
        timeStart = System.currentTimeMillis();
    }

    void doLayout()
    {
        bg.setWidth(Game.canvasWidth);
        bg.setHeight(Game.canvasHeight);
        logo.center();

        if (bg2 != null && logo2 != null)
        {
            bg2.setWidth(Game.canvasWidth);
            bg2.setHeight(logo2.getHeight() + 10);
            bg2.setPosition(0, Game.canvasHeight - logo2.getHeight() - 10);
            logo2.center(bg2);
        }
    }

    void animate()
    {
        if (System.currentTimeMillis() - timeStart > 3500L)
        {
            Game.event(new Event(Game.EVENT_KEY_FIRE_PRESSED));
        }
    }

    void release()
    {
        logo = null;
        logo2 = null;
        bg = null;
        bg2 = null;
    }
}
