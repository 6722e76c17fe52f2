/*
 * Runs a two-lane beat-'em-up on a full-screen canvas from the Nokia UI library. Two integer
 * fields drive the whole flow: isStart steps through the logo, the intro text and the game, and
 * inside the game isStage selects the menu, help, fight waves, loading steps, wipes, the ending
 * and a message-confirmation screen. paint() draws the current state and advances it. keyPressed()
 * reads and writes the same mostly static fields: hero position, hp, energy, and the parallel
 * enemy arrays that initEnemies reallocates for every wave. A fight frame copies the offscreen
 * bgImage, draws the bars, then calls drawEnemies, which runs each enemy's state machine before
 * drawing the hero with drawMyHero. After a stage's last wave the hero walks off,
 * showRemoteNextStage may ask for a confirmation message, and showRemotePreviousStage wipes into
 * the loading states that fetch sprites for the next fight.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The canvas is both renderer and input handler; most hero and enemy fields are static, so any
 * second instance would share them with the first.
 */
public class GameCanvas extends FullCanvas {
	/**
	 * Startup phase: 3 shows the Java Powered logo, 2 is a one-frame hop to 4, 4 shows the company
	 * lines, and 5 runs the game; any other value paints nothing.
	 */
	int isStart = 3;
	/**
	 * Current help page, 0 to 3, used as the first index into catalog; keyPressed wraps it modulo
	 * 4.
	 */
	int selectedIndex = 0;
	/**
	 * Created from the first Graphics that paint receives and reused for the mirrored menu arrow
	 * and by drawShuriken; stages 29 and 47 replace it with one made from their own Graphics.
	 */
	static DirectGraphics directGraphics = null;
	long currentTime;
	long elapsedTime;
	long timeMark1;
	long timeMark2;
	long logoStartTime;
	long timeMark3;
	/**
	 * True when the next logo frame should stamp logoStartTime; it is set back to true whenever
	 * the logo phase ends or is skipped.
	 */
	boolean paint_label = true;
	boolean init_image = true;
	/**
	 * Game screen selector read by paint, keyPressed and hideNotify; 2 is the main menu, where
	 * play begins once isStart reaches 5.
	 */
	public int isStage = 2;
	/**
	 * Graphics of bgImage; stage backgrounds, the portrait and the soft-key labels are drawn into
	 * it once per stage rather than every frame.
	 */
	static Graphics bgGraphics = null;
	static Image bgImage = null;
	static Image imageLogo = null;
	static Image menuBg = null;
	/**
	 * Set when one of the listed keys is pressed on the exit screen 888.
	 */
	static boolean quitFlag = false;
	Image javaPoweredImg = null;
	static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * At 4 the sword does 6 damage instead of 3, and the magic key starts the stronger state 1000
	 * instead of 6.
	 */
	static int heroAttackLevel = 0;
	/**
	 * Highlighted pause-menu row, 0 to 3; the up and down keys wrap around.
	 */
	int mPauseMenu = 0;
	/**
	 * At 1 paint draws the pause screen instead of the stage; the right soft key in a fight or
	 * hideNotify sets it, and the left soft key or leaving to the menu clears it.
	 */
	static int isPause = 0;
	/**
	 * Stage that the pause menu's restart item jumps to; each stage-entry step stores the stage
	 * whose wipe and loading chain rebuilds the current stage, for example 10 when entering
	 * through 110.
	 */
	int stageBackward = 2;
	byte bDealIng = 0;
	int mySW;
	int mySH;
	int midX;
	/**
	 * Hero health, capped at 100 by item pickups; the life bar is hp / 4 * 2 pixels wide, so 100
	 * gives 50 px and 7 gives 2 px because of integer division.
	 */
	static int hp = 100;
	/**
	 * Magic energy, at most 25; each enemy finished off adds 3, a cast costs 12, and the bar is
	 * energy * 2 pixels wide.
	 */
	static int energy = 25;
	final short fVY = 60;
	final short companyInfoY = 90;
	final short companyInfoLineHeight = 18;
	// company info lines shown at startup
	String[] companyInfo = new String[]{"示例工作室", "", "www.studio.example", ""};
	/**
	 * Counts intro frames up from -8; the company lines show while it is below 1, which is 8
	 * frames (values -7 to 0), and the ninth frame switches to the game.
	 */
	int introFrames = -8;
	/**
	 * 1 while the healing item is on screen and can be picked up; it is drawn with its bottom-left
	 * corner at (itemX, itemY) and restores itemValue hp.
	 */
	static int itemShown;
	static Image itemImg = null;
	static int itemX;
	static int itemY;
	/**
	 * Starts at 10, becomes 13 from stage 22 and 25 for the final boss in stage 144.
	 */
	static int itemValue;
	/**
	 * Camera offset added to every sprite coordinate; the shown code only ever sets it to 0.
	 */
	static int camX;
	static int camY;
	/**
	 * Draw-order scratch: enemyCount enemy y values followed by the hero's y at index enemyCount,
	 * so four enemies need all five slots.
	 */
	static int[] layerY;
	/**
	 * Hero frames from hero_01 to hero_09: 0 stand, 1 walk, 3 and 4 sword, 5 hurt, 6 jump and
	 * knockback, 7 fall, 8 magic.
	 */
	static Image[] imgMainHero = null;
	/**
	 * The two enemy sprite sets, reassigned per stage; each drawEnemies slot picks one of them.
	 * drawEnemy uses frame 0 stand, 1 walk, 2 and 3 knife, 3 to 5 heavy attack, 6 hit, 7 knocked
	 * back, 8 lying, and 9 as the final boss's attack effect.
	 */
	static Image[] imgOtherEnemy = null;
	static Image[] imgEnemy = null;
	/**
	 * Portrait that drawRyoheiPortrait stamps into the background buffer.
	 */
	static Image laoheImg = null;
	/**
	 * Glow sprite placed around the hero during the magic states 6 and 1000.
	 */
	static Image lightImg = null;
	/**
	 * Two shuriken frames, alternated by shurikenFrame % 2.
	 */
	static Image[] shurikenImg = null;

	// per-enemy properties
	static int[] enemyHp;
	/**
	 * The per-enemy arrays here are parallel, all of length enemyCount, and initEnemies replaces
	 * them as a set; enemyAlive stays 1 until the death blink ends, then becomes 0.
	 */
	static int[] enemyAlive;
	int[] enemyX;
	/**
	 * Lane of each enemy: 170 upper, 194 lower, 182 only while changing lane, and 200 once dead,
	 * so drawEnemies no longer draws it.
	 */
	static int[] enemyY;
	static int[] enemyAttack;
	static int[] enemyPower;
	/**
	 * 1 draws the sprite unflipped and walks towards smaller x; 0 draws it mirrored and walks
	 * towards larger x.
	 */
	static int[] enemyFacingLeft;
	/**
	 * Enemy action code: 0 idle, 1 lane change, 2 knife, 3 step back, 4 walk, 6 knocked back, 7
	 * lying, 8 hit by sword, 9 frozen, 10 turn, 22 heavy or ranged attack, 23 boss knockback
	 * attack, 100 dying.
	 */
	static int[] enemyState;
	/**
	 * Two-frame toggle for the walk, step and lane-change animations.
	 */
	static int[] enemyAnimPhase;
	/**
	 * Frame within the knife (0 and 1), heavy (0 to 2) and boss (0 and 1) attacks.
	 */
	static int[] enemyAttackPhase;
	/**
	 * Stun frames; a sword hit or freeze sets it to 4, states 6 and 7 count it down, and the enemy
	 * rises once it reaches -2.
	 */
	static int[] enemyStunTicks;
	/**
	 * Shared counter: during a lane change it flags a move that started on the upper lane, and in
	 * state 100 it counts the six blink frames before removal.
	 */
	static int[] enemyCounter;
	/**
	 * 0 turns each knife or heavy attack into boss attack 23 and, in stage 46, makes the enemy's
	 * death split it into three; the code only distinguishes 0 from non-zero.
	 */
	static int[] enemyPassive;
	/**
	 * Set to 3 by a hit or freeze and counted down once per drawn frame by tickCooldown.
	 */
	static int[] enemyCooldown;
	static int[] shurikenFrame;
	/**
	 * 0 is melee only, 1 can throw a shuriken, and 2 means one is in flight; a hit, leaving the
	 * screen or the hero's magic each set it back to 1.
	 */
	static int[] enemyRangedMode;
	/**
	 * Shuriken position and direction, copied from the enemy when it is thrown.
	 */
	static int[] shurikenX;
	static int[] shurikenY;
	static int[] shurikenFacing;
	/**
	 * Stage the help screen returns to on the right soft key: 2 from the main menu, 150 from the
	 * pause menu.
	 */
	int savedState;
	Random random;
	/**
	 * Pixels moved twice per knocked-back frame, so 16 px per frame.
	 */
	static int knockback = 8;
	static int iFrames = 0;
	/**
	 * Hero action code: 0 stand, 1 walk, 2 jump, 3 hurt, 5 sword, 6 magic, 10 walk off stage, 22
	 * fall, 100 knocked back, 1000 strong magic.
	 */
	static int heroState = 0;
	/**
	 * 1 draws the hero unflipped and is set by the left key; 0 draws him mirrored and is set by
	 * the right key.
	 */
	static int heroFacingLeft = 0;
	/**
	 * Hero position: mX is the sprite's left edge and mY its bottom, which doubles as the lane
	 * (170, 182 or 194), as for enemies.
	 */
	static int mX = 50;
	static int mY = 170;
	/**
	 * Animation step within the current hero state; its meaning depends on heroState.
	 */
	static int heroFrame = 0;
	/**
	 * Frame count of the magic animations, reset to 0 when the spell lands.
	 */
	static int animTicker = 0;
	/**
	 * Hits taken in a row; at 3 or more the hurt state becomes a jump and fall, and the fall
	 * counts it back to 0.
	 */
	static int hitCount = 0;
	/**
	 * Key code that started the current walk, read by the walk state: -4 right, -3 left, -2 down,
	 * -1 up.
	 */
	static int moveKey = 0;
	/**
	 * Frames left in the hurt state; at 0 the hero stands again.
	 */
	static int hurtTimer = 0;
	/**
	 * Grows by 8 each frame of a wipe and returns to 0 when the wipe ends.
	 */
	static int wipeOffset = 0;
	/**
	 * Overloaded: a frame counter in the story, the ending text and the boss split, but also the
	 * stage to return to from the pause menu, the About page and settings. The fight pause key
	 * needs it to be 0 so that a stored stage is not overwritten.
	 */
	static int stageTimer = 0;
	static int fadeCounter = 0;
	/**
	 * Set on frames that animate so that another frame follows; the pause screen clears it.
	 */
	static boolean bRedraw1 = true;
	/**
	 * Main menu entry: 0 start, 1 help, 2 about, 3 exit; it wraps both ways.
	 */
	static int menuIdx = 0;
	static long startTimes = 0L;
	boolean isStartGame = false;
	static final int NONE = -999;
	/**
	 * Help pages, each exactly six lines because paint draws indices 0 to 5; the page label uses
	 * catalog.length but keyPressed wraps selectedIndex modulo 4, so both must change together.
	 */
	final String[][] catalog = {{"=游戏描述=", " 欧洲中世纪是个黑暗的", "时期.阴毒的乱臣害死", "了国王,篡夺了王位.", "王子为父亲报仇铲除乱", "党杀进了王宫…"}, {"=使用规则=", "左软键：开始/菜单", "右软键：暂停/退出", "数字键2：向上移动",
			" 数字键4：向左移动", "数字键5：攻击"}, {"数字键6：向右移动", "数字键8：向下移动", "数字键0：法术", " ", " ", " "}, {"=产品信息=", "示例工作室：", "", "", "www.studio.example", "游戏版本: Ver 1.0"}};
	boolean isHelp = true;
	boolean isAbout = true;
	boolean isExit = true;
	byte settingsIdx = 0;
	int counterSpecial = 0;
	byte pageIndex = 0;
	private boolean failedSendMessage;
	/**
	 * Stage number last passed to showRemoteNextStage; on the confirmation screen it is the stage
	 * to continue to, and saveGame stores it.
	 */
	private int msgSaver;
	/**
	 * Byte read back by loadGame; it keeps its last value when no record can be read.
	 */
	private int msgLoad;

	/**
	 * The three lines of the confirmation screen 8888, drawn CONFIRM, MONEY, COST from top to
	 * bottom.
	 */
	final static String NEXT_STAGE_COST = "\u8bf7\u6309*\u952e\u786e\u8ba4\uff0c#\u952e\u53d6\u6d88";
	final static String NEXT_STAGE_MONEY = "\u8d44\u8d391\u5143/\u6761\u3002";
	final static String NEXT_STAGE_CONFIRM = "\u8fdb\u5165\u4e0b\u4e00\u5173\u8bf7\u77ed\u4fe1\u786e\u8ba4\u3002";

