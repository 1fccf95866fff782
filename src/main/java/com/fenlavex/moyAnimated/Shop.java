/*
 * Runs the character's wardrobe screen. Each category button steps its category through its item
 * list and applies the choice to the character skeleton or the pet at once. The matching buy
 * button either commits the shown item, opens a coin purchase prompt, or opens a share prompt. The
 * "Orig" fields hold the committed look, which update() restores through setOrig(false) when the
 * shop closes, while the wardrobe list records owned type/index/color triples that save() and
 * load() keep in Preferences. Each frame, update() routes the touch either to the shop buttons or
 * to whichever prompt is open, and draw() shows one status badge per category.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class Shop {
	/**
	 * Category ids. They are stored as the first field of each wardrobe entry and index COSTS, so
	 * their values must match the order of the rows in COSTS.
	 */
	static final int PUPILS = 0, SHIRT = 1, GLASSES = 2, HAT = 3, SKIN = 4, PET = 5;
	/**
	 * Parallel tables per category, indexed by item number: the coin price and the minimum
	 * game.level needed. SHIRT_COST has 27 entries, so shirts run 0..26 before wrapping to -1. The
	 * zero-cost shirts 20 and 21 and hats 12 and 13 are the SHARE_SHIRT and SHARE_HAT items, which
	 * the select and draw code routes to sharing before any price is used.
	 */
	protected static final int[] SHIRT_COST = {200, 350, 700, 1400, 1650, 1900, 2000, 1750, 1650, 1800, 1850, 2400, 1500, 1500, 1500, 1500, 2250, 3000, 3500, 3500, 0, 0, 4000, 3000, 3000, 3000, 4000}, 
			PUPILS_COST = {0, 500, 550, 600, 700, 650, 1000}, GLASSES_COST = {450, 600, 550, 1250, 1750, 1100, 2000, 2500, 3000}, HAT_COST = {450, 700, 900, 1150, 850, 1400, 1600, 1500, 1900, 1750, 2250, 3000, 0, 0, 3000}, 
			SKIN_COST = {0, 1000, 1000, 1000}, PET_COST = {400, 1000, 3000}, SHIRT_LEVEL = {1, 2, 3, 4, 5, 6, 7, 8, 9, 8, 10, 10, 11, 12, 13, 13, 15, 16, 17, 17, 0, 0, 18, 19, 20, 21, 22}, PUPILS_LEVEL = {0, 1, 2, 3, 5, 8, 10}, 
			GLASSES_LEVEL = {2, 3, 4, 5, 8, 10, 12, 14, 16}, HAT_LEVEL = {2, 4, 5, 6, 8, 10, 12, 12, 13, 14, 15, 17, 0, 0, 19}, SKIN_LEVEL = {0, 2, 4, 6}, PET_LEVEL = {0, 4, 8};
	
	/**
	 * Row order follows the category ids, so COSTS[HAT][5] is HAT_COST[5].
	 */
	protected static final int[][] COSTS = new int[][]{PUPILS_COST, SHIRT_COST, GLASSES_COST, HAT_COST, SKIN_COST, PET_COST};
	/**
	 * RGB tints scaled to 0..1 for slot colors.
	 */
	protected static final float[] C0 = new float[]{ 104f / 255f, 79f / 255f,  43f / 255f};
	protected static final float[] C1 = new float[]{ 77f / 255f, 77f / 255f,  77f / 255f};
	protected static final float[] C2 = new float[]{ 130f / 255f, 179f / 255f, 149f / 255f};
	protected static final float[] C3 = new float[]{ 240f / 255f, 226f / 255f, 142f / 255f};
	protected static final float[] C4 = new float[]{ 214f / 255f, 172f / 255f, 227f / 255f};
	protected static final float[] C5 = new float[]{ 117f / 255f, 54f / 255f,  124f / 255f};
	protected static final float[] C6 = new float[]{ 187f / 255f, 226f / 255f, 221f / 255f};
	protected static final float[] C7 = new float[]{ 168f / 255f, 73f / 255f,  65f / 255f};
	protected static final float[] C8 = new float[]{ 74f / 255f,  117f / 255f, 181f / 255f};
	protected static final float[] C9 = new float[]{ 252f / 255f, 161f / 255f, 109f / 255f};
	/**
	 * Color indices 0..9 select a row here, and the color buttons wrap from 9 back to 0.
	 */
	protected static final float[][] COLORS = new float[][] {C0, C1, C2, C3, C4, C5, 
		C6, C7, C8, C9};
	/**
	 * Item indices whose attachment can be tinted. When the shown item is listed, the change
	 * methods turn on that category's color button and apply its stored color.
	 */
	protected static final int[] whiteHats = {3, 4, 5, 6}; protected static final int[] whiteGlasses = {2, 5}; protected static final int[] whiteShirts = {};
	
	/**
	 * Radius for every button hit area. The prompt buttons use RAD + 5.
	 */
	protected static final float RAD = 30;
	Game game;
	SpriteBatch batch;
	Assets assets;
	Moy moy;
	
	/**
	 * For shirt, glasses, hat and pet, -1 means nothing worn. Skin and pupils have no empty
	 * choice, and index 0 is their free default.
	 */
	int shirt = -1, glasses = -1, hat = -1, pet = -1, skin, pupils;
	int shirtColor, glassesColor, hatColor;
	/**
	 * The committed selection. draw marks an item active only when the shown item and color both
	 * equal these, and closing the shop restores them.
	 */
	int shirtOrig, glassesOrig, hatOrig, skinOrig, pupilsOrig, petOrig;
	int shirtColorOrig, hatColorOrig, glassesColorOrig;
	
	/**
	 * Items that are unlocked by accepting the share prompt, not by paying.
	 */
	int[] SHARE_SHIRT = {20, 21}, SHARE_HAT = {12, 13};
	boolean showColorShirt, showColorGlasses, showColorHats;
	
	/**
	 * Category buttons. A tap steps to the next item.
	 */
	Circle shirtCirc = new Circle(210,188,RAD), glassesCirc = new Circle(106, 353, RAD), hatCirc = new Circle(267, 496, RAD), pupilsCirc = new Circle(375, 353, RAD),
			skinCirc = new Circle(380,188,RAD), petCirc = new Circle(40, 188, RAD);
	
	/**
	 * Color and buy buttons sit one diameter (60) to either side of their category button. For
	 * example, the shirt at x 210 gets its color button at 150 and its buy button at 270, and
	 * glasses are offset vertically to 413 and 293.
	 */
	Circle shirtColorCirc = new Circle(shirtCirc.x - RAD*2, shirtCirc.y, RAD), shirtBuyCirc = new Circle(shirtCirc.x + RAD*2, shirtCirc.y, RAD),
			glassesColorCirc = new Circle(glassesCirc.x, glassesCirc.y + RAD*2, RAD), glassesBuyCirc = new Circle(glassesCirc.x, glassesCirc.y - RAD*2, RAD),
			hatColorCirc = new Circle(hatCirc.x - RAD*2, hatCirc.y, RAD), hatBuyCirc = new Circle(hatCirc.x + RAD*2, hatCirc.y, RAD),
			pupilsBuyCirc = new Circle(pupilsCirc.x, pupilsCirc.y - RAD*2, RAD), skinBuyCirc = new Circle(skinCirc.x + RAD*2, skinCirc.y, RAD),
			petBuyCirc = new Circle(petCirc.x + RAD*2, petCirc.y, RAD);
	
	Circle acceptCirc = new Circle(310, 310, RAD + 5), denyCirc = new Circle(170, 310, RAD + 5);
	
	/**
	 * justTouched is copied from game.m once per frame in update.
	 */
	boolean active, justTouched, promptPurchase, promptShare;
	/**
	 * Pending prompt details: the purchase fields are read by updatePromptPurchase, and the share
	 * fields by updatePromptShare.
	 */
	int purchaseCost, purchaseType, shareType, shareItem;
	
	float x, y, delta;
	
	ArrayList<int[]> wardrobe = new ArrayList<int[]>(); // ITEM TYPE, INDEX, COLOR
	  
	Preferences prefs;
	/**
	 * Takes the batch, assets and preferences from game and loads the saved look immediately, so
	 * moy's skeleton and game.pet must already exist.
	 */
	Shop(Game game, Moy moy) {
		this.game = game;
		batch = game.b;
		assets = game.a;
		this.moy = moy;
		prefs = game.prefs;
		load();
	}
	/**
	 * Writes current selections and every wardrobe entry as "type,index,color" under keys
	 * wardrobe0..wardrobeN-1. It does not flush and does not store the Orig fields.
	 */
	void save() {
		prefs.putInteger("shirt", shirt);
		prefs.putInteger("hat", hat);
		prefs.putInteger("glasses", glasses);
		prefs.putInteger("pupils", pupils);

		prefs.putInteger("shirtColor", shirtColor);
		prefs.putInteger("glassesColor", glassesColor);
		prefs.putInteger("hatColor", hatColor);
		prefs.putInteger("pet", pet);
		prefs.putInteger("skin", skin);
		
		prefs.putInteger("wardrobeSize", wardrobe.size());
		for (int i = 0; i < wardrobe.size(); i++) 
			prefs.putString("wardrobe" + i, wardrobe.get(i)[0] + "," + wardrobe.get(i)[1] + "," + wardrobe.get(i)[2]);
	}
	/**
	 * Resets the skin, skeleton slots and pet to defaults first, so a missing save leaves the
	 * default look. The "shirt" key acts as the marker that a full save exists. The change calls
	 * then rebuild attachments and tint flags from the loaded indices.
	 */
	void load() {
		changeSkin(0);
		moy.moySkel.setSlotsToSetupPose();
		game.pet.setSkin(0);
		game.pet.skel.setSlotsToSetupPose();
		if (prefs.contains("shirt")) {
			shirt = prefs.getInteger("shirt");
			hat = prefs.getInteger("hat");
			glasses = prefs.getInteger("glasses");
			pupils = prefs.getInteger("pupils");
			
			shirtColor = prefs.getInteger("shirtColor");
			glassesColor = prefs.getInteger("glassesColor");
			hatColor = prefs.getInteger("hatColor");
			skin = prefs.getInteger("skin");
			changeShirt(shirt);
			changeGlasses(glasses);
			changePupils(pupils);
			changeHat(hat);
			changeSkin(skin);
			// Pet has its own presence check, and without the key it keeps its current value,
			// initially -1.
			if (prefs.contains("pet")) pet = prefs.getInteger("pet");
			for (int i = 0; i < prefs.getInteger("wardrobeSize"); i++) {
				// For example, "3,5,2" becomes addItem(HAT, 5, 2): hat 5 in color 2.
				String[] item = prefs.getString("wardrobe" + i).split(",");
				addItem(Integer.parseInt(item[0]), Integer.parseInt(item[1]), Integer.parseInt(item[2]));
			}
		} 
		game.pet.setSkin(pet);
	}
	/**
	 * Appends without checking for repeats. itemAvailable only needs one match.
	 */
	void addItem(int type, int index, int color) {
		int[] item = {type, index, color};
		wardrobe.add(item);
	}
	/**
	 * Color is part of the match, so an owned item in another color counts as not owned. Pupils,
	 * skin and pet are always stored and looked up with color 0.
	 */
	boolean itemAvailable(int type, int index, int color) {
		for (int[] item : wardrobe) {
			if (item[0] == type && item[1] == index && item[2] == color) return true;
		}
		return false;
	}
	/**
	 * Only a tap resolves the prompt. Accept needs enough coins, so with too few coins an accept
	 * tap falls through to the deny test and the prompt stays open. A tap outside both buttons
	 * also leaves it open. For example, 500 coins and a cost of 450 leave 50.
	 */
	void updatePromptPurchase() {
		if (!promptPurchase) return;
		if (game.m.justTouched) {
			if (game.coins >= purchaseCost && acceptCirc.contains(game.x, game.y)) {
				game.coins -= purchaseCost;
				game.playSound(assets.buy_itemS, 0.6f);
				promptPurchase = false;
				// The bought item is recorded with its current color and also committed, so
				// closing the shop keeps it on.
				switch (purchaseType) {
				case SHIRT:
					addItem(SHIRT, shirt, shirtColor);
					shirtOrig = shirt;
					shirtColorOrig = shirtColor;
					break;
				case GLASSES:
					addItem(GLASSES, glasses, glassesColor);
					glassesOrig = glasses;
					glassesColorOrig = glassesColor;
					break;
				case HAT:
					addItem(HAT, hat, hatColor);
					hatOrig = hat;
					hatColorOrig = hatColor;
					break;
				case PUPILS:
					addItem(PUPILS, pupils, 0);
					pupilsOrig = pupils;
					break;
				case SKIN:
					addItem(SKIN, skin, 0);
					skinOrig = skin;
					break;
				case PET:
					addItem(PET, pet, 0);
					petOrig = pet;
					break;
				}
			} else if (denyCirc.contains(game.x, game.y)) {
				promptPurchase = false;
			}
		}
	}
	/**
	 * Caches the touch position and flag for this frame before routing the input.
	 */
	void update(float delta) {
		x = game.x;
		y = game.y;
		justTouched = game.m.justTouched;
		// While a prompt is open, it alone takes the touches: the items stay as the prompt shows,
		// and the tap that answers it can't also close the shop.
		if (!promptPurchase && !promptShare) updateShopping();
		updatePromptPurchase();
		updatePromptShare();
	}
	/**
	 * The else-if chain handles one button per tap, with the first match winning. The close area
	 * is tested first, and closing reverts to the committed look. Passing -2 to a change method
	 * means step to the next item.
	 */
	void updateShopping() {
		if (justTouched) {
			if (game.shopBound.contains(x, y)) { // if we close the shop
				active = false;
				game.targetAlpha[Game.A_ARROWS] = 1;
				game.targetAlpha[Game.A_SHOPPING] = 0;
				setOrig(false);
			} else if (shirtCirc.contains(x, y)) {
				changeShirt(-2);
			} else if (pupilsCirc.contains(x, y)) {
				changePupils(-2);
			} else if (hatCirc.contains(x, y)) {
				changeHat(-2);
			} else if (glassesCirc.contains(x, y)) {
				changeGlasses(-2);
			} else if (petCirc.contains(x, y)) {
				changePet(-2);
			} else if (glassesBuyCirc.contains(x, y)) {
				selectGlasses();
			} else if (shirtBuyCirc.contains(x, y)) {
				selectShirt();
			} else if (hatBuyCirc.contains(x, y)) {
				selectHat();
			} else if (petBuyCirc.contains(x, y)) {
				selectPet();
			} else if (pupilsBuyCirc.contains(x, y)) {
				selectPupils();
			} else if (skinCirc.contains(x, y)) {
				changeSkin(-2);
			} else if (skinBuyCirc.contains(x, y)) {
				selectSkin();
			} else if (showColorHats && hatColorCirc.contains(x, y)) {
				// Example: color 9 becomes 10, which reaches COLORS.length and wraps to 0.
				hatColor++; 
				if (hatColor >= COLORS.length) hatColor = 0;
				setAttachmentColor("Hat", hatColor);
			} else if (showColorGlasses && glassesColorCirc.contains(x, y)) {
				glassesColor++;
				if (glassesColor >= COLORS.length) glassesColor = 0;
				setAttachmentColor("Glasses", glassesColor);
			} else if (showColorShirt && shirtColorCirc.contains(x, y)) {
				shirtColor++;
				if (shirtColor >= COLORS.length) shirtColor = 0;
				setAttachmentColor("Clothes", glassesColor);
			} 
		}
	}
	/**
	 * Skipped while the shop is fully faded out. Every icon is centered using the size of
	 * shopIconR[0]. The batch color is reset to opaque at the end so later draws are not faded.
	 */
	void draw() {
		if (game.alpha[Game.A_SHOPPING] == 0) return;
		batch.setColor(1, 1, 1, game.alpha[Game.A_SHOPPING]);
		
		batch.draw(assets.shopIconR[3], pupilsCirc.x - assets.w(assets.shopIconR[0])/2f, pupilsCirc.y - assets.h(assets.shopIconR[0])/2f);
		drawShopSelect(pupilsBuyCirc, PUPILS, pupils, pupilsOrig, 0, 0, PUPILS_COST, PUPILS_LEVEL);
		
		batch.draw(assets.shopIconR[2], shirtCirc.x - assets.w(assets.shopIconR[0])/2f, shirtCirc.y - assets.h(assets.shopIconR[0])/2f);
		drawShopSelect(shirtBuyCirc, SHIRT, shirt, shirtOrig, shirtColor, shirtColorOrig, SHIRT_COST, SHIRT_LEVEL);
		
		batch.draw(assets.shopIconR[1], hatCirc.x - assets.w(assets.shopIconR[0])/2f, hatCirc.y - assets.h(assets.shopIconR[0])/2f);
		if (showColorHats) batch.draw(assets.shopColorR, hatColorCirc.x - assets.w(assets.shopColorR)/2f, hatColorCirc.y - assets.h(assets.shopColorR)/2f);
		drawShopSelect(hatBuyCirc, HAT, hat, hatOrig, hatColor, hatColorOrig, HAT_COST, HAT_LEVEL);
		
		batch.draw(assets.shopIconR[0], glassesCirc.x - assets.w(assets.shopIconR[0])/2f, glassesCirc.y - assets.h(assets.shopIconR[0])/2f);
		if (showColorGlasses) batch.draw(assets.shopColorR, glassesColorCirc.x - assets.w(assets.shopColorR)/2f, glassesColorCirc.y - assets.h(assets.shopColorR)/2f);
		drawShopSelect(glassesBuyCirc, GLASSES, glasses, glassesOrig, glassesColor, glassesColorOrig, GLASSES_COST, GLASSES_LEVEL);
		
		batch.draw(assets.shopIconR[4], skinCirc.x - assets.w(assets.shopIconR[0])/2f, skinCirc.y - assets.h(assets.shopIconR[0])/2f);
		drawShopSelect(skinBuyCirc, SKIN, skin, skinOrig, 0, 0, SKIN_COST, SKIN_LEVEL);
		
		batch.draw(assets.shopIconR[5], petCirc.x - assets.w(assets.shopIconR[0])/2f, petCirc.y - assets.h(assets.shopIconR[0])/2f);
		drawShopSelect(petBuyCirc, PET, pet, petOrig, 0, 0, PET_COST, PET_LEVEL);
		
		batch.setColor(1, 1, 1, 1);
	}
	/**
	 * Dims the whole 480x800 screen. Accept is drawn half transparent exactly when coins are below
	 * the cost, the same test updatePromptPurchase uses to refuse. The price is centered in a
	 * 460-wide box.
	 */
	void drawPromptPurchase() {
		batch.draw(assets.blackR, 0, 0, 480, 800);
		batch.draw(assets.buyBkR, 240 - assets.w(assets.buyBkR)/2f, 360);
		if (game.coins < purchaseCost) batch.setColor(1, 1, 1, 0.5f);
		batch.draw(assets.buyAcceptR, acceptCirc.x - assets.w(assets.buyAcceptR)/2f, acceptCirc.y - assets.h(assets.buyAcceptR)/2f);
		batch.setColor(1, 1, 1, 1);
		batch.draw(assets.buyDenyR, denyCirc.x - assets.w(assets.buyDenyR)/2f, denyCirc.y - assets.h(assets.buyDenyR)/2f);
		assets.font.getData().setScale(0.45f);
		assets.font.draw(batch, Integer.toString(purchaseCost), 0, 413, 460, Align.center, false);
	}
	/**
	 * Does nothing unless the "sharing" key exists. It reads the offered type and item back from
	 * preferences, adds the item in the category's current color, and commits and applies it.
	 */
	void unlockShareItem() {
		if (!game.prefs.contains("sharing")) return;
		int shareType = game.prefs.getInteger("shareType");
		int shareItem = game.prefs.getInteger("shareItem");
		switch (shareType) {
		case HAT:
			addItem(HAT, shareItem, hatColor);
			hat = shareItem;
			hatOrig = shareItem;
			hatColorOrig = hatColor;
			changeHat(shareItem);
			break;
		case SHIRT:
			addItem(SHIRT, shareItem, shirtColor);
			shirt = shareItem;
			shirtOrig = shareItem;
			shirtColorOrig = shirtColor;
			changeShirt(shareItem);
			break;
		}
	}
	/**
	 * Accept and deny both close the prompt and call loadShare(false), reversing the
	 * loadShare(true) made when the prompt opened.
	 */
	void updatePromptShare() {
		if (!promptShare) return;
		if (game.m.justTouched) {
			// Accept persists which item was offered, flushed right away, and unlocks it.
			if (game.promptAccept.contains(game.x, game.y)) {
				promptShare = false;
				game.prefs.putInteger("shareType", shareType);
				game.prefs.putInteger("shareItem", shareItem);
				game.prefs.putBoolean("sharing", true);
				game.prefs.flush();
				assets.loadShare(false);
				unlockShareItem();
			} else if (game.promptDeny.contains(game.x, game.y)) {
				promptShare = false;
				assets.loadShare(false);
			}
		}
	}
	/**
	 * The owned test comes before the -1 test, and both come before the level lookup, because
	 * GLASSES_LEVEL[-1] would be out of range. A locked item, below the required level, does
	 * nothing.
	 */
	void selectGlasses() {
		if (itemAvailable(GLASSES, glasses, glassesColor) || glasses == -1) {
			glassesOrig = glasses;
			glassesColorOrig = glassesColor;
		} else if (game.level >= GLASSES_LEVEL[glasses]) {
			promptPurchase = true;
			purchaseType = GLASSES;
			purchaseCost = GLASSES_COST[glasses];
		}
	}
	/**
	 * Share items open the share prompt whatever the level. Other unowned items open a purchase
	 * only when game.level is high enough. Owned items and -1 are committed.
	 */
	void selectHat() {
		if (!itemAvailable(HAT, hat, hatColor) && hat != -1) {
			if (isIndexOf(SHARE_HAT, hat)) {
				assets.loadShare(true);
				promptShare = true;
				shareType = HAT;
				shareItem = hat;
			} else if (game.level >= HAT_LEVEL[hat]) {
				promptPurchase = true;
				purchaseType = HAT;
				purchaseCost = HAT_COST[hat];
			}
		} else {
			hatOrig = hat;
			hatColorOrig = hatColor;
		}
	}
	/**
	 * Same rule as glasses: an owned pet or no pet (-1) is committed, and otherwise a purchase is
	 * offered once the level allows.
	 */
	void selectPet() {
		 if (itemAvailable(PET, pet, 0) || pet == -1) {
			petOrig = pet;
		} else if (game.level >= PET_LEVEL[pet]) {
			promptPurchase = true;
			purchaseType = PET;
			purchaseCost = PET_COST[pet];
		}
	}
	void selectShirt() {
		if (!itemAvailable(SHIRT, shirt, shirtColor) && shirt != -1) {
			if (isIndexOf(SHARE_SHIRT, shirt)) {
				assets.loadShare(true);
				promptShare = true;
				shareType = SHIRT;
				shareItem = shirt;
			} else if (game.level >= SHIRT_LEVEL[shirt]) {
				promptPurchase = true;
				purchaseType = SHIRT;
				purchaseCost = SHIRT_COST[shirt];
			}
		} else {
			shirtOrig = shirt;
			shirtColorOrig = shirtColor;
		}
	}
	/**
	 * Skin 0 is the free default and is committed without needing a wardrobe entry.
	 */
	void selectSkin() {
		if (itemAvailable(SKIN, skin, 0) || skin == 0) {
			skinOrig = skin;
		} else if (game.level >= SKIN_LEVEL[skin]) {
			promptPurchase = true;
			purchaseType = SKIN;
			purchaseCost = SKIN_COST[skin];
		}
	}
	/**
	 * Pupils 0 is free, like skin 0.
	 */
	void selectPupils() {
		if (itemAvailable(PUPILS, pupils, 0) || pupils == 0) {
			pupilsOrig = pupils;
		} else if (game.level >= PUPILS_LEVEL[pupils]) {
			promptPurchase = true;
			purchaseType = PUPILS;
			purchaseCost = PUPILS_COST[pupils];
		}
	}
	/**
	 * With true, commits the shown look and moves the pet into the current room. With false,
	 * restores colors before calling the change methods, because those methods apply the stored
	 * color to tintable items.
	 */
	void setOrig(boolean save) {
		if (save) {
			shirtOrig = shirt;
			shirtColorOrig = shirtColor;
			glassesOrig = glasses;
			hatOrig = hat;
			pupilsOrig = pupils;
			glassesColorOrig = glassesColor;
			hatColorOrig = hatColor;
			skinOrig = skin;
			petOrig = pet;
			game.pet.setToCurrentRoom();
		} else {
			shirtColor = shirtColorOrig;
			glassesColor = glassesColorOrig;
			hatColor = hatColorOrig;
			changeSkin(skinOrig);
			changeShirt(shirtOrig);
			changeGlasses(glassesOrig);
			changePupils(pupilsOrig);
			changeHat(hatOrig);
			changePet(petOrig);
		}
	}
	/**
	 * Chooses one badge by priority: committed (select plus active), free or empty, level-locked
	 * with the required level written on it, owned, shareable, or buyable. Buyable uses a normal
	 * or "expensive" background depending on coins. For example, hat 5 below level 10 shows locked
	 * with "10" even if it is owned.
	 */
	void drawShopSelect(Circle circ, int type, int item, int orig, int color, int origColor, int[] costs, int[] levels) {
		if (item == orig && color == origColor) {
			batch.draw(assets.shopSelectR, circ.x - assets.w(assets.shopSelectR)/2f, circ.y - assets.h(assets.shopSelectR)/2f);
			batch.draw(assets.shopActiveR, circ.x - assets.w(assets.shopActiveR)/2f, circ.y - assets.h(assets.shopActiveR)/2f);
		} else if (item == -1 || (type == PUPILS && item == 0) || (type == SKIN && item == 0)) {
			batch.draw(assets.shopSelectR, circ.x - assets.w(assets.shopSelectR)/2f, circ.y - assets.h(assets.shopSelectR)/2f);
		} else if (game.level < levels[item]) {
			batch.draw(assets.shopLockedR, circ.x - assets.w(assets.shopLockedR)/2f, circ.y - assets.h(assets.shopLockedR)/2f);
			assets.font.getData().setScale(0.27f);
			assets.font.setColor(157f/255f, 137f/255f, 55f/255f, 1);
			// The required level is centered in a 100-wide box around the button.
			assets.font.draw(batch, Integer.toString(levels[item]), circ.x - 50, circ.y + 13, 100, Align.center, false);
			assets.font.setColor(1, 1, 1, 1);
		} else if (itemAvailable(type, item, color)) {
			batch.draw(assets.shopSelectR, circ.x - assets.w(assets.shopSelectR)/2f, circ.y - assets.h(assets.shopSelectR)/2f);
		} else if (type == SHIRT && isIndexOf(SHARE_SHIRT, item) || (type == HAT && isIndexOf(SHARE_HAT, item))) {
			batch.draw(assets.shopShareR, circ.x - assets.w(assets.shopShareR)/2f, circ.y - assets.h(assets.shopShareR)/2f);
		} else {
			if (game.coins >= COSTS[type][item]) {
				batch.draw(assets.shopSelectR, circ.x - assets.w(assets.shopSelectR)/2f, circ.y - assets.h(assets.shopSelectR)/2f);
			} else {
				batch.draw(assets.shopExpensiveR, circ.x - assets.w(assets.shopExpensiveR)/2f, circ.y - assets.h(assets.shopExpensiveR)/2f);
			}
			batch.draw(assets.shopBuyR, circ.x - assets.w(assets.shopBuyR)/2f, circ.y - assets.h(assets.shopBuyR)/2f);
		}
	}
	/**
	 * Linear membership test. An empty array always gives false.
	 */
	boolean isIndexOf(int[] arr, int find) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == find) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Color -1 resets the slot to untinted white. Otherwise it uses the RGB row from COLORS at
	 * full alpha.
	 */
	void setAttachmentColor(String slot, int color) {
		if (color == -1) {
			moy.moySkel.findSlot(slot).getColor().set(1, 1, 1, 1);
		} else {
			moy.moySkel.findSlot(slot).getColor().set(COLORS[color][0], COLORS[color][1], COLORS[color][2], 1);
		}
	}
	/**
	 * An index above -2 is applied as given, including -1. With -2 the shirt steps forward and
	 * wraps from 26 to -1, then to 0 on the next step.
	 */
	void changeShirt(int index) {
		if (index > -2) shirt = index;
		else {
			shirt++;
			if (shirt >= SHIRT_COST.length) shirt = -1;
		}
		moy.moySkel.findSlot("Clothes").setAttachment(moy.moySkel.getAttachment("Clothes", "clothes_" + shirt));
		if (isIndexOf(whiteShirts, shirt)) {
			showColorShirt = true;
			setAttachmentColor("Clothes", shirtColor);
		} else {
			showColorShirt = false;
			setAttachmentColor("Clothes", -1);
		}
	}
	/**
	 * Wraps from 6 back to 0, not -1, because pupils have no empty choice.
	 */
	void changePupils(int index) {
		if (index > -2) pupils = index;
		else {
			pupils++;
			if (pupils >= PUPILS_COST.length) pupils = 0;
		}
		moy.moySkel.findSlot("Pupils").setAttachment(moy.moySkel.getAttachment("Pupils", "pupils_" + pupils));
	}
	/**
	 * Swaps the whole skeleton skin "body0".."body3" instead of one slot attachment.
	 */
	void changeSkin(int index) {
		if (index > -2) skin = index;
		else {
			skin++;
			if (skin >= SKIN_COST.length) skin = 0;
		}
		moy.moySkel.setSkin("body" + skin);
	}
	/**
	 * Steps wrap from 14 to -1. The tint flag and slot color follow whiteHats.
	 */
	void changeHat(int index) {
		if (index > -2) hat = index;
		else {
			hat++;
			if (hat >= HAT_COST.length) hat = -1;
		}
		moy.moySkel.findSlot("Hat").setAttachment(moy.moySkel.getAttachment("Hat", "hat_" + hat));
		if (isIndexOf(whiteHats, hat)) {
			showColorHats = true;
			setAttachmentColor("Hat", hatColor);
		} else {
			showColorHats = false;
			setAttachmentColor("Hat", -1);
		}
	}
	/**
	 * Steps wrap from 8 to -1. Glasses 2 and 5 enable the color button.
	 */
	void changeGlasses(int index) {
		if (index > -2) glasses = index;
		else {
			glasses++;
			if (glasses >= GLASSES_COST.length) glasses = -1;
		}
		moy.moySkel.findSlot("Glasses").setAttachment(moy.moySkel.getAttachment("Glasses", "glasses_" + glasses));
		if (isIndexOf(whiteGlasses, glasses)) {
			showColorGlasses = true;
			setAttachmentColor("Glasses", glassesColor);
		} else {
			showColorGlasses = false;
			setAttachmentColor("Glasses", -1);
		}
	}
	/**
	 * Steps wrap from 2 to -1, and the index is passed straight to the pet's setSkin.
	 */
	void changePet(int index) {
		if (index > -2) pet = index;
		else {
			pet++;
			if (pet >= PET_COST.length) pet = -1;
		}
		game.pet.setSkin(pet);
	}
}
