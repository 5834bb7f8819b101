/*
 * Builds a farm title scene from sprites, with a sky gradient over the top half and green ground
 * below, and leaves it on a press or after a timeout. The constructor makes the images, addNotify
 * adds them to the layer manager and starts the clock, and doLayout places each piece relative to
 * the canvas, the cow head and the fence. animate checks the time on each call.
 */
package de.dordalix.pl.mylittlefarm;

/**
 * Title screen. myEvt fires on a press, and EVENT_KEY_FIRE_PRESSED fires once 4.5 s have passed.
 */
public class SplashScreen extends GameLayer {
	StaticImage cowHead, cowBody, fenceBoard1, fenceBoard2, fencePillarL, fencePillarR, fencePillar2L, fencePillar2R,
		fencePillar3L, fencePillar3R, girl, boy, ostrich, pig, title, hill, grass, house, windmill;
	GradientBackground skyBg;
	ColorBackground groundBg;
	long timeStart;
	
	public SplashScreen(Event myEvt) {
		width = Game.canvasWidth;
		height = Game.canvasHeight;
		
		skyBg = new GradientBackground(0, 0, Game.canvasWidth, Game.canvasHeight / 2, 0x2699C4, 0xE3F5F7, GradientBackground.VERTICAL);
		groundBg = new ColorBackground(0, Game.canvasHeight / 2, Game.canvasWidth, Game.canvasHeight / 2, 0x1C9E04);
		
		cowHead = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_COW_HEAD));
		cowBody = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_COW_BODY));
		
		fenceBoard1 = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_BOARD));
		fenceBoard2 = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_BOARD));
		
		fencePillarL = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR));
		fencePillarR = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR));
		fencePillar2L = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR2));
		fencePillar2R = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR2));
		fencePillar3L = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR2));
		fencePillar3R = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_FENCE_PILLAR2));
		
		girl = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_GIRL));
		boy = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_BOY));
		ostrich = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_OSTRICH));
		pig = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_PIG));
		
		title = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_TITLE));
		hill = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_HILL));
		grass = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_GRASS));
		house = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_HOUSE));
		windmill = new StaticImage(Game.getSprite(Game.SPRITE_SPLASH_WINDMILL));
		
		setEvent(myEvt);
		setPointerPressedEvent(myEvt);
	}
	
	void addNotify() {
		Game.layerManager.add(skyBg);
		Game.layerManager.add(groundBg);
		Game.layerManager.add(windmill);
		Game.layerManager.add(hill);
		Game.layerManager.add(house);
		Game.layerManager.add(grass);
		
		Game.layerManager.add(cowBody);
		Game.layerManager.add(ostrich);

		Game.layerManager.add(fenceBoard1);
		Game.layerManager.add(fenceBoard2);
		
		Game.layerManager.add(fencePillarL);
		Game.layerManager.add(fencePillarR);
		
		Game.layerManager.add(fencePillar2L);
		Game.layerManager.add(fencePillar2R);
		
		Game.layerManager.add(fencePillar3L);
		Game.layerManager.add(fencePillar3R);
		
		Game.layerManager.add(title);

		Game.layerManager.add(cowHead);
		Game.layerManager.add(girl);
		Game.layerManager.add(boy);
		Game.layerManager.add(pig);

		Game.layerManager.setKeyFireListener(this);
		Game.layerManager.setKeySoft1Listener(this);
		Game.layerManager.setKeySoft2Listener(this);
		
		// The 4.5 s count starts here, when the scene is added, not when it is built.
		timeStart = System.currentTimeMillis();
	}
	
	void doLayout() {
		width = Game.canvasWidth;
		height = Game.canvasHeight;
		
		skyBg.setPosition(0, 0);
		skyBg.setWidth(Game.canvasWidth);
		skyBg.setHeight(Game.canvasCenterY);
		
		groundBg.setPosition(0, Game.canvasCenterY);
		groundBg.setWidth(Game.canvasWidth);
		// The ground takes whatever height the sky leaves, so an odd canvas height leaves no gap.
		groundBg.setHeight(Game.canvasHeight - Game.canvasCenterY);
		
		hill.setWidth(Game.canvasWidth);
		hill.setPosition(0, Game.canvasCenterY - hill.getHeight());

		// The windmill is centred on half of the hill sprite's own width, not the stretched width,
		// and its lower quarter overlaps the hill's top.
		windmill.setPosition(hill.getSpriteWidth() / 2 - windmill.getWidth() / 2, hill.getY() - windmill.getHeight() + windmill.getHeight() / 4);
		
		grass.setWidth(Game.canvasWidth);
		grass.setPosition(0, Game.canvasHeight - grass.getHeight());
		
		cowHead.center();
		// The body's right edge meets the head's centre, and its top is a fifth of the head height
		// above the head's top.
		cowBody.setPosition(cowHead.getCenterX() - cowBody.getWidth(), cowHead.getY() - cowHead.getHeight() / 5);
		
		int w = fenceBoard1.getSpriteWidth();
		// One more board than fits across, made odd: a 240 px canvas with 32 px boards gives
		// 240/32 + 1 = 8, raised to 9, a 288 px band.
		int number = 1 + Game.canvasWidth / w;
		if (number % 2 == 0) {
			number++;
		}
		fenceBoard1.setWidth(number * w);
		// Centred, the 9-board band starts at centerX - 144, so 32 px steps from that edge land at
		// centerX - 16 and centerX + 16, where the inner pillars are centred; an odd count is what
		// puts steps there.
		fenceBoard1.setPosition(Game.canvasCenterX - fenceBoard1.getWidth() / 2, cowHead.getY() + cowHead.getHeight() - cowHead.getHeight() / 5);
		
		fenceBoard2.setWidth(fenceBoard1.getWidth());
		// The lower rail's top lies one board height below the upper rail's bottom.
		fenceBoard2.setPosition(fenceBoard1.getX(), fenceBoard1.getY() + fenceBoard1.getHeight() * 2);
		
		// The inner pillars end two board heights below the lower rail's top, one board width
		// apart around the centre; each outer pair steps out by w and shares the bottom line of
		// the second pair.
		fencePillarL.setPosition(Game.canvasCenterX - w / 2 - fencePillarL.getWidth() / 2, fenceBoard2.getY() + fenceBoard2.getHeight() * 2 - fencePillarL.getHeight());
		fencePillarR.setPosition(fencePillarL.getX() + w, fencePillarL.getY());
		fencePillar2L.setPosition(fencePillarL.getX() - w, fencePillarL.getY() + fencePillarL.getHeight() - fencePillar2L.getHeight());
		fencePillar2R.setPosition(fencePillarR.getX() + w, fencePillar2L.getY());
		
		fencePillar3L.setPosition(fencePillar2L.getX() - w, fencePillar2L.getY());
		fencePillar3R.setPosition(fencePillar2R.getX() + w, fencePillar2R.getY());
		
		// The girl's right edge meets the left pillar's right edge and the boy's left edge meets
		// the right pillar's left edge, both standing on a line three board heights below the
		// lower rail's top.
		girl.setPosition(fencePillarL.getX() + fencePillarL.getWidth() - girl.getWidth(), fenceBoard2.getY() + fenceBoard2.getHeight() * 3 - girl.getHeight());
		boy.setPosition(fencePillarR.getX(), fenceBoard2.getY() + fenceBoard2.getHeight() * 3 - boy.getHeight());
		
		ostrich.setPosition(girl.getX() - ostrich.getWidth(), fenceBoard2.getY() + fenceBoard2.getHeight() * 2 - ostrich.getHeight());
		// The pig stands half a board height lower than the boy.
		pig.setPosition(boy.getX(), fenceBoard2.getY() + fenceBoard2.getHeight() * 3 - pig.getHeight() + fenceBoard2.getHeight() / 2);
		
		// The title sits above the cow head, overlapping it by half a board height.
		title.setPosition(cowHead.getCenterX() - title.getWidth() / 2, cowHead.getY() - title.getHeight() + fenceBoard1.getHeight() / 2);
		
		// (boy width / 3) * 2 divides first: a 31 px boy gives 20.
		house.setPosition(boy.getX() + (boy.getWidth() / 3) * 2, hill.getY());
	}
	
	void animate() {
		
		// Once 4500 ms have passed, EVENT_KEY_FIRE_PRESSED is sent on every animate call.
		if (System.currentTimeMillis() - timeStart > 4500) {
			Game.event(new Event(Game.EVENT_KEY_FIRE_PRESSED));
		}
	}
	
	/**
	 * Drops this screen's references to most of its images and to both backgrounds.
	 */
	void release() {
		cowHead = null;
		cowBody = null;
		fenceBoard1 = null;
		fenceBoard2 = null;
		fencePillarL = null;
		fencePillarR = null;
		fencePillar2L = null;
		fencePillar2R = null;
		fencePillar3L = null;
		fencePillar3R = null;
		girl = null;
		boy = null;
		ostrich = null;
		pig = null;
		title = null;
		hill = null;
		grass = null;
		skyBg = null;
		groundBg = null;
	}
}