	/**
	 * Measures the screen, creates the offscreen buffer and loads the images every screen needs;
	 * stage sprites come later from the loading states. All steps share one try, so a failing
	 * image load leaves every later field in the block unset, layerY included.
	 */
	public GameCanvas() {
		try {
			startTimes = System.currentTimeMillis();
			mySW = getWidth();
			mySH = getHeight();
			midX = mySW / 2;
			// Same size as the screen, so drawBg can copy it at (0, 0) and cover the whole canvas.
			bgImage = Image.createImage(mySW, mySH);
			bgGraphics = bgImage.getGraphics();
			itemValue = 10;
			itemShown = 0;
			itemX = 60;
			itemY = 170;
			random = new Random();
			camX = 0;
			camY = 0;
			imgEnemy = new Image[9];
			imgOtherEnemy = new Image[9];
			imgMainHero = new Image[9];
			// Index 0 to 8 maps to hero_01 to hero_09; the literal 0 in the name only works while
			// there are fewer than ten frames.
			for (int i = 0; i < imgMainHero.length; i++) {
				imgMainHero[i] = Image.createImage("/images/hero_0" + (i + 1) + ".png");
			}
			laoheImg = Image.createImage("/images/ryohei.png");
			javaPoweredImg = Image.createImage("/images/JavaPowered.png");
			lightImg = Image.createImage("/images/sp_0.png");
			shurikenImg = new Image[2];
			shurikenImg[0] = Image.createImage("/images/suri_a.png");
			shurikenImg[1] = Image.createImage("/images/suri_b.png");
			// Five slots: up to four enemies plus the hero, see drawEnemies.
			layerY = new int[5];
		} catch (Exception e) {
			System.out.println("initial exception：1" + e.toString());

		}
	}

	/**
	 * Draws the vW by vH cell of vImg that starts at (vX, vY) so that it lands at (vAX, vAY). The
	 * image is offset by (vAX - vX, vAY - vY) and clipped to the target box; for example, the
	 * 16x16 cell at (32, 0) drawn at (10, 20) puts the image at (-22, 20). Afterwards the clip is
	 * set to (0, 0, vW, vH).
	 */
	public void drawClip(Image vImg, int vX, int vY, int vW, int vH, int vAX, int vAY, Graphics pG) {
		if ((vImg == null) || (pG == null)) {
			return;
		}
		pG.setClip(vAX, vAY, vW, vH);
		pG.drawImage(vImg, vAX - vX, vAY - vY, Graphics.TOP | Graphics.LEFT);
		pG.setClip(0, 0, vW, vH);
	}

