/*
 * Draws each frame of the game's main screen. The static mode byte picks the layout: the credits,
 * a scrolling text page, the revive prompt, or the live map scene with its HUD and an optional
 * panel on top. The shared static lists (actors, pickups, monsters, animations, trails, tagged
 * areas) are only read here. They are drawn back to front in a fixed order, so whatever is painted
 * later covers what came before. Painting also moves several animations forward by one step per
 * call: the credit fade, the flying pickup icons, the scrolling text and the alert mark. Their
 * speed is therefore tied to the paint rate. drawTransition runs last in every mode.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏主界面
 */
public final class MenuScreen implements Screen {
	public static MenuScreen instance = null;

	/**
	 * paint calls drawMap on this instance first in the live scene, so it must be set before mode
	 * leaves the special full-screen cases.
	 */
	private static Session session = null;

	/** 游戏中主角 */
	public static Player player = null;

	public static Actor2 currentScene = null;

	public static boolean paused = false;

	/** 当前模式 */
	public static byte mode;

	/**
	 * Holds Chapter objects; paint draws a tag and a red outline for each visible one whose record
	 * passes the minSize check.
	 */
	public static Vector effects2 = new Vector();

	/** 地图上的角色 */
	public static Vector actors = new Vector();

	public static Vector actionList = new Vector();

	/** 地图上可拾取的物品 */
	public static Vector effectItems = new Vector();

	/** 怪物列表,第一个为首领时显示其血条 */
	public static Vector bossEvents = new Vector();

	public static Vector buyItems = new Vector();

	public static String flagText = "";

	/** 显示信息的延迟时间 */
	public static int messageDelay = 20;

	public static Animation[] animations = null;
	/**
	 * Painted right after the fixed animations array, so its entries cover the array's base layer
	 * but sit under the pickups, monsters and player.
	 */
	public static Vector animations2 = new Vector();

	/**
	 * Holds Trail entries; paint draws each trail with Session.offsetY added to its screen y,
	 * unlike the other map layers.
	 */
	public static Vector history = null;

	/**
	 * A record vector must have more than this many elements before its tag is drawn; with 3 it
	 * needs at least four, and element 2 is parsed as the tag number.
	 */
	private byte minSize = 3;

	/** 在主角头顶显示提示标记 */
	public boolean dirty2 = false;

	private String titleText;
	private String[] labels;
	private short cursorX;
	private short cursorY;
	private byte dirIndex;
	private byte frameIndex;
	private String[] labels2;

	private byte alignment;

	/** 物品、技能、任务的物品列表 */
	private Vector[] itemLists;
	private Item currentTask;
	private byte cameraMode;

	/** 制作列表 */
	private String[] creditLines;
	/** 字体颜色 */
	private short creditFadeR = 0;
	private short creditFadeG = 0;
	private short creditFadeB = 0;
	/** 已完全显示的行数 */
	private short creditIndex;

	/** 行为模式 */
	private byte actionMode;
	/** 属性面板标签 */
	private String[] fieldLabels;
	/** 行为列表 */
	private String[] actionLabels;
	/** 选中行为索引 */
	private int actionIndex;
	private int actionOffset;

	/** 属性面板当前页 */
	private static byte tabIndex;
	/**
	 * In mode 24 this picks which itemLists vector is shown and described.
	 */
	private static byte listIndex;
	/**
	 * Row of the highlight inside the visible window; paint adds cursorIndex to it to reach the
	 * list element, and uses it alone to place the popup.
	 */
	private static int selectedIndex;
	/**
	 * First visible list entry, the scroll offset that is also passed to drawScrollBar as the bar
	 * position.
	 */
	private static int cursorIndex;
	public static short frameCounter;

	/**
	 * While true, the MP bar is drawn solid even if the player's MP flash is on.
	 */
	private static boolean busy;

	/** 获得物品图标的停留位置 */
	private short originX;
	private short originY;
	/** 获得物品图标的终点 */
	private short posC;
	private short posD;
	/** 获得物品图标的当前位置 */
	private short slideX;
	private short slideY;
	/** 图标飞行阶段 1:飞向停留位置,2:飞向终点 */
	private byte animating2;
	/** 图标停留的帧数 */
	private byte byteB;
	/** 获得物品图标列表 */
	private Vector effects = new Vector();
	/** 滚动显示的文字 */
	private String nameText;
	/**
	 * countA is the horizontal inset of the scrolling text clip on both sides, and countB is its
	 * top y.
	 */
	private short countA;
	private short countB;
	/** 滚动文字的偏移 */
	private short countC;
	/**
	 * Row order matters: row 0 is HP, 1 is MP and 2 is EXP in the bar switch, and the width of the
	 * first label sets the x of all three bars.
	 */
	private String[] barLabels = {"生命", "法力", "经验"};
	private static String[] menuLabels = {"属性", "菜单"};
	/**
	 * Seeded from the map id at construction; paint compares it with the current map id to skip
	 * the scrolling text for one frame after a map change.
	 */
	private int lastVersion = Session.mapId;
	private int currentVersion;
	/** 正在动画，隐藏左、右角视图 */
	private boolean animating = false;
	/**
	 * Lines shown in mode 28; buttonCount is the y of the first line, so changing it scrolls the
	 * whole block.
	 */
	private String[] buttonLabels;
	private short buttonCount;
	public static boolean debugMode = false;