	/**
	 * Paints one frame of whichever screen isStart and isStage select; most branches also advance
	 * that state, so each repaint moves the game one step forward.
	 */
	public void paint(Graphics g1) {
		// DirectGraphics is needed for mirrored drawing; it is made once from the first Graphics
		// and reused.
		if (directGraphics == null) {
			directGraphics = DirectUtils.getDirectGraphics(g1);
		}

		switch (isStart) {
			case 2:
				// Phase 2 only forwards to the intro; a key press during the logo also lands here.
				isStart = 4;
				bRedraw1 = true;
				break;
			case 3:
				g1.drawImage(javaPoweredImg, getHeight() / 2 - 10, (getWidth() - 59) / 2 - 10, Graphics.TOP | Graphics.HCENTER);
				g1.setColor(0x000000);
				g1.setFont(smallFont);
				// The first logo frame stamps the start time, and later frames measure elapsedTime
				// against it.
				if (paint_label) {
					paint_label = false;
					logoStartTime = System.currentTimeMillis();
				}
				currentTime = System.currentTimeMillis();
				elapsedTime = currentTime - logoStartTime;
				// show the logo for one second
				if (elapsedTime > 1000L) {
					// The flags are reset on the way out so that any later logo phase times itself
					// afresh.
					isStart = 2;
					elapsedTime = 0L;
					currentTime = 0L;
					paint_label = true;
				}
				bRedraw1 = true;
				break;
			case 4:
				// clear bg
				g1.setColor(0x000000);
				g1.fillRect(0, 0, mySW, mySH);

				// With introFrames starting at -8 the company lines stay for 8 frames; see the
				// field.
				introFrames++;
				if (introFrames < 1) {
					// show company info
					g1.setColor(255, 255, 255);
					g1.setFont(smallFont);
					// Line i is drawn centred at y 90 + 18 * i, so the four lines end at y 144.
					for (int i = companyInfo.length - 1; i >= 0; i--) {
						g1.drawString(companyInfo[i], midX, companyInfoY + i * companyInfoLineHeight, Graphics.TOP | Graphics.HCENTER);
					}
				} else {
					// From the next frame on, paint runs the game states below.
					isStart = 5;
				}
				bRedraw1 = true;
				break;
			case 5:
				// While paused the stage switch is skipped entirely, and control reaches the pause
				// screen after this block.
				if (isPause != 1) {
					// Any exception in a stage, such as a missing image or an enemy index beyond
					// the current arrays, is printed and only ends this frame.
					try { // loop based on stage step
						switch (isStage) {
							// Entry to the first fight, reached from wipe 51: two melee enemies
							// with 9 hp, knife 6, heavy 8 and passive 4 are created, both sprite
							// sets are loaded, and the fight runs as stage 6.
							case -3:
							case 52: {
								initEnemies(2, 9, 6, 8, 4, 0);
								for (int i = 0; i < imgOtherEnemy.length; i++) {
									imgOtherEnemy[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
									imgEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
								}

								isStage = 6;
								bRedraw1 = true;
							}
								break;

							// ********** menu *************//
							case 2:
								// A full-screen clip, so a clip left by an earlier partial draw
								// does not cut the menu.
								g1.setClip(0, 0, mySW, mySH);

								heroState = 0;
								// The logo is drawn only on the frame it is reloaded; otherwise
								// only the label strip below changes, matching the small area
								// keyPressed repaints when moving through the menu.
								if (imageLogo == null) {
									imageLogo = Image.createImage("/images/logo.png");
									g1.drawImage(imageLogo, 0, 0, Graphics.TOP | Graphics.LEFT);

								}
								// clear the menu area
								g1.setColor(255, 255, 255);
								// Blanks the 73 by 12 label strip at the bottom before the new
								// label is drawn.
								g1.fillRect(57, mySH - 19, 73, 12);

								// selection arrows
								g1.drawImage(Image.createImage("/images/1.png"), 133, mySH - 17, 0);
								directGraphics.drawImage(Image.createImage("/images/1.png"), 45, mySH - 17, 0, DirectGraphics.FLIP_HORIZONTAL);

								g1.setFont(smallFont);
								g1.setColor(0, 0, 0);

								// Each label gets an outline: four white copies offset by one
								// pixel diagonally around (midX + 6, mySH - 19), then black text
								// on top.
								switch (menuIdx) {
									case 0: {
										g1.setColor(255, 255, 255);
										g1.drawString("开始游戏", midX + 5, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("开始游戏", midX + 5, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("开始游戏", midX + 7, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("开始游戏", midX + 7, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.setColor(0, 0, 0);
										g1.drawString("开始游戏", midX + 6, mySH - 19, Graphics.HCENTER | Graphics.TOP);
										break;
									}
									case 1: {
										g1.setColor(255, 255, 255);
										g1.drawString("游戏帮助", midX + 5, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("游戏帮助", midX + 5, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("游戏帮助", midX + 7, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("游戏帮助", midX + 7, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.setColor(0, 0, 0);
										g1.drawString("游戏帮助", midX + 6, mySH - 19, Graphics.HCENTER | Graphics.TOP);
										break;
									}
									case 2: {
										g1.setColor(255, 255, 255);
										g1.drawString("关于", midX + 5, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("关于", midX + 5, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("关于", midX + 7, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("关于", midX + 7, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.setColor(0, 0, 0);
										g1.drawString("关于", midX + 6, mySH - 19, Graphics.HCENTER | Graphics.TOP);
										break;
									}
									case 3: {
										g1.setColor(255, 255, 255);
										g1.drawString("退出游戏", midX + 5, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("退出游戏", midX + 5, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("退出游戏", midX + 7, mySH - 18, Graphics.HCENTER | Graphics.TOP);
										g1.drawString("退出游戏", midX + 7, mySH - 20, Graphics.HCENTER | Graphics.TOP);
										g1.setColor(0, 0, 0);
										g1.drawString("退出游戏", midX + 6, mySH - 19, Graphics.HCENTER | Graphics.TOP);
										break;
									}
									default:
										break;
								}

								g1.setColor(0xff0000);
								break;
							// help pages
							case 3: {
								if (menuBg == null) {
									menuBg = Image.createImage("/images/mback.png");
								}
								g1.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
								g1.setColor(0xffffff);
								g1.setFont(smallFont);
								g1.drawString("帮    助", midX, 8 + camY, Graphics.TOP | Graphics.HCENTER);
								// Help page: line j of catalog[selectedIndex] sits at y 28 + 20 *
								// j, followed by a page label such as 2/4.
								for (int j = 0; j < 6; j++) {
									g1.drawString(catalog[selectedIndex][j], midX, 30 + camY + 20 * j - 2, Graphics.TOP | Graphics.HCENTER);

								}
								String page = selectedIndex + 1 + "/" + catalog.length;
								g1.drawString(page, midX, mySH - 18, Graphics.TOP | Graphics.HCENTER);

								break;
							}
							// about page
							case 4: {
								// The background is drawn only on the frame it is loaded; later
								// frames draw the text over whatever is already on screen.
								if (menuBg == null) {
									menuBg = Image.createImage("/images/mback.png");
									g1.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
								}
								g1.setColor(0xffffff);
								g1.setFont(smallFont);
								g1.drawString("示例工作室发行", midX, 20, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("www.studio.example", midX, 40, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("示例工作室", midX, 65, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("版权所有", midX, 85, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("更多帮助请访问：", midX, 113, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("www.studio.example", midX, 133, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("1/1", midX, mySH - 18, Graphics.TOP | Graphics.HCENTER);

								break;
							}
							// Standard fight frame, shared by every wave stage: background, bars,
							// then enemies and hero. The hp check comes first, so a hero killed on
							// the same frame as the last enemy still gets game over.
							case 6: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, 2);
								if (hp <= 0) {
									isStage = 50;
								} else {
									// The next wave is created in the same frame; any per-slot
									// overrides must come after initEnemies, because it resets
									// every field.
									if (allEnemyDead()) {
										isStage = 7;
										initEnemies(3, 10, 6, 8, 1, 1);
										// Enemy 0 of this wave gets 9 hp, passive 4 and melee
										// only; the others keep the values passed to initEnemies.
										enemyHp[0] = 9;
										enemyPassive[0] = 4;
										enemyRangedMode[0] = 0;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 7: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgEnemy, imgEnemy, imgOtherEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 8;
										initEnemies(3, 10, 6, 8, 4, 0);
										enemyHp[2] = 10;
										enemyPassive[2] = 1;
										enemyRangedMode[2] = 1;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 8: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgEnemy, imgOtherEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										// After a stage's last wave the hero walks right 4 px a
										// frame; from mX 50 that takes 32 frames, until mX reaches
										// 178 and showRemoteNextStage moves on.
										isStage = 9;
										heroState = 10;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 9:
								// Walk-off stage; 10 is the stage that play or the confirmation
								// screen continues to.
								showRemoteNextStage(g1, 10);
								break;
							case 10: {
								// Runs on every frame of the wipe, recreating the wave each time;
								// only the arrays from the last frame reach stage 11.
								initEnemies(3, 10, 6, 8, 1, 1);
								showRemotePreviousStage(g1, 110);
								break;
							}
							// Stage 11 shows the healing item loaded by stage 112 until the hero
							// picks it up.
							case 11: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgEnemy, imgEnemy, imgEnemy, imgOtherEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 12;
										initEnemies(3, 9, 6, 8, 4, 0);
										enemyPassive[2] = 1;
										enemyRangedMode[2] = 1;
										enemyHp[2] = 10;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 12: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgEnemy, imgEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 13;
										initEnemies(3, 11, 6, 9, 4, 0);
									}
								}
								bRedraw1 = true;
							}
								break;
							case 13: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 14;
										heroState = 10;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 14:
								showRemoteNextStage(g1, 15);
								break;
							case 15: {
								// Same pattern as stage 10: the wave is rebuilt on every wipe
								// frame, with enemy 0 set to passive 4 and melee.
								initEnemies(3, 11, 6, 9, 1, 1);
								enemyPassive[0] = 4;
								enemyRangedMode[0] = 0;
								showRemotePreviousStage(g1, 115);
								break;
							}
							case 18: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);

								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgEnemy, imgEnemy, imgEnemy, 3);

								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 19;
										initEnemies(3, 11, 6, 9, 4, 0);
										enemyPassive[2] = 1;
										enemyRangedMode[2] = 1;
									}
								}
								bRedraw1 = true;
								break;
							}
							case 19: {

								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);

								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgEnemy, imgEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 20;
										initEnemies(4, 11, 6, 9, 4, 0);
										enemyPassive[3] = 1;
										enemyRangedMode[3] = 1;
										enemyAttack[3] = 2;
										enemyPower[3] = 4;
										enemyHp[3] = 12;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 20: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);

								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 21;
										heroState = 10;

									}
								}
								bRedraw1 = true;
							}
								break;
							case 21:
								showRemoteNextStage(g1, 22);
								break;
							case 22: {
								initEnemies(3, 12, 8, 10, 1, 1);
								// From stage 2 on, the item heals 13 instead of 10.
								itemValue = 13;
								showRemotePreviousStage(g1, 122);
								bDealIng = 0;
								pageIndex = 0;

							}
								break;

							case 23: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgEnemy, imgEnemy, imgEnemy, imgEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {

										isStage = 24;
										initEnemies(4, 12, 8, 9, 4, 0);
										enemyPassive[2] = 1;
										enemyRangedMode[2] = 1;

										enemyAttack[2] = 2;
										enemyPower[2] = 4;
										enemyHp[2] = 15;

										enemyPassive[3] = 1;
										enemyRangedMode[3] = 1;

										enemyAttack[3] = 2;
										enemyPower[3] = 4;
										enemyHp[3] = 15;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 24: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgEnemy, imgEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 25;
										initEnemies(4, 16, 8, 10, 1, 1);
									}
								}

								bRedraw1 = true;
							}
								break;
							case 25: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgEnemy, imgEnemy, imgEnemy, imgEnemy, 4);

								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 26;
										heroState = 10;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 26:
								showRemoteNextStage(g1, 27);
								break;
							case 27: {
								initEnemies(3, 16, 8, 10, 4, 0);
								showRemotePreviousStage(g1, 127);
								break;
							}
							// settings screen
							case 29: {
								// Settings screen: the highlight bar and arrows move to row
								// settingsIdx, 20 px apart from y 52; all three images are decoded
								// again each frame.
								g1.drawImage(Image.createImage("/images/mback.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
								g1.setColor(219, 242, 13);
								g1.fillRect(30, 52 + settingsIdx * 20, 70, 18);
								g1.setColor(0);
								g1.drawImage(Image.createImage("/images/1.png"), 40, 57 + settingsIdx * 20, 0);
								directGraphics = DirectUtils.getDirectGraphics(g1);
								directGraphics.drawImage(Image.createImage("/images/1.png"), 17, 57 + settingsIdx * 20, 0, DirectGraphics.FLIP_HORIZONTAL);
								g1.setFont(smallFont);
								g1.drawString("=游戏设置=", midX, 35, Graphics.TOP | Graphics.HCENTER);
								break;
							}
							case 30: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgEnemy, imgEnemy, imgEnemy, imgEnemy, 3);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 31;
										initEnemies(4, 16, 6, 11, 4, 0);
										enemyPassive[2] = 1;
										enemyPassive[3] = 1;
										enemyRangedMode[2] = 1;
										enemyRangedMode[3] = 1;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 31: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgEnemy, imgEnemy, imgOtherEnemy, imgOtherEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 32;
										initEnemies(4, 16, 8, 11, 4, 0);
										enemyPassive[3] = 1;
										enemyRangedMode[3] = 1;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 32: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}

								drawEnemies(g1, imgEnemy, imgEnemy, imgEnemy, imgOtherEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 33;
										heroState = 10;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 33: {
								showRemoteNextStage(g1, 34);
								break;
							}
							case 34: {
								initEnemies(4, 16, 8, 11, 4, 0);
								enemyRangedMode[0] = 0;
								enemyPassive[0] = 3;
								enemyHp[0] = 18;
								enemyAttack[0] = 4;
								enemyPower[0] = 6;

								showRemotePreviousStage(g1, 134);
								break;

							}
							case 35: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgEnemy, imgEnemy, imgEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 36;
										initEnemies(4, 16, 8, 11, 4, 0);
										enemyRangedMode[0] = 0;
										enemyPassive[0] = 3;
										enemyHp[0] = 20;
										enemyAttack[0] = 5;
										enemyPower[0] = 7;
										enemyRangedMode[1] = 0;
										enemyPassive[1] = 3;
										enemyHp[1] = 20;
										enemyAttack[1] = 5;
										enemyPower[1] = 7;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 36: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgEnemy, imgEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 37;
										heroState = 10;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 37:
								showRemoteNextStage(g1, 38);

								break;
							case 38:
								initEnemies(4, 22, 12, 14, 3, 0);
								showRemotePreviousStage(g1, 138);
								bDealIng = 1;
								pageIndex = 0;
								break;
							case 41: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, 4);
								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 42;
										heroState = 10;
									}
								}

								bRedraw1 = true;
							}
								break;
							case 42:
								showRemoteNextStage(g1, 43);
								break;
							case 43: {
								// Final wave: three enemies with 25 hp, attack 25, power 30 and
								// passive 0. Passive 0 turns each of their knife and heavy picks
								// into boss attack 23, which needs the ten-frame set that stage
								// 144 loads.
								initEnemies(3, 25, 25, 30, 0, 0);
								showRemotePreviousStage(g1, 143);

								break;
							}
							// Only slot 0 is drawn and there is no wave-cleared check; the stage
							// ends when enemy 0 dies, because drawEnemy state 100 then moves to
							// 47.
							case 46: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);

								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, 1);
								if (hp <= 0) {
									isStage = 50;
								}
								bRedraw1 = true;
							}
								break;
							// the boss splits into three
							case 47: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (heroFacingLeft == 1) {
									g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
								} else {
									directGraphics = DirectUtils.getDirectGraphics(g1);
									directGraphics.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								}
								g1.drawImage(imgOtherEnemy[4], enemyX[0] + camX, enemyY[0] + camY, Graphics.BOTTOM | Graphics.LEFT);
								if (stageTimer % 2 == 1) {
									g1.drawImage(imgOtherEnemy[0], enemyX[1] + camX, enemyY[1] + camY, Graphics.BOTTOM | Graphics.LEFT);
								}
								stageTimer++;
								// Split animation: enemy 0 shows frame 4 while enemy 1 blinks on
								// odd frames. stageTimer starts at 0 from drawEnemy, so after 13
								// frames all three bosses, the first included, are revived with 25
								// hp and fought in stage 48.
								if (stageTimer == 13) {
									isStage = 48;
									System.gc();
									stageTimer = 0;
									enemyHp[0] = 25;
									enemyHp[1] = 25;
									enemyHp[2] = 25;
									for (int i = 0; i < 3; i++) {
										enemyState[i] = 0;
									}
								}
								bRedraw1 = true;
							}
								break;
							case 48: {
								drawBg(g1);
								drawLife(g1);
								drawEnergy(g1);
								if (itemShown == 1) {
									g1.drawImage(itemImg, itemX + camX, itemY + camY, Graphics.BOTTOM | Graphics.LEFT);
								}

								// All three split bosses, drawn with the ten-frame boss set.
								drawEnemies(g1, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, imgOtherEnemy, 3);

								if (hp <= 0) {
									isStage = 50;
								} else {
									if (allEnemyDead()) {
										isStage = 49;
										heroState = 10;
									}
								}
								bRedraw1 = true;
							}
								break;

							case 49:
								// The last walk-off leads to the ending (98) instead of another
								// stage.
								showRemoteNextStage(g1, 98);
								bDealIng = 2;
								pageIndex = 0;
								break;

							// game over wipe
							case 50: {

								g1.setColor(0x000000);
								// Game over: black bands grow 8 px a frame from the top and bottom
								// edges. With mySH 208 the limit is 114, passed after 15 frames at
								// 120; the text is then drawn and stage 60 waits for a key.
								g1.fillRect(0, 0, mySW, wipeOffset);
								g1.fillRect(0, mySH - wipeOffset, mySW, 60);
								wipeOffset += 8;
								if (wipeOffset > mySH / 2 + 10) {
									wipeOffset = 0;
									g1.setColor(0xffffff);

									g1.drawString("游戏结束", midX, mySH / 2 + 5, Graphics.BOTTOM | Graphics.HCENTER);
									g1.setFont(smallFont);

									isStage = 60;
								}
								bRedraw1 = true;
							}
								break;
							case 51: { // from the story to the first stage
								g1.setClip(0, 0, mySW, mySH);
								g1.setColor(0x000000);
								// Two 8 px bars move inward each frame, and mX is held at 50 so
								// the first fight starts from there.
								g1.fillRect(0, wipeOffset, mySW, 8);
								g1.fillRect(0, mySH - wipeOffset - 8, mySW, 8);
								wipeOffset += 8;
								mX = 50;
								if (wipeOffset > mySH / 2 + 5) {
									drawLoadingText(g1, "第一关  王宫郊外");

									isStage = 52;
									wipeOffset = 0;
									// A restart from the pause menu replays this wipe and then the
									// stage 52 setup.
									stageBackward = 51;
								}
								bRedraw1 = true;
								break;
							}
							case 60:
								// Empties both sprite arrays and refills hp and energy;
								// handleSpecialKey leaves for the menu on the left soft key.
								imgOtherEnemy = null;

								imgEnemy = null;
								imgOtherEnemy = new Image[9];
								imgEnemy = new Image[9];
								hp = 100;
								energy = 25;
								break;
							case 98:
								// Ending wipe; on the frame the wipe finishes isStage is already
								// 99, so the black text box is drawn then and stageTimer is set to
								// the first text line's y.
								showRemotePreviousStage(g1, 99);
								if (isStage == 99) {
									g1.setColor(0);
									g1.fillRect(1 + camX, mySH / 2 - 25, mySW - camX - camX - 2, 52);
									stageTimer = mySH / 2 + 30;
								}

								break;
							case 99:
								// ending text scrolling up
								g1.setClip(3 + camX + 2, mySH / 2 - 21, mySW - camX - camX - 10, 44);
								g1.setColor(0x000000);
								g1.fillRect(3 + camX + 2, mySH / 2 - 21, mySW - camX - camX - 10, 44);

								g1.setColor(0xffffff);

								g1.setFont(smallFont);
								g1.drawString("王子终于铲除乱党，", 34 + camX, stageTimer, 0);
								g1.drawString("为父报仇重夺王位。", 34 + camX, stageTimer + 15, 0);
								g1.drawString("从此施行仁政，人民", 34 + camX, stageTimer + 30, 0);
								g1.drawString("过上幸福的生活！", 34 + camX, stageTimer + 45, 0);
								stageTimer -= 2;
								if (stageTimer < -16) {
									stageTimer = 0;
									isStage = 50;
								}
								bRedraw1 = true;
								break;
							case 101:
								// Fades for 11 frames, from 0 to -110, then opens the pause menu.
								fadeCounter -= 10;
								g1.setClip(0, 0, mySW, mySH);
								g1.setColor(0x000000);
								g1.fillRect(0, 0, mySW, mySH);
								if (fadeCounter < -100) {
									isStage = 150;
									fadeCounter = 0;
								}
								bRedraw1 = true;
								break;
							case 110: {
								// Loading states come in pairs: this one paints the loading text
								// and the next does the blocking image loads, so the text is
								// already on screen during the wait.
								stageBackward = 10;

								drawLoadingText(g1, "");
								isStage = 112;
								break;
							}

							case 112: {
								// Both sets are filled in place, so the 9-slot arrays made by
								// showRemoteNextStage or by a restart must already exist.
								for (int i = 0; i < imgEnemy.length; i++) {
									imgEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
									imgOtherEnemy[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
								}

								itemShown = 1;
								itemImg = Image.createImage("/images/item1.png");
								isStage = 11;
								bRedraw1 = true;
								break;
							}

							case 115: {
								stageBackward = 15;
								drawLoadingText(g1, "");
								isStage = 116;
								break;
							}
							case 116: {
								for (int i = 0; i < imgEnemy.length; i++) {
									imgEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
									imgOtherEnemy[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
								}

								itemShown = 1;
								itemImg = null;
								itemImg = Image.createImage("/images/item2.png");
								// The item sits near the left edge for this stage.
								itemX = 20;
								isStage = 18;
								bRedraw1 = true;
								break;
							}
							case 122: {
								// Stage 2 title card over a black screen; 123 then builds its
								// background and 124 loads the sprites.
								g1.setColor(0, 0, 0);
								g1.fillRect(0, 0, mySW, mySH);

								stageBackward = 22;
								drawLoadingText(g1, "第二关  王宫走廊");
								isStage = 123;
								break;
							}
							case 123: {
								// drawStageBackground also clears the buffer itself, before
								// drawing.
								clearScreen();
								drawStageBackground(2);
								drawRyoheiPortrait();
								isStage = 124;
								bRedraw1 = true;
								break;
							}
							case 124: {
								for (int i = 0; i < imgEnemy.length; i++) {
									imgEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
									imgOtherEnemy[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
								}
								isStage = 23;
								bRedraw1 = true;
							}
								break;
							case 127: {
								stageBackward = 27;
								drawLoadingText(g1, "");
								isStage = 128;
								break;
							}
							case 128: {
								for (int i = 0; i < imgOtherEnemy.length; i++) {
									// The roles swap here: imgOtherEnemy gets the nin frames and
									// imgEnemy the sam frames, which changes the look of each
									// drawEnemies slot in stages 30 to 32.
									imgOtherEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
									imgEnemy[i] = Image.createImage("/images/sam_" + (i + 1) + ".png");
								}
								itemShown = 1;
								itemImg = null;
								itemImg = Image.createImage("/images/item3.png");
								itemX = 80;
								isStage = 30;
								bRedraw1 = true;
								break;
							}
							case 134: {
								stageBackward = 34;

								drawLoadingText(g1, "");
								isStage = 135;
								break;
							}
							case 135: {
								for (int i = 0; i < imgOtherEnemy.length; i++) {
									// The ryo frames replace the other set for stages 35 and 36.
									imgOtherEnemy[i] = Image.createImage("/images/ryo_" + (i + 1) + ".png");
									imgEnemy[i] = Image.createImage("/images/nin_" + (i + 1) + ".png");
								}
								bRedraw1 = true;
								isStage = 35;
								break;
							}
							case 138: {
								g1.setColor(0, 0, 0);
								g1.fillRect(0, 0, mySW, mySH);

								stageBackward = 38;
								drawLoadingText(g1, "第三关  宫殿前");
								isStage = 139;
								break;
							}
							case 139: {
								for (int i = 0; i < imgOtherEnemy.length; i++) {
									// Stage 3 background; the portrait has to come after
									// drawStageBackground, which clears the buffer.
									imgOtherEnemy[i] = Image.createImage("/images/ryo_" + (i + 1) + ".png");
								}
								drawStageBackground(3);
								drawRyoheiPortrait();
								isStage = 41;
								bRedraw1 = true;
								break;
							}
							case 143: {
								g1.setColor(0, 0, 0);
								g1.fillRect(0, 0, mySW, mySH);

								stageBackward = 43;
								drawLoadingText(g1, "生死战");
								isStage = 144;
								bRedraw1 = true;
								break;
							}
							case 144: { // final boss
								// Final boss setup: the other set becomes ten frames, w_1 to w_9
								// plus the wang image at index 9, which drawEnemy state 23 draws
								// as the attack effect.
								drawStageBackground(3);
								drawRyoheiPortrait();
								itemValue = 25;
								imgOtherEnemy = new Image[10];
								for (int i = 0; i < 9; i++) {
									imgOtherEnemy[i] = Image.createImage("/images/w_" + (i + 1) + ".png");
								}
								imgOtherEnemy[9] = Image.createImage("/images/wang.png");
								isStage = 46;
								itemShown = 1;
								itemImg = null;
								itemImg = Image.createImage("/images/item1.png");
								itemX = 50;
								bRedraw1 = true;
							}
								break;
							// pause menu
							case 150: {

								if (menuBg == null) {
									menuBg = Image.createImage("/images/mback.png");
									g1.drawImage(menuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
								}
								g1.setColor(0xffffff);
								g1.setFont(smallFont);
								// Pause menu rows at y 55, 75, 95 and 115, with the selected one
								// red; stageTimer holds the stage to resume.
								if (mPauseMenu == 0) {
									g1.setColor(255, 0, 0);
								}
								g1.drawString("继续游戏", 65 + camX, 10 + camY + 45, 0);
								g1.setColor(0xffffff);
								if (mPauseMenu == 1) {
									g1.setColor(255, 0, 0);
								}
								g1.drawString("重新开始", 65 + camX, 30 + camY + 45, 0);
								g1.setColor(0xffffff);
								if (mPauseMenu == 2) {
									g1.setColor(255, 0, 0);
								}
								g1.drawString("游戏帮助", 65 + camX, 50 + camY + 45, 0);
								g1.setColor(0xffffff);
								if (mPauseMenu == 3) {
									g1.setColor(255, 0, 0);
								}
								g1.drawString("返回菜单", 65 + camX, 70 + camY + 45, 0);
								break;
							}

							// after press start, story telling
							case 189:
								g1.setColor(0x000000);
								g1.fillRect(0, 0, mySW, mySH);
								g1.setColor(0xff0000);
								g1.setFont(smallFont);
								g1.drawString("任意键忽略", midX, mySH - 30 + camY, Graphics.TOP | Graphics.HCENTER);
								g1.setColor(255, 255, 255);
								g1.setFont(smallFont);
								g1.setClip(0, 0, mySW, mySH - 30);
								String storyLines[] = {"欧洲中世纪的王宫里阴毒的大", "臣为篡夺王位害死了国王。小", "王子也被赶出了王宫。10年", "以后小王子已经长大成英俊的", "小伙，练的一身好本领，踏上", "了为父亲报仇铲除乱党重夺王", "位的征途。故事从这里开始了", "……"};
								for (int i = 0; i < storyLines.length; i++) {
									g1.drawString(storyLines[i], 4, 100 + i * 18 - stageTimer * 2, Graphics.TOP | Graphics.LEFT);
								}
								stageTimer++;
								if (stageTimer > 95) {
									stageTimer = 0;
									isStage = 190;
									hp = 100;
									energy = 25;
								}
								bRedraw1 = true;
								break;
							case 190:
								// Builds stage 1's background and portrait in the buffer, then
								// starts the opening wipe 51.
								g1.setClip(camX, camY, 128, 128);
								clearScreen();
								drawStageBackground(1);
								drawRyoheiPortrait();

								isStage = 51;
								bRedraw1 = true;
								break;

							case 888: {
								g1.setColor(0x000000);
								g1.fillRect(0, 0, mySW, mySH);
								g1.setColor(0xffffff);
								g1.drawString("感谢使用示例工作室产品", midX, mySH / 2 - 30, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("请访问www.studio.example", midX, mySH / 2 - 10, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("获得更多娱乐！", midX, mySH / 2 + 10, Graphics.TOP | Graphics.HCENTER);
								g1.drawString("(按任意键退出)", midX, mySH / 2 + 30, Graphics.TOP | Graphics.HCENTER);
								break;
							}
							// next stage needs a confirmation message
							case 8888: {
								// Confirmation screen; keyPressed handles '*' to send the message
								// and '#' to go back to the start.
								g1.setColor(0);
								g1.fillRect(0, 0, mySW, mySH);
								g1.setColor(0xff0000);
								g1.setFont(smallFont);
								g1.drawString(NEXT_STAGE_CONFIRM, midX, mySH / 2 - 20 + camY, Graphics.TOP | Graphics.HCENTER);
								g1.drawString(NEXT_STAGE_MONEY, midX, mySH / 2 + camY, Graphics.TOP | Graphics.HCENTER);
								g1.drawString(NEXT_STAGE_COST, midX, mySH / 2 + 20 + camY, Graphics.TOP | Graphics.HCENTER);
								break;
							}
							default:
								break;
						}
					} catch (Exception e) {
						System.out.println("Game Exception :  " + e.toString());
					}
					break;
				}

				// paused: paint the pause screen
				g1.setFont(smallFont);
				g1.setColor(0, 0, 0);
				g1.fillRect(0, 0, mySW, mySH);
				g1.setColor(0xffffff);
				g1.drawString("暂  停", midX, 65 + camY, Graphics.TOP | Graphics.HCENTER);

				// Labels for the two soft keys along the bottom edge.
				g1.drawString(" \u7ee7\u7eed                               \u9000\u51fa", 0, mySH - 10, 0);

				// Nothing on the pause screen animates, so no further frame is requested.
				bRedraw1 = false;
				break;
			default:
				break;
		}
	}

	/**
	 * Draws s1 just above the vertical centre and the loading line just below, both anchored at
	 * their bottom edge.
	 */
	public void drawLoadingText(Graphics g1, String s1) {
		g1.setColor(0xffffff);
		g1.setFont(smallFont);

		g1.drawString(s1, midX, mySH / 2 - 8, Graphics.BOTTOM | Graphics.HCENTER);
		g1.drawString("加载中....", midX, mySH / 2 + 8, Graphics.BOTTOM | Graphics.HCENTER);
		bRedraw1 = true;
	}

	/**
	 * Draws up to four enemies in slot order, then the hero, so the hero is always on top. A slot
	 * is drawn, and its state machine advanced, only while alive and on lane 170, 182 or 194; the
	 * same lane test applies to the hero. enemyCount must not exceed the enemy arrays or 4; stage
	 * 46 passes 1 although three bosses exist, so only slot 0 moves.
	 */
	public void drawEnemies(Graphics g1, Image[] imgEnemy1, Image[] imgEnemy2, Image[] imgEnemy3, Image[] imgEnemy4, int enemyCount) {
		for (int i = 0; i < enemyCount; i++) {
			layerY[i] = enemyY[i];
		}

		layerY[enemyCount] = mY;
		if (enemyAlive[0] == 1 && (layerY[0] == 170 || layerY[0] == 182 || layerY[0] == 194)) {
			drawEnemy(g1, imgEnemy1, 0);
			// Cooldowns tick only for enemies drawn this frame.
			tickCooldown(g1, 0);
		}

		if (enemyCount > 1) {
			if (enemyAlive[1] == 1 && (layerY[1] == 170 || layerY[1] == 182 || layerY[1] == 194)) {
				drawEnemy(g1, imgEnemy2, 1);
				tickCooldown(g1, 1);
			}

			if (enemyCount > 2) {
				if (enemyAlive[2] == 1 && (layerY[2] == 170 || layerY[2] == 182 || layerY[2] == 194)) {
					drawEnemy(g1, imgEnemy3, 2);
					tickCooldown(g1, 2);
				}

				if (enemyCount > 3 && enemyAlive[3] == 1 && (layerY[3] == 170 || layerY[3] == 182 || layerY[3] == 194)) {
					drawEnemy(g1, imgEnemy4, 3);
					tickCooldown(g1, 3);
				}
			}
		}

		// The hero's lane check reads layerY[enemyCount], the copy of mY stored above.
		if (layerY[enemyCount] == 170 || layerY[enemyCount] == 182 || layerY[enemyCount] == 194) {
			drawMyHero(g1);

		}
	}

	/**
	 * Walk-off step between stages. Until mX reaches 175 it draws the scene with only the hero.
	 * After that it empties both sprite sets for the loading states, reads the saved byte, and
	 * chooses between confirmation screen 8888 and nextStage; hp is refilled either way.
	 */
	public void showRemoteNextStage(Graphics g1, int nextStage) {
		if (mX < 175) {
			drawBg(g1);
			drawLife(g1);
			drawEnergy(g1);

			drawMyHero(g1);

		} else {
			// Both sprite arrays become empty 9-slot arrays that the following loading states
			// fill; the final boss state builds its own 10-slot array.
			imgOtherEnemy = null;
			imgEnemy = null;
			imgOtherEnemy = new Image[9];
			imgEnemy = new Image[9];
			loadGame();
			// Compares with msgSaver from the previous walk-off. With nothing saved, the first
			// walk-off compares 0 with 0 and continues. The one at stage 14 compares 0 with 10 and
			// asks; confirming saves 15, so the walk-off at stage 21 compares 15 with 15 and
			// continues.
			if (msgLoad < msgSaver) {
				isStage = 8888;
			} else {
				isStage = nextStage;
			}
			hp = 100;

			// Stored only after the comparison, so it holds this walk-off's target for the
			// confirmation screen and for the next comparison.
			msgSaver = nextStage;
		}
		bRedraw1 = true;
	}

	/**
	 * Opening wipe of a stage: black bands grow 8 px a frame from the top and bottom until
	 * wipeOffset passes mySH / 2 + 10. Then isStage becomes nextStage and the hero starts standing
	 * at mX 50. It is called once per frame from the caller's case, so isStage must stay on that
	 * case until the wipe ends.
	 */
	public void showRemotePreviousStage(Graphics g1, int nextStage) { // wipe at the beginning of a stage
		g1.setClip(0, 0, mySW, mySH);
		g1.setColor(0x000000);
		g1.fillRect(0, 0, mySW, wipeOffset);
		g1.fillRect(0, mySH - wipeOffset, mySW, mySH / 2);
		wipeOffset += 8;
		if (wipeOffset > mySH / 2 + 10) {
			isStage = nextStage;
			mX = 50;
			heroState = 0;
			wipeOffset = 0;
		}
		bRedraw1 = true;
	}

	/**
	 * Draws one frame of the hero's current action and advances it; sword and magic hits on
	 * enemies are applied here, and several states hand over to another state on their last frame.
	 */
	public void drawMyHero(Graphics g1) {
		// heroFacingLeft: 1 draws unflipped, 0 draws mirrored
		// heroState: current action of the hero
		DirectGraphics dg = DirectUtils.getDirectGraphics(g1);
		switch (heroState) {
			case 0: // stand
				// heroFrame is zeroed while standing, so walk and sword animations start from
				// their first step.
				heroFrame = 0;
				if (heroFacingLeft == 1) {
					g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);

				} else {
					dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

				}
				break;
			case 1: // walk
				// Walk is a two-step cycle. A lane change finishes in two frames: keyPressed has
				// put the hero on lane 182, step 0 moves him to 194 or 170, and step 1 returns to
				// standing. A horizontal walk keeps going 5 px per frame until an edge stops it or
				// a key changes heroState.
				if (heroFrame == 0) {

					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[1], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(imgMainHero[1], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					switch (moveKey) {
						case -4: {
							// At mX 135 or beyond the walk stops instead of moving further right;
							// on the left the limit is mX 4.
							if (mX < 135)
								mX += 5;
							else {
								heroState = 0;
								heroFrame = 0;
							}
							break;
						}
						case -3: {
							if (mX > 4)
								mX -= 5;
							else {
								heroState = 0;
								heroFrame = 0;
							}
							break;
						}
						case -2: {
							mY = 194;
							break;
						}
						case -1: {
							mY = 170;
							break;
						}
						default:
							break;
					}

					heroFrame = 1;
				} else {
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {

						dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					switch (moveKey) {
						case -4: {
							if (mX < 135)
								mX += 5;
							else {
								heroState = 0;
							}
							break;
						}
						case -3: {
							if (mX > 4)
								mX -= 5;
							else {
								heroState = 0;
							}
							break;
						}
						case -2: {
							heroState = 0;
							break;
						}
						case -1: {
							heroState = 0;
							break;
						}
						default:
							break;
					}

					heroFrame = 0;
				}
				break;
			case 2: // jump
				// Jump moves up to 8 px before and 8 px after drawing, 16 px a frame opposite to
				// the hero's facing; after a hit that is away from the attacker. It lasts one
				// frame, then the fall state 22 follows.
				if (heroFacingLeft == 1) {
					if (mX < 91) {
						mX += 8;
					}
					g1.drawImage(imgMainHero[6], mX + camX, mY + camY - 5, Graphics.BOTTOM | Graphics.LEFT);
					if (mX < 91) {
						mX += 8;
					}
				} else {
					if (mX > 7) {
						mX -= 8;
					}
					dg.drawImage(imgMainHero[6], mX + camX, mY + camY - 5, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					if (mX > 7) {
						mX -= 8;
					}
				}
				heroState = 22;
				break;
			case 3: // hit
				if (heroFacingLeft == 1) {
					g1.drawImage(imgMainHero[5], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					dg.drawImage(imgMainHero[5], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				// Three or more hits in a row turn the hurt pose into a jump; the timer check
				// after it overrides this only on the frame hurtTimer runs out.
				if (hitCount >= 3)
					heroState = 2;
				hurtTimer--;
				if (hurtTimer <= 0) {
					heroState = 0;
					hitCount = 0;
				}
				break;
			case 5: // attack
				// Sword: steps 0 and 1 show the wind-up, 2 is the strike that tests for hits, 3
				// holds the swing and 4 returns to standing, so a swing from standing takes five
				// frames.
				if (heroFrame == 0 || heroFrame == 1) {
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[3], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(imgMainHero[3], mX + camX - 9, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					heroFrame++;
				} else if (heroFrame == 2) {
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[4], mX + camX - 20, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
						heroFrame = 3;
						// Facing left, an enemy is hit when it stands 0 to 35 px left of mX on
						// exactly the hero's lane and is not knocked back, lying or dying; for
						// example, mX 100 reaches enemyX 65 to 100. Its damage is applied by
						// drawEnemy state 8 on its next draw.
						for (int eneIdx = 0; eneIdx < enemyX.length; eneIdx++) {
							if (mX - enemyX[eneIdx] >= 0 && mX - enemyX[eneIdx] <= 35 && mY == enemyY[eneIdx] && enemyState[eneIdx] != 6 && enemyState[eneIdx] != 7
									&& enemyState[eneIdx] != 100) {
								enemyState[eneIdx] = 8;
							}
						}
					} else {
						dg.drawImage(imgMainHero[4], mX + camX + 5, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						heroFrame = 3;
						// Facing right the window is mirrored: enemyX from mX to mX + 35.
						for (int eneIdx = 0; eneIdx < enemyX.length; eneIdx++) {
							if (mX - enemyX[eneIdx] <= 0 && mX - enemyX[eneIdx] >= -35 && mY == enemyY[eneIdx] && enemyState[eneIdx] != 6 && enemyState[eneIdx] != 7
									&& enemyState[eneIdx] != 100) {
								enemyState[eneIdx] = 8;
							}
						}
					}
				} else if (heroFrame == 3) {
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[4], mX + camX - 20, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(imgMainHero[4], mX + camX + 5, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					heroFrame = 4;
				} else {
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					heroState = 0;
					heroFrame = 0;

				}
				break;
			case 6: // magic
				// Magic plays four frames with the glow in a different spot each time; on the
				// fifth it knocks back every enemy that is not dying and takes 7 hp from each.
				// keyPressed froze them in state 9, so they wait until this lands.
				if (animTicker < 4) {
					int frame = animTicker % 4;
					if (heroFacingLeft == 1) {
						switch (frame) {
							case 0:
								g1.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
								g1.drawImage(lightImg, mX - 10 + camX, mY + camY + 8, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 1:
								g1.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
								g1.drawImage(lightImg, mX + 17 + camX, mY + camY + 6, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 2:
								g1.drawImage(lightImg, mX + 12 + camX, mY + camY + 1, Graphics.BOTTOM | Graphics.LEFT);
								g1.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							case 3:
								g1.drawImage(lightImg, mX - 16 + camX, mY + camY + 2, Graphics.BOTTOM | Graphics.LEFT);

								g1.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
								break;
							default:
								break;
						}
					} else {
						switch (frame) {
							case 0:

								dg.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								dg.drawImage(lightImg, mX + 10 + camX, mY + camY + 8, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;
							case 1:
								dg.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								dg.drawImage(lightImg, mX - 17 + camX, mY + camY + 6, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;
							case 2:
								dg.drawImage(lightImg, mX - 12 + camX, mY + camY + 1, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								dg.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;
							case 3:
								dg.drawImage(lightImg, mX + 16 + camX, mY + camY + 2, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								dg.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
								break;
							default:
								break;
						}
					}
					animTicker++;
				} else {
					for (int eneIdx = 0; eneIdx < enemyState.length; eneIdx++) {
						if (enemyState[eneIdx] != 100) {
							enemyState[eneIdx] = 6;
							enemyHp[eneIdx] -= 7;
						}
					}

					animTicker = 0;
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
						heroState = 0;
					} else {
						dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						heroState = 0;
					}
				}
				break;
			case 10: // walk out of the stage
				// Walk-off always faces right and moves 4 px a frame, alternating two frames;
				// showRemoteNextStage watches mX to end it.
				if (heroFrame == 0) {
					dg.drawImage(imgMainHero[1], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					mX += 4;
					heroFrame = 1;
				} else {
					dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					mX += 4;
					heroFrame = 0;
				}
				break;
			case 22: // hit fall
				// The fall lasts as many frames as hitCount held when it began, for example 3
				// after a combo or 4 after a knockback, then the hero stands.
				if (heroFacingLeft == 1) {
					g1.drawImage(imgMainHero[7], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					dg.drawImage(imgMainHero[7], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				hitCount--;
				if (hitCount == 0) {
					heroState = 0;
					hurtTimer = 0;
				}
				break;
			case 100: // knocked back
				// Knockback from the boss attack moves 8 px a frame away from the enemy, within
				// the screen edges, until mX passes 150 or drops below 30; then hitCount 4 gives a
				// jump and a four-frame fall.
				if (heroFacingLeft == 1) {
					if (mX < mySW - 16) {
						mX += 8;
					}
					g1.drawImage(imgMainHero[6], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					if (mX > 8) {
						mX -= 8;
					}
					dg.drawImage(imgMainHero[6], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				if ((heroFacingLeft == 1 && mX > 150) || (heroFacingLeft == 0 && mX < 30)) {
					hitCount = 4;
					heroState = 2;
				}

				break;
			case 1000: // stronger magic
				// Strong magic: eight frames with the glow blinking on odd ticks, then 12 damage
				// and knockback for every enemy that is not dying and not in state 1000.
				if (animTicker < 8) {

					if (heroFacingLeft == 1) {

						if (animTicker % 2 == 1) {
							g1.drawImage(lightImg, mX - 16 + camX, mY + camY + 2, Graphics.BOTTOM | Graphics.LEFT);
							g1.drawImage(lightImg, mX + 12 + camX, mY + camY + 1, Graphics.BOTTOM | Graphics.LEFT);
						}
						g1.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
						if (animTicker % 2 == 1) {
							g1.drawImage(lightImg, mX - 10 + camX, mY + camY + 8, Graphics.BOTTOM | Graphics.LEFT);
							g1.drawImage(lightImg, mX + 17 + camX, mY + camY + 6, Graphics.BOTTOM | Graphics.LEFT);

						}
					} else {

						if (animTicker % 2 == 1) {
							dg.drawImage(lightImg, mX + 16 + camX, mY + camY + 2, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
							dg.drawImage(lightImg, mX - 12 + camX, mY + camY + 1, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						}
						dg.drawImage(imgMainHero[8], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						if (animTicker % 2 == 1) {
							dg.drawImage(lightImg, mX + 10 + camX, mY + camY + 8, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
							dg.drawImage(lightImg, mX - 17 + camX, mY + camY + 6, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						}

					}
					animTicker++;
				} else {
					for (int eneIdx = 0; eneIdx < enemyState.length; eneIdx++) {
						if (enemyState[eneIdx] != 100 && enemyState[eneIdx] != 1000) {
							enemyState[eneIdx] = 6;
							enemyHp[eneIdx] -= 12;
						}
					}
					animTicker = 0;
					if (heroFacingLeft == 1) {
						g1.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT);
						heroState = 0;
					} else {
						dg.drawImage(imgMainHero[0], mX + camX, mY + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						heroState = 0;
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * True when every slot of enemyAlive is 0, which also holds for an empty array; dying enemies
	 * in state 100 still count as present until their blink ends.
	 */
	public boolean allEnemyDead() { // true when every enemy is gone
		int deadCount = 0;
		for (int iE = 0; iE < enemyAlive.length; iE++) {
			if (enemyAlive[iE] == 0) {
				deadCount += 1;
			}
		}
		if (deadCount == enemyAlive.length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Draws enemy iIdx for this frame and advances its state machine; most states end by calling
	 * chooseEnemyAction, so the action chosen in one frame is drawn in the next. A shuriken in
	 * flight is drawn after its thrower.
	 */
	public void drawEnemy(Graphics g1, Image[] array, int iIdx) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g1);

		// An enemy left on the middle lane 182 in any state other than lane change, knocked back,
		// lying or frozen snaps to the lower lane 194.
		if (enemyState[iIdx] != 6 && enemyState[iIdx] != 7 && enemyState[iIdx] != 9 && enemyState[iIdx] != 1) {
			if (enemyY[iIdx] == 182) {
				enemyY[iIdx] = 194;
			}

		}
		switch (enemyState[iIdx]) {
			case 0:
				if (enemyFacingLeft[iIdx] == 1) {
					g1.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {

					dg.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				// Idle lasts one frame; the next action is picked right after drawing.
				chooseEnemyAction(iIdx);
				break;

			case 1: // change line
				if (enemyFacingLeft[iIdx] == 1) {
					// Lane change over two frames: from the upper lane, enemyCounter records the
					// start, the first frame draws the walk pose on 182, and the second lands on
					// 194; from the lower lane it lands on 170. In the mirrored branch the first
					// frame already uses 194.
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyY[iIdx] == 170) {
							enemyCounter[iIdx] = 1;
						}
						enemyY[iIdx] = 182;
						g1.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyCounter[iIdx] == 1) {
							enemyY[iIdx] = 194;
							enemyCounter[iIdx] = 0;
						} else {
							enemyY[iIdx] = 170;
						}
						g1.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;

					}
				} else // enemyFacingLeft[iIdx] = 0
				{
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyY[iIdx] == 170) {
							enemyCounter[iIdx] = 1;
						}
						enemyY[iIdx] = 194;
						dg.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyCounter[iIdx] == 1) {
							enemyY[iIdx] = 194;
							enemyCounter[iIdx] = 0;
						} else {
							enemyY[iIdx] = 170;
						}
						dg.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;

					}
				}
				// chooseEnemyAction runs after both frames, so it can replace state 1 while
				// enemyAnimPhase is still 1; that phase then carries into whichever state runs
				// next.
				chooseEnemyAction(iIdx);
				break;

			case 2: { // knife attack
				// Knife: phase 0 is the strike, phase 1 the recovery. The strike hits a hero on
				// the same lane within 13 px in front of the enemy, costs enemyAttack hp, turns
				// the hero towards the enemy and starts a 3-frame hurt state. A jumping, falling
				// or knocked-back hero cancels the attack instead.
				if (enemyAttackPhase[iIdx] == 0) {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[2], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[2], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 1;
					if (heroState == 2 || heroState == 22 || heroState == 100) {
						enemyState[iIdx] = 0;
					} else {
						if (mX - enemyX[iIdx] >= -13 && enemyFacingLeft[iIdx] == 1 && mX - enemyX[iIdx] <= 0 && mY == enemyY[iIdx]) {
							hp -= enemyAttack[iIdx];
							heroFacingLeft = 0;
							hitCount += 1;
							hurtTimer = 3;
							heroState = 3;
						}
						if (enemyFacingLeft[iIdx] == 0 && mX - enemyX[iIdx] <= 13 && mX - enemyX[iIdx] >= 0 && mY == enemyY[iIdx]) {
							hp -= enemyAttack[iIdx];
							heroFacingLeft = 1;
							hurtTimer = 3;
							hitCount += 1;
							heroState = 3;
						}
						// On the third hit of a combo the count is cleared and this enemy goes
						// idle.
						if (hitCount == 3) {
							hitCount = 0;
							enemyState[iIdx] = 0;
						}

					}
				} else {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 0;
				}
				chooseEnemyAction(iIdx);
				break;
			}
			case 3: // step
				// Step moves 3 px per frame backwards relative to facing, 6 px over its two
				// frames, and only while x stays inside the bounds checked.
				if (enemyFacingLeft[iIdx] == 1) {
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyX[iIdx] > -100 && enemyX[iIdx] < 180) {
							enemyX[iIdx] += 3;
						}
						g1.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyX[iIdx] > -100 && enemyX[iIdx] < 180) {
							enemyX[iIdx] += 3;
						}
						g1.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;
					}
				} else // enemyFacingLeft[iIdx] = 0
				{
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyX[iIdx] < 200 && enemyX[iIdx] > -60) {
							enemyX[iIdx] -= 3;
						}
						dg.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyX[iIdx] < 200 && enemyX[iIdx] > -60) {
							enemyX[iIdx] -= 3;
						}
						dg.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;
					}
				}
				chooseEnemyAction(iIdx);
				break;
			case 4: { // walk
				// Walk moves 3 px per frame in the facing direction, 6 px per cycle; for example,
				// facing left from x 170 it reaches 164.
				if (enemyFacingLeft[iIdx] == 1) {
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyX[iIdx] < 200) {
							enemyX[iIdx] -= 3;
						}
						g1.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyX[iIdx] < 200) {
							enemyX[iIdx] -= 3;
						}
						g1.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;
					}
				} else // enemyFacingLeft[iIdx] = 0
				{
					if (enemyAnimPhase[iIdx] == 0) {
						if (enemyX[iIdx] > -100) {
							enemyX[iIdx] += 3;
						}
						dg.drawImage(array[1], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 1;
					} else {
						if (enemyX[iIdx] > -100) {
							enemyX[iIdx] += 3;
						}
						dg.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						enemyAnimPhase[iIdx] = 0;
						enemyState[iIdx] = 0;
					}
				}
				chooseEnemyAction(iIdx);
				break;
			}
			case 6: // knocked back
				// Knockback moves 2 * knockback = 16 px away from the facing, for example facing
				// left from x 100 to 116, uses one stun tick and then lies down.
				if (enemyFacingLeft[iIdx] == 1) {
					enemyX[iIdx] += knockback;
					g1.drawImage(array[7], enemyX[iIdx] + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT);
					enemyX[iIdx] += knockback;
				} else {
					enemyX[iIdx] -= knockback;
					dg.drawImage(array[7], enemyX[iIdx] + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					enemyX[iIdx] -= knockback;
				}
				enemyStunTicks[iIdx]--;
				enemyState[iIdx] = 7;
				break;
			case 7: // lying down
				// Lying enemies are pulled back near the screen: x below 0 becomes -20, and x
				// beyond mySW - 20 becomes mySW - 20.
				if (enemyX[iIdx] < 0) {
					enemyX[iIdx] = -20;
				} else if (enemyX[iIdx] > mySW - 20) {
					enemyX[iIdx] = mySW - 20;
				}
				if (enemyFacingLeft[iIdx] == 1) {
					g1.drawImage(array[8], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					dg.drawImage(array[8], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				enemyStunTicks[iIdx]--;
				// Starting from 3 after a sword hit, the count reaches -2 after five lying frames,
				// and the enemy stands. The hp check runs afterwards, so an enemy at 0 hp or below
				// goes to dying even on that frame, adding 3 energy capped at 25.
				if (enemyStunTicks[iIdx] <= -2) {
					enemyState[iIdx] = 0;
					enemyStunTicks[iIdx] = 0;
				}
				if (enemyHp[iIdx] <= 0) {
					energy += 3;
					if (energy > 25) {
						energy = 25;
					}

					enemyState[iIdx] = 100;
					enemyCounter[iIdx] = 0;

				}
				break;

			case 8: { // hit by the hero's sword
				if (enemyFacingLeft[iIdx] == 1) {
					g1.drawImage(array[6], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					dg.drawImage(array[6], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}

				// Damage is applied once per hit, because the state changes to 6 in the same
				// frame.
				if (heroAttackLevel == 4) {
					enemyHp[iIdx] -= 6;
				} else {
					enemyHp[iIdx] -= 3;
				}

				enemyStunTicks[iIdx] = 4;
				enemyState[iIdx] = 6;
				enemyCooldown[iIdx] = 3;

				break;
			}
			case 9: { // frozen by magic
				if (enemyFacingLeft[iIdx] == 1) {
					g1.drawImage(array[6], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
				} else {
					dg.drawImage(array[6], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}

				// Frozen enemies skip chooseEnemyAction and stay here until the hero's magic moves
				// them to state 6; stun 4 and cooldown 3 are reapplied each frame.
				enemyStunTicks[iIdx] = 4;
				enemyCooldown[iIdx] = 3;

				break;

			}

			case 10: { // turn around
				// Turning takes one frame and leaves the enemy idle, facing the other way.
				if (enemyFacingLeft[iIdx] == 1) {
					enemyFacingLeft[iIdx] = 0;
					dg.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					enemyState[iIdx] = 0;
				} else {
					g1.drawImage(array[0], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					enemyFacingLeft[iIdx] = 1;
					enemyState[iIdx] = 0;
				}
				break;
			}

			case 22: { // heavy or ranged attack
				// Heavy attack over three frames: wind-up, strike, recovery. On the strike a melee
				// enemy hits within 20 px in front on the same lane for enemyPower and sets
				// hitCount to 3, so the hero is thrown into a jump and fall; jumping or falling
				// heroes are not hit.
				if (enemyAttackPhase[iIdx] == 0) {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 1;
				} else if (enemyAttackPhase[iIdx] == 1) {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[4], enemyX[iIdx] + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[4], enemyX[iIdx] + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					// Mode 0 strikes in melee, mode 1 throws, and mode 2, with a shuriken already
					// in flight, does neither.
					if (enemyRangedMode[iIdx] == 0) {
						if (heroState == 2 || heroState == 22) {

						} else {
							if (mX - enemyX[iIdx] > -20 && enemyFacingLeft[iIdx] == 1 && mX - enemyX[iIdx] <= 0 && mY == enemyY[iIdx]) {
								heroFacingLeft = 0;
								hurtTimer = 3;
								hitCount = 3;
								hp -= enemyPower[iIdx];
								heroState = 3;
							}
							if (enemyFacingLeft[iIdx] == 0 && mX - enemyX[iIdx] < 20 && mX - enemyX[iIdx] >= 0 && mY == enemyY[iIdx]) {
								heroFacingLeft = 1;
								hp -= enemyPower[iIdx];
								hurtTimer = 3;
								hitCount = 3;
								heroState = 3;
							}

						}
					} else if (enemyRangedMode[iIdx] == 1) {
						// throw a shuriken from the enemy's position
						enemyRangedMode[iIdx] = 2;
						shurikenX[iIdx] = enemyX[iIdx];
						shurikenY[iIdx] = enemyY[iIdx];
						shurikenFacing[iIdx] = enemyFacingLeft[iIdx];
					}

					enemyAttackPhase[iIdx] = 2;
				} else {

					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[5], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[5], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 0;
					enemyState[iIdx] = 0;
				}
				chooseEnemyAction(iIdx);
				break;

			}
			case 23: { // boss attack that knocks the hero back

				// Boss attack: needs frame 9 in the sprite set, which only the ten-frame set from
				// stage 144 has. It reaches 35 px in front on the same lane and starts the hero's
				// knockback state 100; the knife's immunity rule applies here too.
				if (enemyAttackPhase[iIdx] == 0) {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[2], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						g1.drawImage(array[9], enemyX[iIdx] - 10 + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[2], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						dg.drawImage(array[9], enemyX[iIdx] - 10 + camX, enemyY[iIdx] + camY - 5, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 1;
					if (heroState == 2 || heroState == 22 || heroState == 100) {
						enemyState[iIdx] = 0;
					} else {
						if (mX - enemyX[iIdx] > -35 && enemyFacingLeft[iIdx] == 1 && mX - enemyX[iIdx] <= 0 && mY == enemyY[iIdx]) {
							heroFacingLeft = 0;
							hp -= enemyAttack[iIdx];
							heroState = 100;
						}
						if (enemyFacingLeft[iIdx] == 0 && mX - enemyX[iIdx] < 35 && mX - enemyX[iIdx] >= 0 && mY == enemyY[iIdx]) {
							heroFacingLeft = 1;
							hp -= enemyAttack[iIdx];
							heroState = 100;
						}
					}
				} else {
					if (enemyFacingLeft[iIdx] == 1) {
						g1.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						dg.drawImage(array[3], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}
					enemyAttackPhase[iIdx] = 0;
				}
				chooseEnemyAction(iIdx);
				break;
			}

			case 100: // death
				// In stage 46 the death of a passive-0 enemy starts the split instead of removing
				// it. Slots 1 and 2 move to its x, and since enemy lanes are 170, 194 or 200 the y
				// test is false, so both go to lane 170.
				if (enemyPassive[iIdx] == 0 && isStage == 46) {

					stageTimer = 0;
					enemyX[1] = enemyX[0];
					enemyX[2] = enemyX[0];
					if (enemyY[0] <= 143) {
						enemyY[1] = 194;
						enemyY[2] = 194;
					} else {
						enemyY[1] = 170;
						enemyY[2] = 170;
					}

					isStage = 47;
				} else {
					// Otherwise the body blinks on odd counts, and after six frames the enemy is
					// removed: enemyAlive 0 and y 200, off every lane drawEnemies draws.
					if (enemyCounter[iIdx] % 2 == 1) {
						if (enemyFacingLeft[iIdx] == 1) {
							g1.drawImage(array[8], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							dg.drawImage(array[8], enemyX[iIdx] + camX, enemyY[iIdx] + camY, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						}
					}
					enemyCounter[iIdx] += 1;
					if (enemyCounter[iIdx] == 6) {
						enemyAlive[iIdx] = 0;
						enemyY[iIdx] = 200;
					}
				}
				break;
			default:
				break;

		}
		if (enemyRangedMode[iIdx] == 2) {
			drawShuriken(g1, iIdx);
		}

	}

	/**
	 * Picks the next state for enemy iIdx from where the hero is. The checks run in order: an
	 * enemy facing away from a hero behind it turns, a hero within 15 px gets a mostly step-back
	 * roll, another lane leads to approach or lane-change rolls, and the same lane leads to
	 * attack-heavy rolls weighted by facing, distance, hero state and ranged mode. Weights go to
	 * selectMove in the order idle, lane change, knife, heavy, step back, walk.
	 */
	public void chooseEnemyAction(int iIdx) {
		if (enemyFacingLeft[iIdx] == 1 && mX > enemyX[iIdx]) {
			enemyState[iIdx] = 10;
		} else if (Math.abs(enemyX[iIdx] - mX) < 15) {
			if (!(enemyRangedMode[iIdx] == 1 || enemyRangedMode[iIdx] == 2)) {
				// Melee enemies roll 10% knife, 10% heavy and 80% step back; throwers roll 20%
				// knife and 80% step back.
				enemyState[iIdx] = selectMove(0, 0, 10, 10, 80, 0);
			} else {
				enemyState[iIdx] = selectMove(0, 0, 20, 0, 80, 0);
			}
		} else if (enemyFacingLeft[iIdx] == 0 && mX < enemyX[iIdx]) {
			enemyState[iIdx] = 10;
		} else if (mY != enemyY[iIdx]) { // not on the hero's line

			if (Math.abs(enemyX[iIdx] - mX) > 25 && enemyFacingLeft[iIdx] == heroFacingLeft) {

				// On another lane, matching the hero's facing and more than 50 px to the hero's
				// right, the enemy always walks.
				if (enemyX[iIdx] - mX > 50) {
					enemyState[iIdx] = selectMove(0, 0, 0, 0, 0, 100);
				} else {

					enemyState[iIdx] = selectMove(10, 10, 0, 0, 10, 70);
				}
			} else if (Math.abs(enemyX[iIdx] - mX) > 25 && enemyFacingLeft[iIdx] != heroFacingLeft) {
				if (mX - enemyX[iIdx] > 50) {
					enemyState[iIdx] = selectMove(10, 0, 0, 0, 0, 90);
				} else {
					enemyState[iIdx] = selectMove(10, 10, 0, 0, 10, 70);
				}
			} else if (Math.abs(enemyX[iIdx] - mX) <= 25 && enemyFacingLeft[iIdx] != heroFacingLeft) {
				// Close on another lane a lane change is likely: 60% when facing opposite to the
				// hero, 80% when facing the same way.
				enemyState[iIdx] = selectMove(10, 60, 0, 0, 30, 0);
			} else if (Math.abs(enemyX[iIdx] - mX) <= 25 && enemyFacingLeft[iIdx] == heroFacingLeft) {
				enemyState[iIdx] = selectMove(10, 80, 0, 0, 10, 0);
			}

		} else {
			if (enemyFacingLeft[iIdx] == heroFacingLeft && (Math.abs(enemyX[iIdx] - mX) < 20)) {

				// Same lane and close with matching facing: a standing hero draws 35% knife and
				// 35% heavy, a jumping or falling one mostly step back, and otherwise the split
				// depends on ranged mode.
				if (heroState == 0) {
					enemyState[iIdx] = selectMove(20, 0, 35, 35, 10, 0);
				} else if (heroState == 2 || heroState == 22) {
					enemyState[iIdx] = selectMove(25, 5, 0, 0, 70, 0);
				} else {
					if (enemyRangedMode[iIdx] == 0) {
						enemyState[iIdx] = selectMove(50, 5, 10, 5, 25, 5);
					} else if (enemyRangedMode[iIdx] == 1) {
						enemyState[iIdx] = selectMove(60, 0, 10, 10, 20, 0);
					} else {
						enemyState[iIdx] = selectMove(10, 2, 10, 5, 70, 0);
					}

				}
			} else if ((enemyFacingLeft[iIdx] != heroFacingLeft && heroFacingLeft == 1) && Math.abs(mX - enemyX[iIdx]) > 20) {
				if (enemyRangedMode[iIdx] == 1) {
					if (mX - enemyX[iIdx] > 50) {
						enemyState[iIdx] = selectMove(10, 0, 0, 30, 0, 60);
					} else {
						enemyState[iIdx] = selectMove(0, 10, 0, 40, 10, 50);
					}

				} else {

					if (heroState == 5 || heroState == 4) {
						enemyState[iIdx] = selectMove(0, 10, 0, 0, 40, 50);
					} else {
						if (heroState == 2 || heroState == 22) {
							enemyState[iIdx] = selectMove(5, 5, 0, 0, 80, 10);
						} else {
							enemyState[iIdx] = selectMove(0, 10, 0, 0, 0, 90);
						}
					}
				}
			} else if (Math.abs(enemyX[iIdx] - mX) > 20 && enemyFacingLeft[iIdx] == heroFacingLeft) {
				if (enemyX[iIdx] - mX > 50) {
					if (enemyRangedMode[iIdx] == 1) {
						enemyState[iIdx] = selectMove(0, 10, 0, 30, 0, 60);
					} else {
						enemyState[iIdx] = selectMove(0, 10, 0, 0, 0, 90);
					}
				} else {
					enemyState[iIdx] = selectMove(15, 5, 0, 10, 10, 60);
				}
			} else if ((enemyFacingLeft[iIdx] != heroFacingLeft && heroFacingLeft == 0) && Math.abs(enemyX[iIdx] - mX) > 20) {

				if (enemyRangedMode[iIdx] == 1) {
					if (enemyX[iIdx] - mX > 50) {
						enemyState[iIdx] = selectMove(5, 5, 0, 30, 0, 60);
					} else {
						enemyState[iIdx] = selectMove(5, 5, 0, 20, 5, 65);
					}
				} else {
					if (heroState == 5 || heroState == 4) {
						enemyState[iIdx] = selectMove(20, 5, 0, 0, 40, 35);
					} else {
						if (heroState == 2 || heroState == 22) {
							enemyState[iIdx] = selectMove(10, 30, 0, 0, 60, 0);
						} else {
							enemyState[iIdx] = selectMove(0, 10, 0, 0, 0, 90);
						}
					}
				}
			} else if (enemyFacingLeft[iIdx] != heroFacingLeft && Math.abs(enemyX[iIdx] - mX) < 20) {
				if (enemyRangedMode[iIdx] == 1) {
					enemyState[iIdx] = selectMove(50, 0, 20, 0, 15, 15);
				} else {
					if (heroState == 5 || heroState == 4) {
						enemyState[iIdx] = selectMove(40, 5, 0, 0, 40, 15);
					} else {
						if (heroState == 2 || heroState == 22) {
							enemyState[iIdx] = selectMove(20, 0, 0, 0, 80, 0);
						} else {
							enemyState[iIdx] = selectMove(30, 0, 15, 15, 20, 20);
						}
					}
				}
			} else {
				enemyState[iIdx] = selectMove(20, 0, 10, 10, 10, 50);
			}
			// enemies with passive type 0 use the special attack instead
			if (enemyPassive[iIdx] == 0 && (enemyState[iIdx] == 22 || enemyState[iIdx] == 2)) {
				enemyState[iIdx] = 23;
			} else {
				if (enemyX[iIdx] < 0 || enemyX[iIdx] > 130) {
					enemyState[iIdx] = selectMove(0, 0, 0, 0, 0, 100);
				}
			}

		}

	}

	/**
	 * Moves and draws enemy iIdx's shuriken: 10 px a frame to the left when thrown facing left, 5
	 * px to the right otherwise. It hits a hero on the same lane within 10 px for enemyPower plus
	 * the combo knockdown. It ends on a hit or after passing x -10 or 170; either way the mode
	 * returns to 1, so the enemy can throw again.
	 */
	public void drawShuriken(Graphics g1, int iIdx) {
		if (shurikenFacing[iIdx] == 1) {
			shurikenX[iIdx] -= 10;
			shurikenFrame[iIdx]++;
			// Uses the cached static directGraphics rather than one made from g1.
			directGraphics.drawImage(shurikenImg[shurikenFrame[iIdx] % 2], shurikenX[iIdx] + camX, shurikenY[iIdx] + camY - 2, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			if (Math.abs(shurikenX[iIdx] - mX) < 10 && shurikenY[iIdx] == mY) {
				heroFacingLeft = 0;
				enemyRangedMode[iIdx] = 1;
				hurtTimer = 3;
				hitCount = 3;
				hp -= enemyPower[iIdx];
				heroState = 3;
			} else {
				if (shurikenX[iIdx] < -10) {
					shurikenFrame[iIdx] = 0;
					enemyRangedMode[iIdx] = 1;
				}
			}
		} else {
			shurikenX[iIdx] += 5;
			shurikenFrame[iIdx]++;
			g1.drawImage(shurikenImg[shurikenFrame[iIdx] % 2], shurikenX[iIdx] + camX, shurikenY[iIdx] + camY - 2, Graphics.BOTTOM | Graphics.LEFT);
			if (Math.abs(shurikenX[iIdx] - mX) < 10 && shurikenY[iIdx] == mY) {
				heroFacingLeft = 1;
				enemyRangedMode[iIdx] = 1;
				hurtTimer = 3;
				hitCount = 3;
				hp -= enemyPower[iIdx];
				heroState = 3;
			} else {
				if (shurikenX[iIdx] > 170) {
					shurikenFrame[iIdx] = 0;
					enemyRangedMode[iIdx] = 1;

				}
			}
		}
	}

	/**
	 * Renders stage i's background, bg_i-i, into the offscreen buffer along with the soft-key
	 * labels; the image is decoded on every call and failures are only printed. It clears the
	 * buffer first, so the portrait must be drawn after it.
	 */
	public void drawStageBackground(int i) {

		try {
			clearScreen();
			bgGraphics.drawImage(Image.createImage("/images/bg_" + i + "-" + i + ".png"), camX, camY, 0);
			bgGraphics.setFont(smallFont);
			bgGraphics.setColor(255, 255, 255);

			if (isPause != 1) {
				// Drops the menu logo so that the menu reloads it and draws it in full next time.
				imageLogo = null;
				bgGraphics.drawString(" \u83dc\u5355                               \u6682\u505c", 0, mySH - 10, 0);

			}
			bgGraphics.setColor(0xffffff);
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Stamps the portrait into the background buffer at (3, 2); it lasts until the buffer is next
	 * cleared.
	 */
	public void drawRyoheiPortrait() {
		bgGraphics.drawImage(laoheImg, 3 + camX, 2 + camY, 0);
	}

	/**
	 * Weighted random pick: a roll from 1 to 100 is compared with running sums of p1 to p6,
	 * mapping to states 0, 1, 2, 22, 3 and 4; any share left when the weights sum to less than 100
	 * also falls to 4. For example, (20, 0, 35, 35, 10, 0) gives 1-20 idle, 21-55 knife, 56-90
	 * heavy and 91-100 step back.
	 */
	public int selectMove(int p1, int p2, int p3, int p4, int p5, int p6) {
		// nextInt() % 100 lies in -99 to 99, so the absolute value plus 1 gives 1 to 100.
		int i = Math.abs(random.nextInt() % 100) + 1;
		if (i <= p1) {
			return 0;
		}
		if (i <= p1 + p2) {
			return 1;
		}
		if (i <= p1 + p2 + p3) {
			return 2;
		}
		if (i <= p1 + p2 + p3 + p4) {
			return 22;
		}
		if (i <= p1 + p2 + p3 + p4 + p5) {
			return 3;
		}
		return 4;
	}

	/**
	 * Counts enemyCooldown for slot iE1 down by one per call, stopping at 0.
	 */
	public void tickCooldown(Graphics g1, int iE1) {
		if (enemyCooldown[iE1] > 0) {
			enemyCooldown[iE1]--;
		}
	}

	/**
	 * Replaces every per-enemy array with a fresh one of length enemyCount, which also drops
	 * shurikens still in flight. Slot 0 starts right on the lower lane, 1 left on the upper, 2
	 * left on the lower and 3 right on the upper, all facing right with the given hp, knife
	 * damage, heavy damage, passive type and ranged mode. enemyCount must be 1 to 4, and callers
	 * adjust single slots afterwards.
	 */
	public void initEnemies(int enemyCount, int iEnemyHP, int iEnemyAttack, int iEnemyPower, int iPassive, int iLongRangedMode) {
		shurikenFrame = new int[enemyCount];
		enemyRangedMode = new int[enemyCount];
		enemyHp = new int[enemyCount];
		enemyAnimPhase = new int[enemyCount];
		enemyAttackPhase = new int[enemyCount];
		enemyAlive = new int[enemyCount];
		enemyX = new int[enemyCount];
		enemyY = new int[enemyCount];
		enemyAttack = new int[enemyCount];
		enemyPower = new int[enemyCount];
		enemyFacingLeft = new int[enemyCount];
		enemyState = new int[enemyCount];
		enemyStunTicks = new int[enemyCount];
		enemyCounter = new int[enemyCount];
		enemyPassive = new int[enemyCount];
		enemyCooldown = new int[enemyCount];
		shurikenX = new int[enemyCount];
		shurikenY = new int[enemyCount];
		shurikenFacing = new int[enemyCount];

		// start positions
		enemyX[0] = 170;
		enemyY[0] = 194;
		if (enemyCount > 1) {
			enemyX[1] = -20;
			enemyY[1] = 170;
			if (enemyCount > 2) {
				enemyX[2] = -20;
				enemyY[2] = 194;
				if (enemyCount > 3) {
					enemyX[3] = 170;
					enemyY[3] = 170;
				}
			}
		}

		for (int iE = 0; iE < enemyCount; iE++) {
			enemyAttack[iE] = iEnemyAttack;
			enemyPower[iE] = iEnemyPower;
			enemyHp[iE] = iEnemyHP;
			enemyState[iE] = 0;
			enemyAnimPhase[iE] = 0;
			enemyAlive[iE] = 1;
			enemyFacingLeft[iE] = 0;
			enemyAttackPhase[iE] = 0;
			enemyStunTicks[iE] = 0;
			enemyCounter[iE] = 0;
			enemyCooldown[iE] = 0;
			enemyRangedMode[iE] = iLongRangedMode;
			shurikenX[iE] = 0;
			shurikenY[iE] = 0;
			shurikenFacing[iE] = 0;
			enemyPassive[iE] = iPassive;
		}

	}

	/**
	 * Energy bar at (30, 14), 4 px tall.
	 */
	public void drawEnergy(Graphics g1) {
		g1.setColor(0xffff00);
		g1.fillRect(30 + camX, 14 + camY, energy * 2, 4);
	}

	/**
	 * Life bar at (30, 4), 4 px tall; see hp for the width.
	 */
	public void drawLife(Graphics g1) {
		g1.setColor(255, 85, 0);
		g1.fillRect(30 + camX, 4 + camY, hp / 4 * 2, 4);
	}

	/**
	 * Fills the offscreen buffer black; the screen itself is unchanged until drawBg copies it.
	 */
	public void clearScreen() {
		bgGraphics.setColor(0);
		bgGraphics.fillRect(0, 0, mySW, mySH);
	}

	/**
	 * Drops the cached menu images when the canvas is shown again, so the next menu or pause frame
	 * reloads them and draws them in full.
	 */
	public void showNotify() {
		imageLogo = null;
		menuBg = null;
		System.gc();
	}

	/**
	 * When the canvas is hidden during a fight, the game pauses and frees the cached menu images;
	 * this stage list must match the fight stages whose keys keyPressed handles.
	 */
	public void hideNotify() {
		switch (isStage) // pause when leaving during a fight
		{
			case 6:
			case 7:
			case 8:
			case 11:
			case 12:
			case 13:
			case 18:
			case 19:
			case 20:
			case 23:
			case 24:
			case 25:
			case 30:
			case 31:
			case 32:
			case 35:
			case 36:
			case 41:
			case 46:
			case 48: {
				isPause = 1;
				imageLogo = null;
				menuBg = null;

				System.gc();

			}
			break;
			default:
				break;
		}
	}

	/**
	 * Draws an image revealed one pixel column at a time.
	 */
	public void drawScrollingBanner(Image image, Graphics target, int targetX, int targetY) {
		// Each pass clips to a single 1 px column at targetX + i and draws the image shifted by 2
		// * i, over width + 1 columns within this one call; the clip is then reset to the full
		// screen, and any exception is ignored.
		try {
			int width = image.getWidth();
			int height = image.getHeight();
			int x = targetX - width;
			for (int i = 0; i < width + 1; i++) {
				target.setClip(targetX + i, targetY, 1, height);
				target.drawImage(image, x + i * 2, targetY, Graphics.TOP | Graphics.LEFT);
				target.setClip(targetX, targetY, width, height);
			}
			target.setClip(0, 0, mySW, mySH);
		} catch (Exception e) {
		}
	}

	private void log(Object message) {
		System.out.print(message);
	}

	/**
	 * Copies the prepared background buffer, which is screen-sized, over the whole previous frame.
	 */
	public void drawBg(Graphics g) {
		g.drawImage(bgImage, 0, 0, 0);
	}

	/**
	 * Sends a text message to the given number.
	 */
	public static boolean sendSms(String msg, String num) {
		try {
			String address = "sms://" + num;
			System.out.println(address);
			MessageConnection smsconn = (MessageConnection) Connector.open(address);
			TextMessage txt = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
			txt.setPayloadText(msg);
			smsconn.send(txt);
		} catch (Exception err) {
			return false;
		}
		return true;
	}

	/*
	 * save the unlocked stage
	 */
	private void saveGame() {
		// Stores msgSaver as a one-byte record: record 1 is overwritten when the store already has
		// records, otherwise it is added; failures are ignored.
		byte[] recordStore = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			// write(int) keeps only the low 8 bits, which holds the stage numbers passed to
			// showRemoteNextStage, at most 98.
			dataOut.write(msgSaver);

			recordStore = byteOut.toByteArray();
			byteOut.close();
			dataOut.close();
		} catch (Exception e) {
		}
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("reasy_wzfcj", true);
			int num = rs.getNumRecords();
			if (num > 0) { // modify
				rs.setRecord(1, recordStore, 0, recordStore.length);
			} else {
				rs.addRecord(recordStore, 0, recordStore.length);
			}
			rs = null;
		} catch (Exception e) {
		}
	}

	/*
	 * load the unlocked stage
	 */
	private void loadGame() {
		// Reads the first byte of record 1, as a signed byte, into msgLoad; if the store or the
		// record is missing the exception is ignored and msgLoad keeps its previous value, 0 on a
		// fresh start.
		RecordStore rs = null;
		byte[] recordStore = null;
		try {
			rs = RecordStore.openRecordStore("reasy_wzfcj", true);
			recordStore = rs.getRecord(1);
			ByteArrayInputStream byteIn = new ByteArrayInputStream(recordStore);
			DataInputStream dataIn = new DataInputStream(byteIn);
			msgLoad = dataIn.readByte();

			dataIn.close();
			dataIn = null;
			rs = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Returns to the main menu when the left soft key is pressed.
	 *
	 * @param keyCode
	 * @param types
	 */
	public void handleSpecialKey(int keyCode, int types) {
		// Goes to the main menu on the left soft key (-6) when types is 0; the game-over screen
		// uses it.
		if (types == 0 && keyCode == -6) {
			isStage = 2;
			bRedraw1 = true;
		}
	}

	/**
	 * Handles a key for the current phase. Before the game phase a key skips the logo or the hop
	 * to the intro. In the game it dispatches on isStage: menu navigation, help paging, fight
	 * controls and pausing, the pause menu, skipping the story, quitting and the confirmation
	 * screen. Most branches only set the next state and request a repaint, and the paint that
	 * follows does the work.
	 */
	public void keyPressed(int keyCode) {

		if (isStart < 5) // before reaching main interface
		{
			switch (isStart) {
				case 2:
					isStart = 4;
					elapsedTime = 0L;
					currentTime = 0L;
					paint_label = true;
					System.gc();
					repaint();
					break;
				// Skipping the logo drops its image and goes to phase 2, which the next paint
				// forwards to the intro.
				case 3:
					isStart = 2;
					elapsedTime = 0L;
					currentTime = 0L;
					paint_label = true;
					javaPoweredImg = null;
					System.gc();
					repaint();
					break;
				default:
					break;
			}

			repaint();

		} else if (isStart == 5) // main game stage
		{
			switch (isStage) {
				// ********** menu *************//
				case 2: {
					switch (keyCode) {
						case -6:
						case -5:
						// The left soft key, fire and 5 all choose the highlighted entry.
						case KEY_NUM5: {
							imageLogo = null;
							switch (menuIdx) {
								// 开始游戏
								case 0: {
									// Start shows the story screen 189 from its first line.
									isStage = 189;
									bDealIng = 0;
									stageTimer = 0;
									repaint();

								}
								break;
								// 帮助
								case 1: {
									// Help returns to the menu through savedState, About through
									// stageTimer.
									savedState = isStage;
									selectedIndex = 0;
									isStage = 3;
									repaint();
								}
								break;
								// 关于
								case 2: {
									stageTimer = isStage;
									selectedIndex = 0;
									isStage = 4;

									repaint();
								}
								break;
								// 退出
								case 3: {
									isStage = 888;
									repaint();
								}
								break;

								default:
									break;
							}
						}
						break;
						case -4:
						case 5:
						case KEY_NUM6: {
							menuIdx++;
							if (menuIdx == 4) {
								menuIdx = 0;
							}
							// Only the label strip is repainted; the menu branch of paint draws
							// nothing else unless the logo is reloaded.
							repaint(57, mySH - 19, 73, 18);
							break;
						}
						case -3:
						case 2:
						case KEY_NUM4: {
							menuIdx--;
							if (menuIdx == -1) {
								menuIdx = 3;
							}
							repaint(57, mySH - 19, 73, 18);
							break;
						}

						default:
							break;
					}
					break;
				}

				// help pages
				case 3: {
					// The right soft key leaves help and drops the background, so the next visit
					// reloads it.
					if (keyCode == -7) {
						menuBg = null;
						isStage = savedState;
						savedState = 0;
						selectedIndex = 0;
						repaint();
						break;
					}
					if (keyCode == -6 || keyCode == -4 || keyCode == KEY_NUM6) {
						selectedIndex++;
						// Next page wraps 3 to 0; previous adds 3 instead of subtracting 1, so 0
						// goes to 3 without a negative remainder.
						selectedIndex %= 4;

						repaint();
						break;
					}
					if (keyCode == -3 || keyCode == KEY_NUM4) {
						selectedIndex += 3;
						selectedIndex %= 4;

						repaint();
					}
					break;
				}
				// about page
				case 4: {
					if (keyCode == -7) {
						menuBg = null;
						isStage = stageTimer;
						stageTimer = 0;
						repaint();
					}
					break;
				}

				case 6:
				case 7:
				case 8:
				case 11:
				case 12:
				case 13:
				case 18:
				case 19:
				case 20:
				case 23:
				case 24:
				case 25:
				case 30:
				case 31:
				case 32:
				case 35:
				case 36:
				case 41:
				case 46:
				case 48:
					// The left soft key only acts while stageTimer is 0, its value during fights.
					// When not paused it stores the fight stage in stageTimer and opens pause menu
					// 150; when paused by the right soft key or hideNotify it unpauses.
					if (keyCode == -6 && stageTimer == 0) // pause
					{
						if (isPause == 0) {
							stageTimer = isStage;
							isStage = 150;
							if (isPause == 1) {
								quitFlag = true;
								repaint();
							}

							break;
						}

						isPause = 0;
						repaint();
						break;
					}
					// Right soft key: the first press pauses in place, and a second press while
					// paused quits to the main menu.
					if (keyCode == -7) {
						if (isPause == 0) {
							isPause = 1;

							break;
						}
						isStage = 2;
						isPause = 0;
						repaint();

						break;
					}

					if (isPause == 0) {
						// Movement, attack and magic are accepted only while the hero stands or
						// walks; any other action must finish first.
						if (heroState != 5 && heroState != 3 && heroState != 2 && heroState != 22 && heroState != 6 && heroState != 100 && mY != 98 && heroState != 1000) {

							switch (keyCode) {
								case -5:
								case KEY_NUM5: {
									heroState = 5;
									// pick up the item when standing on it
									if (itemShown == 1 && itemY == mY) {
										// Fire also picks up the item when the hero is on its lane
										// and less than 25 px from itemX; for example, hp 95 plus
										// itemValue 10 is capped at 100.
										if (Math.abs(itemX - mX) < 25) {
											itemShown = 0;
											hp += itemValue;
											if (hp > 100) {
												hp = 100;
											}
										}
									}
									repaint();
									break;
								}
								case -4:
								case KEY_NUM6: {
									// Right key: while already walking right nothing happens;
									// facing left it only turns; otherwise it steps 5 px and
									// starts the walk state, which keeps moving.
									if (heroFacingLeft != 0 || heroState != 1) {
										if (heroFacingLeft == 1) {
											heroFacingLeft = 0;
											heroState = 0;
											repaint();

										} else {
											if (mX < 135) {
												mX = mX + 5;
												heroState = 1;
												moveKey = -4;
												repaint();
											} else {
												heroState = 0;
											}
										}
									}
									repaint();
									break;
								}
								case -3:
								case KEY_NUM4: {
									// The left key mirrors the right key, with the walk ending at
									// mX 4.
									if (heroFacingLeft == 1 && heroState == 1) {

									} else if (heroFacingLeft == 0) {
										heroFacingLeft = 1;
										heroState = 0;
										repaint();
									} else {
										if (mX > 4) {
											mX = mX - 5;
											heroState = 1;
											moveKey = -3;
											repaint();
										} else {
											heroState = 0;
										}
									}
									break;
								}
								case -2:
								case KEY_NUM8: {
									// Down starts a lane change unless the hero is already on the
									// lower lane: he is put on middle lane 182 at once, and the
									// walk state lands him on 194 next frame. Up does the same
									// towards 170.
									if (mY != 194) {
										heroFrame = 0;
										heroState = 1;
										mY = 182;
										moveKey = -2;
										repaint();
									}

									break;
								}
								case -1:
								case KEY_NUM2: {
									if (mY != 170) {
										heroFrame = 0;
										mY = 182;
										heroState = 1;
										moveKey = -1;
										repaint();
									}
									break;
								}
								case KEY_NUM0: {
									// Magic needs 9 energy but costs 12, clamped at 0; for
									// example, 10 energy allows a cast and leaves 0. Every enemy
									// not dying is frozen and shurikens in flight are removed; the
									// damage lands when the hero's spell animation ends.
									if (energy >= 9) {
										if (heroAttackLevel == 4) {
											heroState = 1000;
										} else {
											heroState = 6;
										}

										repaint();

										energy -= 12;
										if (energy < 0) {
											energy = 0;
										}
										for (int eneIdx = 0; eneIdx < enemyAlive.length; eneIdx++) {
											if (enemyState[eneIdx] != 100) {
												enemyState[eneIdx] = 9;
											}
											if (enemyRangedMode[eneIdx] == 2) {
												enemyRangedMode[eneIdx] = 1;
											}
										}
									}
									break;
								}

								default:
									break;

							}
						}
					}

					break;
				// settings
				case 29:
					if (keyCode == 3 || keyCode == 4 || keyCode == KEY_NUM4 || keyCode == KEY_NUM6) {
						repaint();
					}
					// Up, 2 and 8 toggle between the two settings rows; both soft keys return to
					// the stage stored in stageTimer.
					if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM8) {
						if (settingsIdx == 0) {
							settingsIdx = 1;
						} else {
							settingsIdx = 0;
						}
						repaint(10, 6, mySW - 20, mySH - 12);
					}
					if (keyCode == -7) {

						isStage = stageTimer;
						stageTimer = 0;
						repaint();
					}

					if (keyCode == -6) {

						isStage = stageTimer;
						stageTimer = 0;
						repaint();
					}

					break;
				case 60:
					// Game-over screen: the left soft key returns to the menu.
					handleSpecialKey(keyCode, 0);
					break;

				case 99:
					switch (keyCode) {
						// Only key code 6 leaves the ending text for the menu.
						case 6:
							isStage = 2;
							repaint();
							break;
						default:
							break;
					}
					break;

				// pause menu
				case 150:

					switch (keyCode) {
						// The right soft key resumes the fight stored in stageTimer.
						case -7:

							menuBg = null;
							isStage = stageTimer;
							stageTimer = 0;
							repaint();
							break;
						case -6:
						case -5:
						case KEY_NUM5:
							menuBg = null;
							switch (mPauseMenu) {
								case 0:
									isStage = stageTimer;
									stageTimer = 0;
									repaint();
									break;

								// Restart goes back to stageBackward with full hp and energy and
								// empty sprite arrays, which that stage's wipe and loading chain
								// refill; the wipe also puts the hero back at mX 50.
								case 1:

									isStage = stageBackward;
									mX = 170;
									heroState = 0;
									hp = 100;
									energy = 25;
									imgOtherEnemy = new Image[9];
									imgEnemy = new Image[9];

									stageTimer = 0;
									repaint();
									break;
								case 2:
									// Help opened from here returns to the pause menu through
									// savedState 150, while stageTimer still holds the fight to
									// resume.
									savedState = isStage;
									isStage = 3;
									repaint();

									break;
								case 3:

									isStage = 2;

									repaint();
									break;
								default:
									break;
							}

							// The highlight returns to the first row after any selection.
							mPauseMenu = 0;
							break;

						case -2:
							if (mPauseMenu < 3) {
								mPauseMenu++;
							} else {
								mPauseMenu = 0;
							}
							repaint();
							break;
						case -1:
							if (mPauseMenu > 0) {
								mPauseMenu--;
							} else {
								mPauseMenu = 3;
							}
							repaint();
							break;
						default:
							break;

					}
					break;

				// story: skip on any key
				case 189:
					// Only the listed navigation, soft and number keys skip the story; other keys
					// are ignored.
					if (keyCode != -1 && keyCode != -2 && keyCode != -3 && keyCode != -4 && keyCode != -5 && keyCode != -6 && keyCode != -7
							&& keyCode != KEY_NUM0 && keyCode != KEY_NUM1 && keyCode != KEY_NUM2 && keyCode != KEY_NUM3 && keyCode != KEY_NUM4 && keyCode != KEY_NUM5
							&& keyCode != KEY_NUM6 && keyCode != KEY_NUM7 && keyCode != KEY_NUM8 && keyCode != KEY_NUM9) {
						break;
					}
					isStage = 190;
					stageTimer = 0;
					hp = 100;
					energy = 25;
					break;

				// exit screen: quit on any key
				case 888:
					switch (keyCode) {
						case -7:
						case -6:
						case -5:
						case -4:
						case -3:
						case -2:
						case -1:
						case KEY_NUM0:
						case KEY_NUM1:
						case KEY_NUM2:
						case KEY_NUM3:
						case KEY_NUM4:
						case KEY_NUM5:
						case KEY_NUM6:
						case KEY_NUM7:
						case KEY_NUM8:
						case KEY_NUM9:
							quitFlag = true;
							repaint();
							break;
						default:
							break;
					}
					break;

				// '*' confirms by message, '#' cancels
				case 8888: {
					// '*' (42) sends the confirmation message; only if sendSms reports success
					// does play continue at msgSaver, which is then saved so that the next
					// walk-off comparison passes.
					if (keyCode == 42 && sendSms("SMS_PAYLOAD_PLACEHOLDER", "5550100")) {
						isStage = msgSaver;
						saveGame();
					}
					// '#' (35) returns to the start of the game through stage 190, which rebuilds
					// the first stage and replays its opening wipe.
					if (keyCode == 35) {
						isStage = 190;
					}

					repaint();

				}
				break;

				default:
					break;
			}
		}
	}
}