	public boolean dirty = false;
	/**
	 * Drawn only in mode 27. boxWidth and boxHeight give its map position, and boxX2 and boxY fill
	 * the action and frame slots of drawSprite.
	 */
	private Animation2 fadeSprite;
	private short boxX2;
	private short boxY;
	private short boxWidth;
	private short boxHeight;
	/** 上下黑边的高度 */
	private short cellX;
	public static Vector auxiliaryList = new Vector();
	public static Vector reserveList = new Vector();
	public static Vector cacheList = new Vector();

	/** 绘制当前界面 */
	public final void paint(Graphics g) {
		// White background first; the credits, mode 28 and the revive prompt paint black over it.
		DrawUtil.fillScreen(g, 16777215);
		// Modes 9, 21 and 28 replace the whole scene. Mode 14 leaves the screen white, and every
		// other mode draws the map with an optional overlay.
		switch (mode) {
		case 9:
			drawSplash(g);
			break;
		case 14:
			break;
		case 21:
			/* 制作名单逐行渐显 */
			DrawUtil.fillScreen(g, 0);
			// Each paint raises the gray level by 15, so a line reaches 255 after 17 paints. It is
			// then marked done and the fade restarts at 0 for the next line.
			if (creditFadeR < 255) {
				creditFadeR += 15;
				creditFadeB += 15;
				creditFadeG += 15;
				if (creditFadeR >= 255) {
					creditFadeR = 0;
					creditFadeG = 0;
					creditFadeB = 0;
					creditIndex++;
					// Clamped so creditIndex can equal the line count but never exceed it; at that
					// value every line is white and the still-cycling fade has no line to show.
					if (creditIndex > creditLines.length) {
						creditIndex = (short) creditLines.length;
					}
				}
			}
			// Finished lines are white, the current line uses the fade gray, and later lines are
			// black, which hides them on the black background.
			for (int i = 0; i < creditLines.length; i++) {
				if (i < creditIndex) {
					g.setColor(16777215);
				} else if (i == creditIndex) {
					g.setColor(creditFadeR, creditFadeG, creditFadeB);
				} else {
					g.setColor(0);
				}
				g.drawString(creditLines[i], 13, 10 + i * Display.lineHeight, 0);
			}
			break;
		case 28:
			if (buttonLabels != null) {
				DrawUtil.resetClip(g);
				DrawUtil.fillScreen(g, 0);
				g.setColor(16777215);
				// The clip band starts 1.5 lines from the top and is three line heights shorter
				// than the screen, so lines scrolled outside it are cut off and the bottom label
				// stays clear.
				short clipY = (short) (Display.lineHeight + (Display.lineHeight >> 1));
				short clipHeight = (short) (Display.height - Display.lineHeight * 3);
				g.setClip(0, clipY, Display.width, clipHeight);
				// buttonCount can go negative; lines above the band are simply clipped.
				for (int i = 0; i < buttonLabels.length; i++) {
					g.drawString(buttonLabels[i], 10, buttonCount + i * Display.lineHeight, 0);
				}
				DrawUtil.resetClip(g);
				// Anchor 40 is bottom and right, so the label hugs the lower-right corner.
				g.drawString("\u8fd4\u56de\u4e3b\u83dc\u5355", Display.width, Display.height, 40);
			}
			break;
		default:
			// A dead player replaces the whole map with the prompt, but drawMessages, the debug
			// overlay and the mode overlays below still run.
			if (player.isDead()) {
				/* 询问是否复活 */
				DrawUtil.fillScreen(g, 0);
				g.setColor(16777215);
				g.drawString("\u662f\u5426\u590d\u6d3b\uff1f", Display.width >> 1, Display.height >> 1, 17);
				// Anchor 36 is bottom and left, which pairs the two choices with the lower corners
				// of the screen.
				g.drawString("\u662f", 0, Display.height, 36);
				g.drawString("\u5426", Display.width, Display.height, 40);
			} else {
				session.drawMap(g);
				// The pointer sprite is in map coordinates, so the camera offset turns it into
				// screen coordinates, like every map layer below.
				if (Pointer.sprite != null) {
					DrawUtil.drawSprite(g, Pointer.sprite, Pointer.x - Session.cameraX, Pointer.y - Session.cameraY,
							0, Pointer.frame, false);
				}
				if (effects2 != null && effects2.size() > 0) {
					g.setColor(16711680);
					int size = effects2.size();
					for (int i = 0; i < size; i++) {
						Chapter chapter = (Chapter) effects2.elementAt(i);
						if (chapter.visible) {
							Vector data;
							// An object without its own data vector looks its record up by key on
							// every paint.
							if (chapter.data == null) {
								data = findRecord(chapter.dataKey);
							} else {
								data = chapter.data;
							}
							// Integer.parseInt throws NumberFormatException if element 2 is not a
							// decimal number, which would abort this paint.
							if (data != null && data.size() > minSize) {
								drawTag(g, null, Integer.parseInt((String) data.elementAt(2)));
								DrawUtil.drawBounds(g, 16711680, chapter.bounds, Session.cameraX, Session.cameraY);
							}
						}
					}
				}
				if (history != null && history.size() > 0) {
					int size = history.size();
					for (int i = 0; i < size; i++) {
						Trail trail = (Trail) history.elementAt(i);
						DrawUtil.drawSprite(g, trail.sprite, trail.x - Session.cameraX,
								trail.y - Session.cameraY + Session.offsetY, trail.action, trail.frame, false);
					}
				}
				if (actors != null && actors.size() > 0) {
					int size = actors.size();
					for (int i = 0; i < size; i++) {
						Actor actor = (Actor) actors.elementAt(i);
						if (actor.active) {
							actor.paint(g);
							Vector data;
							if (actor.data == null) {
								data = findRecord(actor.dataKey);
							} else {
								data = actor.data;
							}
							if (data != null && data.size() > minSize) {
								int tag = Integer.parseInt((String) data.elementAt(2));
								// A tagged actor shows its tag unless its state is 4; type 401
								// shows the tag in every state.
								if (actor.typeId == 401 || actor.state != 4) {
									drawTag(g, actor, tag);
								}
							}
						}
					}
				}
				// The fixed animations draw their base layer here and their top layer after the
				// player, so the player can appear between the two.
				if (animations != null && animations.length > 0) {
					for (int i = 0; i < animations.length; i++) {
						animations[i].paint(g);
					}
				}
				if (animations2 != null && animations2.size() > 0) {
					int size = animations2.size();
					for (int i = 0; i < size; i++) {
						((Animation) animations2.elementAt(i)).paint(g);
					}
				}
				if (effectItems != null && effectItems.size() > 0) {
					int size = effectItems.size();
					for (int i = 0; i < size; i++) {
						Hitbox hitbox = (Hitbox) effectItems.elementAt(i);
						if (hitbox.visible) {
							DrawUtil.drawIcon(g, hitbox.icon, hitbox.x - Session.cameraX, hitbox.y - Session.cameraY,
									16, 16, ItemTable.get(hitbox.itemId).iconFrame);
							if (Display.debug) {
								DrawUtil.drawBounds(g, 16711680, hitbox.bounds, Session.cameraX, Session.cameraY);
							}
						}
					}
				}
				if (bossEvents != null && bossEvents.size() > 0) {
					int size = bossEvents.size();
					for (int i = 0; i < size; i++) {
						((Monster) bossEvents.elementAt(i)).paint(g);
					}
				}
				// The player is painted after pickups and monster bodies but before the top layers
				// of animations and monsters.
				player.paint(g);
				// dirty2 is cleared right after use, so the mark shows only on frames where it was
				// set again. Its frame advances once every two paints.
				if (dirty2) {
					/* 主角头顶的提示标记 */
					DrawUtil.drawSprite(g, Images.alertSprite, player.x - Session.cameraX,
							player.getAnchor().y - 5 - Session.cameraY, 0,
							Display.frameCount / 2 % Animation2.getFrameCount(Images.alertSprite, 0), false);
					dirty2 = false;
				}
				if (animations != null && animations.length > 0) {
					for (int i = 0; i < animations.length; i++) {
						animations[i].paintTop(g);
					}
				}
				if (bossEvents != null && bossEvents.size() > 0) {
					int size = bossEvents.size();
					for (int i = 0; i < size; i++) {
						((Monster) bossEvents.elementAt(i)).paintTop(g);
					}
				}
				// Mode 27 keeps the full scene and adds fadeSprite above the top layers.
				if (mode == 27) {
					DrawUtil.drawSprite(g, fadeSprite, boxWidth - Session.cameraX, boxHeight - Session.cameraY,
							boxX2, boxY, false);
				}
				Player.afterPaint();
				// Mode 4 skips Overlay, the HUD, the letterbox bars and drawDialog, leaving only
				// the map, the scrolling text and the later layers.
				if (mode != 4) {
					Overlay.paint(g);
					if (!animating) {
						/* 获得物品时飞行的图标 */
						if (effects != null && effects.size() > 0) {
							int size = effects.size();
							// All queued icons are drawn at the same slide position, so only the
							// first one visibly flies; the others sit under it until it is
							// removed.
							for (int i = 0; i < size; i++) {
								// The icon set comes from the id divided by 100 and the frame from
								// ItemTable, so id 305 uses set 3 with item 305's frame.
								int id = ((Integer) effects.elementAt(i)).intValue();
								DrawUtil.drawIcon(g, IconSet.get(id / 100), slideX, slideY, 16, 16,
										ItemTable.get(id).iconFrame);
							}
							if (size > 0) {
								// Phase 1 moves 7 px per axis per paint and clamps at the target.
								// For example, slideX 100 toward originX 80 goes 93, 86, then 79,
								// which is clamped to 80.
								if (animating2 == 1) {
									if (slideX != originX) {
										if (slideX - originX < 0) {
											slideX += 7;
											slideX = slideX >= originX ? originX : slideX;
										} else {
											slideX -= 7;
											slideX = slideX <= originX ? originX : slideX;
										}
									}
									if (slideY != originY) {
										if (slideY - originY < 0) {
											slideY += 7;
											slideY = slideY >= originY ? originY : slideY;
										} else {
											slideY -= 7;
											slideY = slideY <= originY ? originY : slideY;
										}
									}
									// Once the icon rests on the origin, byteB counts paints, and
									// after 10 the icon switches to the faster phase 2.
									if (slideX == originX && slideY == originY) {
										byteB++;
										if (byteB >= 10) {
											animating2 = 2;
										}
									}
								} else if (animating2 == 2) {
									// Phase 2 uses 10 px steps with the same clamping, so the icon
									// cannot overshoot posC and posD.
									if (slideX != posC) {
										if (slideX - posC < 0) {
											slideX += 10;
											slideX = slideX >= posC ? posC : slideX;
										} else {
											slideX -= 10;
											slideX = slideX <= posC ? posC : slideX;
										}
									}
									if (slideY != posD) {
										if (slideY - posD < 0) {
											slideY += 10;
											slideY = slideY >= posD ? posD : slideY;
										} else {
											slideY -= 10;
											slideY = slideY <= posD ? posD : slideY;
										}
									}
									// Arrival removes only the head of the queue. slideX, slideY,
									// animating2 and byteB are left as they are, so the next icon
									// starts at the end point.
									if (slideX == posC && slideY == posD) {
										effects.removeElementAt(0);
									}
								}
							}
						}
						/* 生命、法力、经验条 */
						byte barCount = (byte) barLabels.length;
						short barWidth = 0;
						// Each bar is value times 65 divided by the maximum, in integer math. HP
						// 30 of 120 gives 1950 / 120 = 16 px. A maximum of 0 throws
						// ArithmeticException.
						for (byte row = 0; row < barCount; row++) {
							g.setColor(16711680);
							g.drawString(barLabels[row], 5, 5 + row * Display.lineHeight, 0);
							switch (row) {
							case 0:
								barWidth = (short) (player.hp * 65 / player.maxHp);
								g.setColor(15867936);
								break;
							case 1:
								barWidth = (short) (player.mp * 65 / player.maxMp);
								g.setColor(1489114);
								break;
							case 2:
								barWidth = (short) (player.exp * 65 / player.maxExp);
								g.setColor(976659);
								break;
							default:
								break;
							}
							// All bars start after the width of the first label, so they line up
							// even if the other labels differ in width.
							short barX = (short) (5 + Display.font.stringWidth(barLabels[0]));
							// Shift binds looser than minus, so this is (lineHeight - 8) >> 1,
							// which centres the 8 px bar in its text row.
							short barY = (short) (5 + row * Display.lineHeight + (Display.lineHeight - 8 >> 1));
							if (row == 1) {
								// The 10 s limit is checked before drawing, so the bar still
								// flashes on the frame that turns the flag off.
								if (!player.mpFlashing || busy) {
									g.fillRect(barX + 1, barY + 1, barWidth, 6);
								} else {
									/* 法力条闪烁10秒 */
									if (System.currentTimeMillis() - player.mpFlashStart >= 10000L) {
										player.mpFlashing = false;
									}
									// The bar is white on two of every four paints, which makes it
									// blink.
									if (Display.frameCount % 4 > 1) {
										g.setColor(16777215);
									}
									g.fillRect(barX + 1, barY + 1, barWidth, 6);
								}
							} else {
								g.fillRect(barX + 1, barY + 1, barWidth, 6);
							}
							// Three nested rectangles, dark, light and dark, form the border
							// around the 6 px fill.
							g.setColor(8402486);
							g.drawRect(barX, barY, 65, 8);
							g.setColor(16645996);
							g.drawRect(barX + 1, barY + 1, 63, 6);
							g.setColor(8402486);
							g.drawRect(barX + 2, barY + 2, 61, 4);
						}
						/* 右上角的物品数量 */
						short iconX = (short) (Display.width - 60);
						short iconY = (short) (5 + Display.lineHeight);
						Item item;
						int count;
						byte frame;
						// The first of items 0, 1 and 2 with a positive count is shown. If none
						// has one, the icon shows frame 0 with a count of 0.
						if ((item = player.getItem(0)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.get(0).iconFrame;
						} else if ((item = player.getItem(1)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.get(1).iconFrame;
						} else if ((item = player.getItem(2)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.get(2).iconFrame;
						} else {
							count = 0;
							frame = 0;
						}
						DrawUtil.drawIcon(g, IconSet.get(0), iconX, iconY, 16, 16, frame);
						String countText = new StringBuffer(" x ").append(count).toString();
						g.setColor(16711680);
						// The text is raised by half the difference between the 16 px icon and the
						// line height, which centres it on the icon.
						g.drawString(countText, iconX + 16 + 2, iconY + (16 - Display.lineHeight >> 1), 0);
						short iconY2 = (short) (iconY + 18);
						if ((item = player.getItem(3)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.get(3).iconFrame;
						} else if ((item = player.getItem(4)) != null && item.count > 0) {
							count = item.count;
							frame = ItemTable.get(4).iconFrame;
						} else {
							// With neither item 3 nor 4 in stock, frame 3 is shown with a zero
							// count.
							count = 0;
							frame = 3;
						}
						DrawUtil.drawIcon(g, IconSet.get(0), iconX, iconY2, 16, 16, frame);
						String countText2 = new StringBuffer(" x ").append(count).toString();
						g.setColor(16711680);
						g.drawString(countText2, iconX + 16 + 2, iconY2 + (16 - Display.lineHeight >> 1), 0);
						/* 首领血条 */
						if (bossEvents != null && bossEvents.size() > 0) {
							// Only the first entry of bossEvents can get a bar, and only when it
							// is flagged as a boss and active.
							Monster boss = (Monster) bossEvents.elementAt(0);
							if (boss.isBoss && boss.active) {
								g.setColor(0);
								g.fillRect(20, Display.height - 55, Display.width - 40, 10);
								g.setColor(16777215);
								g.fillRect(21, Display.height - 55 + 1, Display.width - 42, 8);
								g.setColor(4852246);
								// The fill width is (width - 44) * hp / maxHp. With a width of
								// 240, half HP gives 98 px.
								g.fillRect(22, Display.height - 55 + 2, (Display.width - 44) * boss.hp / boss.maxHp, 6);
							}
						}
						// The two corner labels are hidden in modes 25, 15 and 16.
						if (mode != 25 && mode != 15 && mode != 16) {
							g.setColor(16711680);
							g.drawString(menuLabels[0], 0, Display.height - Display.lineHeight, 0);
							g.drawString(menuLabels[1], Display.width, Display.height, 40);
						}
					} else {
						/* 上下黑边 */
						DrawUtil.resetClip(g);
						// While animating, the HUD is replaced by black bars cellX tall at the top
						// and bottom of the screen.
						g.setColor(0);
						g.fillRect(0, 0, Display.width, cellX);
						g.fillRect(0, Display.height - cellX, Display.width, cellX);
						DrawUtil.resetClip(g);
					}
					// The dialog is drawn after the HUD or the bars, so it covers them.
					drawDialog(g);
				}
				if (nameText != null) {
					/* 滚动文字 */
					short clipWidth = (short) (Display.width - (countA << 1));
					short clipHeight = (short) Display.lineHeight;
					g.setClip(countA, countB, clipWidth, clipHeight);
					g.setColor(16711680);
					// On the paint where the map id changes, the text is not drawn, but countC
					// still advances.
					currentVersion = Session.mapId;
					boolean sameMap;
					if (lastVersion == currentVersion) {
						sameMap = true;
					} else {
						lastVersion = currentVersion;
						sameMap = false;
					}
					if (sameMap) {
						// With countC at 0 the text starts just past the right edge of the clip;
						// each paint moves it 10 px left.
						g.drawString(nameText, countA + clipWidth + countC, countB, 0);
					}
					countC -= 10;
					// The text is dropped once it has fully left through the left edge. With a 200
					// px clip and 60 px of text, that happens when countC reaches -270, the 27th
					// paint.
					if (countC < 0 - (clipWidth + Display.font.stringWidth(nameText))) {
						nameText = null;
					}
					DrawUtil.resetClip(g);
				}
			}
			drawMessages(g);
			// Map coordinates are turned into screen positions by subtracting the camera, so the
			// crosshair follows debugX and debugY on the map.
			if (Display.debug) {
				g.setColor(65535);
				if (player != null) {
					g.drawString(new StringBuffer("px = ").append(player.x).toString(), 0, 70, 0);
					g.drawString(new StringBuffer("py = ").append(player.y).toString(), 0, 70 + Display.lineHeight, 0);
					g.drawString(new StringBuffer("mapId = ").append(Session.mapId).toString(), 0,
							70 + (Display.lineHeight << 1), 0);
				}
				g.setColor(16776960);
				g.drawLine(0, Display.debugY - Session.cameraY, Display.width, Display.debugY - Session.cameraY);
				g.drawLine(Display.debugX - Session.cameraX, 0, Display.debugX - Session.cameraX, Display.height);
				g.setColor(16711680);
				String xText = new StringBuffer("x = ").append(Display.debugX).toString();
				String yText = new StringBuffer("y = ").append(Display.debugY).toString();
				// The labels go on the side of the crosshair that faces the screen centre: above
				// it in the lower half and to its left in the right half, so they stay on screen.
				if (Display.debugY - Session.cameraY > Display.height / 2) {
					if (Display.debugX - Session.cameraX > Display.width / 2) {
						g.drawString(xText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(xText),
								Display.debugY - Session.cameraY - 2 - (Display.lineHeight << 1), 0);
						g.drawString(yText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(yText),
								Display.debugY - Session.cameraY - 2 - (Display.lineHeight << 1) + Display.lineHeight, 0);
					} else {
						g.drawString(xText, Display.debugX - Session.cameraX + 2,
								Display.debugY - Session.cameraY + 2 - (Display.lineHeight << 1), 0);
						g.drawString(yText, Display.debugX - Session.cameraX + 2,
								Display.debugY - Session.cameraY + 2 - (Display.lineHeight << 1) + Display.lineHeight, 0);
					}
				} else if (Display.debugX - Session.cameraX > Display.width / 2) {
					g.drawString(xText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(xText),
							Display.debugY - Session.cameraY + 2, 0);
					g.drawString(yText, Display.debugX - Session.cameraX - 2 - Display.font.stringWidth(yText),
							Display.debugY - Session.cameraY + 2 + Display.lineHeight, 0);
				} else {
					g.drawString(xText, Display.debugX - Session.cameraX + 2, Display.debugY - Session.cameraY + 2, 0);
					g.drawString(yText, Display.debugX - Session.cameraX + 2,
							Display.debugY - Session.cameraY + 2 + Display.lineHeight, 0);
				}
			}
			// These panels are drawn over the finished scene, the HUD and the messages.
			switch (mode) {
			case 2:
				drawMenu(g);
				break;
			case 10:
				drawInfoPanel(g);
				break;
			case 11: {
				/* 属性面板 */
				short panelHeight = (short) ((Display.lineHeight << 3) + 8 + 21 + 15 + 4);
				// The 167 px panel is centred, so a 240 px wide screen puts it at x = 36.
				short panelX = (short) (Display.width - 167 >> 1);
				short panelY = (short) (Display.height - panelHeight >> 1);
				boolean highlight = false;
				// The highlight flag passed to drawFrame is set only on tab 2.
				if (tabIndex == 2) {
					highlight = true;
				}
				drawFrame(g, panelX, panelY, (short) 167, panelHeight, highlight, true);
				switch (tabIndex) {
				case 0: {
					DrawUtil.resetClip(g);
					// The stats box is six lines tall for five rows, with half a line of top
					// padding from textY.
					short boxH = (short) (Display.lineHeight * 6);
					short boxTop = (short) (panelY + 21 + 5 + 4);
					int textY = boxTop + (Display.lineHeight >> 1);
					g.setColor(15371893);
					g.fillRoundRect(panelX + 20, boxTop, 126, boxH, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(panelX + 20, boxTop, 126, boxH, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(panelX + 21, boxTop + 1, 124, boxH - 2, 10, 10);
					g.setColor(16777215);
					// Each value starts 8 px after its own label's width, so values follow their
					// labels rather than sharing one column.
					g.drawString(fieldLabels[0], panelX + 28, textY, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.level).toString(),
							panelX + 36 + Display.font.stringWidth(fieldLabels[0]), textY, 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[1], panelX + 28, textY + 1 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.hp).append("/").append(player.maxHp).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[1])),
							(short) (textY + 1 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[2], panelX + 28, textY + 2 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer(String.valueOf(player.mp)).append("/").append(player.maxMp)
							.toString(), (short) (panelX + 36 + Display.font.stringWidth(fieldLabels[2])),
							(short) (textY + 2 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[3], panelX + 28, textY + 3 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.attack).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[3])),
							(short) (textY + 3 * Display.lineHeight), 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[4], panelX + 28, textY + 4 * Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.defense).toString(),
							(short) (panelX + 36 + Display.font.stringWidth(fieldLabels[4])),
							(short) (textY + 4 * Display.lineHeight), 0);
					/* 分隔线 */
					short lineY = (short) (boxTop + boxH + 4);
					short lineX = (short) (panelX + 5 - 1);
					g.setColor(6557712);
					g.fillRect(lineX, lineY, 159, 5);
					g.setColor(8402486);
					g.fillRect(lineX + 1, lineY + 1, 159 - 2, 3);
					// The last two rows sit under the separator, with values 4 px after each
					// label.
					short lowerY = (short) (panelY + 21 + boxH + 8 + 10 + 2);
					g.setColor(16777215);
					g.drawString(fieldLabels[5], panelX + 12, lowerY, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer(String.valueOf(player.exp)).append("/").append(player.maxExp)
							.toString(), (short) (panelX + 12 + Display.font.stringWidth(fieldLabels[5]) + 4),
							lowerY, 0);
					g.setColor(16777215);
					g.drawString(fieldLabels[6], panelX + 12, lowerY + Display.lineHeight, 0);
					g.setColor(9914440);
					g.drawString(new StringBuffer().append(player.getSummaryValue()).toString(),
							(short) (panelX + 12 + Display.font.stringWidth(fieldLabels[6]) + 4),
							(short) (lowerY + Display.lineHeight), 0);
					DrawUtil.resetClip(g);
					break;
				}
				case 1:
					drawSkillTab(g, panelX, panelY, (short) 167);
					break;
				case 2: {
					/* 背包 */
					short listX = (short) (panelX + 12);
					// The list height is the panel height minus 65, and rows of 19 px fill it.
					// With 16 px lines that is 111 px, so 5 rows and a frame 103 px tall.
					short listY = (short) (panelY + 21 + 5 + 3);
					short listHeight = (short) (panelHeight - 21 - 10 - 20 - 6 - 8);
					short rows = (short) (listHeight / 19);
					short frameHeight = (short) (rows * 19 + 8);
					g.setColor(15371893);
					g.fillRoundRect(listX, listY, 132, frameHeight, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(listX, listY, 132, frameHeight, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(listX + 1, listY + 1, 130, frameHeight - 2, 10, 10);
					// Only bags[1] is listed on this tab, and the item at selectedIndex plus
					// cursorIndex is the highlighted one.
					drawItemList(g, player.bags[1], selectedIndex, rows, cursorIndex, listX, listY + 4, 132,
							frameHeight, 16);
					if (player.bags[1] != null && player.bags[1].size() >= 0) {
						drawScrollBar(g, listX + 132 + 4, listY + 3, cursorIndex, rows, player.bags[1].size(), 5,
								frameHeight - 6);
					}
					if (actionMode == 1) {
						// The popup's y follows the highlighted row through selectedIndex alone,
						// because that index is already relative to the visible window.
						drawPopup(g, actionLabels, actionIndex, listX + 66, listY + 4 + 19 * selectedIndex);
					}
					drawMessages(g);
					break;
				}
				case 3: {
					/* 任务 */
					short listX = (short) (panelX + 12);
					short listY = (short) (panelY + 21 + 5 + 3);
					short innerHeight = (short) (panelHeight - 21 - 10 - 6 - 3);
					// The quest list box fits four rows of listRowImage plus 14 px, and the detail
					// box takes the height that remains below it.
					short listHeight = (short) ((Images.listRowImage.getHeight() << 2) + 4 + 10);
					g.setColor(15371893);
					g.fillRoundRect(listX, listY, 132, listHeight, 10, 10);
					g.setColor(8402486);
					g.drawRoundRect(listX, listY, 132, listHeight, 10, 10);
					g.setColor(16777215);
					g.drawRoundRect(listX + 1, listY + 1, 130, listHeight - 2, 10, 10);
					short detailHeight = (short) (innerHeight - 3 - listHeight);
					g.setColor(15371893);
					g.fillRoundRect(listX + 2, listY + listHeight + 3, 97, detailHeight, 10, 10);
					if (QuestBook.entries != null && QuestBook.entries.length >= 0) {
						drawEntries(g, QuestBook.entries, selectedIndex, 4, cursorIndex, listX, listY, 132,
								Images.listRowImage.getHeight());
						// The window row plus the scroll offset gives the quest entry shown in the
						// detail box.
						int index = selectedIndex + cursorIndex;
						String[] titleLines = DrawUtil.wrapText(QuestBook.getTitle(QuestBook.entries[index].typeId),
								Display.font, 87);
						byte typeId = QuestBook.entries[index].typeId;
						// A negative typeId shows an empty detail text instead of indexing
						// QuestBook.details.
						String[] detailLines = DrawUtil.wrapText(typeId < 0 ? "" : QuestBook.details[typeId],
								Display.font, 87);
						// Whole lines that fit go in lineCount; half of the leftover pixels is
						// added on top to centre the block, and the details get the lines the
						// title leaves.
						short lineCount = (short) (detailHeight / Display.lineHeight);
						short padding = (short) (detailHeight % Display.lineHeight);
						drawTextBlock(g, titleLines, listX + 2 + 5, listY + listHeight + 3 + (padding >> 1), 87,
								lineCount * Display.lineHeight);
						drawTextBlock(g, detailLines, listX + 2 + 5,
								listY + listHeight + 3 + Display.lineHeight * titleLines.length + (padding >> 1), 87,
								(lineCount - titleLines.length) * Display.lineHeight);
						drawScrollBar(g, listX + 132 + 4, listY + 3, cursorIndex, 4, QuestBook.entries.length, 5,
								listHeight - 6);
					}
					break;
				}
				case 4:
					drawOptionsTab(g, panelX, panelY, (short) 167, panelHeight);
					break;
				default:
					break;
				}
				break;
			}
			case 12:
				drawChoiceList(g);
				break;
			case 13:
				g.setColor(16776960);
				g.drawString("\u8bf7\u7a0d\u7b49...", Display.width >> 1, Display.height >> 1, 17);
				break;
			case 17:
				StoryScreen.paint(g);
				break;
			case 18:
				drawStore(g);
				break;
			case 24: {
				/* 物品列表及说明 */
				short panelHeight = (short) ((Display.lineHeight << 3) + 8 + 21 + 15 + 4);
				short panelX = (short) ((Display.width - 167) / 2);
				short panelY = (short) (Display.height - panelHeight >> 1);
				// Same geometry as tab 2 of mode 11, but the list box is two lines shorter so a
				// description box fits below it.
				drawPanelFrame(g, panelX, panelY, (short) 167, panelHeight);
				short listX = (short) (panelX + 12);
				short listY = (short) (panelY + 21 + 5 + 3);
				short listHeight = (short) (panelHeight - 21 - 10 - 20 - 6 - 8);
				short rows = (short) (listHeight / 19);
				short frameHeight = (short) (rows * 19 + 8);
				g.setColor(15371893);
				g.fillRoundRect(listX, listY, 132, frameHeight - (Display.lineHeight << 1), 10, 10);
				g.setColor(8402486);
				g.drawRoundRect(listX, listY, 132, frameHeight - (Display.lineHeight << 1), 10, 10);
				g.setColor(16777215);
				g.drawRoundRect(listX + 1, listY + 1, 130, frameHeight - (Display.lineHeight << 1) - 2, 10, 10);
				g.setColor(15371893);
				g.fillRoundRect(listX, listY + frameHeight - (Display.lineHeight << 1) + 4, 132,
						(Display.lineHeight << 1) + 4, 10, 10);
				// The item is fetched before the null check on itemLists below, so itemLists must
				// already be set in this mode.
				Item item = (Item) itemLists[listIndex].elementAt(selectedIndex + cursorIndex);
				byte type = (byte) item.typeId;
				String description;
				if (type < 0) {
					description = "";
				} else {
					// Type ids from 12 upward move down one slot, so the descriptions table has no
					// entry for 12; type 13 reads descriptions[12].
					if (type >= 12) {
						type--;
					}
					description = ItemTable.descriptions[type];
				}
				String[] lines = DrawUtil.wrapText(description, Display.font, 117);
				// (2 * lineHeight + 4) / lineHeight is 2 for any line height above 4, so the box
				// shows two wrapped lines.
				short lineCount = (short) (((Display.lineHeight << 1) + 4) / Display.lineHeight);
				g.setColor(16777215);
				drawTextBlock(g, lines, listX + 4, listY + frameHeight - (Display.lineHeight << 1) + 6, 132,
						lineCount * Display.lineHeight);
				if (itemLists != null && itemLists[listIndex].size() >= 0) {
					// Two rows are taken from the visible count to make room for the description
					// box, so paging and the scroll bar use rows - 2.
					drawItemList(g, itemLists[listIndex], selectedIndex, rows - 2, cursorIndex, listX, listY + 4, 132,
							frameHeight, 16);
					drawScrollBar(g, listX + 132 + 4, listY + 3, cursorIndex, rows - 2, itemLists[listIndex].size(), 5,
							frameHeight - 6 - (Display.lineHeight << 1) - 4);
					drawItemCursor(g);
				}
				drawMessages(g);
				break;
			}
			case 26:
				drawRecordPanel(g);
				break;
			case 29:
				SubScreen.paint(g);
				break;
			case 30:
				drawExtraPanel(g);
				break;
			default:
				break;
			}
			break;
		}
		// Runs after every mode, including the credits and the revive prompt, so the transition
		// covers the whole frame.
		drawTransition(g);
	}
}
