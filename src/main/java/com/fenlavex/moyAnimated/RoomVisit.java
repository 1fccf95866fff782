/*
 * Runs a mini room where a randomly dressed visitor skeleton appears after a timed search and
 * trades spoken turns with Moy until its stay runs out. Each frame, update copies pointer state
 * from g.m, then advances the eyes, Moy's jump in or out, the visitor timers, and the dialog bar.
 * draw renders the scene shifted by tween, which is derived from the T_MINI alpha. Turns alternate
 * through moysTurn and the two talk timers, and subjectCounter decides whether dialogChoices and
 * the speech bubbles use subject or response images. load resets this state and sets entering, so
 * it runs before update.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

public class RoomVisit extends RoomHandler {

	boolean active;

	float tween;

	Game g;
	Assets assets;
	SpriteBatch batch;
	Skeleton skel;
	AnimationState state;
	float visitorX;
	float x, y;
	boolean justTouched, isTouched;
	boolean visitorActive;
	float timeToStay;
	/**
	 * While positive, the search globe is drawn and searchDeg spins it; reaching zero spawns the
	 * next visitor.
	 */
	float searchT;
	float searchDeg;
	Random gen = new Random();
	int flag;
	boolean moysTurn;
	float visitorTalkT;
	int visitorWords;
	int subjectCounter;
	int moyWords;
	float moyTalkT;
	/**
	 * Vertical offset of the dialog bar: -100 is hidden and 0 is fully shown.
	 */
	float dialogY;
	float delta;
	String name = "";
	float eyeT, eyeCD, eyeTouchedT;
	Bone pupils;
	/**
	 * Touching this circle starts Moy's exit jump, as the BACK key does.
	 */
	Circle exitCirc = new Circle(120 + 313, 632, 35);
	Vector2 eye = new Vector2();
	Vector2 eye_target = new Vector2();
	Vector2 eye_origin = new Vector2();

	Array<Integer> dialogChoices = new Array<Integer>();
	/**
	 * Five touch areas along the bottom bar; area i selects dialogChoices.get(i).
	 */
	Circle[] dialogCirc = new Circle[5];

	float moyX, moyY;
	/**
	 * Seconds a response bubble stays up, indexed by response index, so responseR and responseS
	 * may hold no more than these five entries.
	 */
	float[] RESPONSE_TIME = { 3.2f, 2.6f, 4.5f, 1.65f, 3.35f };
	boolean moyJumping;
	boolean startedJump;
	boolean entering;
	float moyAcc;

	protected final static String[] names = { "Ola", "Moy", "Moyy", "Cutie", "Timmy", "Kori", "Chara", "Gertie",
			"Alica", "Hana", "Corinna", "Kayleigh", "Sheena", "Roseanne", "Hermina", "janett", "kacie", "blob", "knoll",
			"moyci", "Moshe", "Mooyy", "lura", "princess", "cuki", "yesmoy", "jayne", "missy", "cheree", "lillypo",
			"august", "kraysol", "penny", "kotte", "pullPito", "Hana", "Roberta", "Despina", "gislaine", "ana", "octo",
			"jessie", "thais", "Wesly", "kitty02", "fernando", "amora", "camila", "roberto", "yara", "Latoyaa",
			"najara", "pett", "Alma", "Loreena", "gisela", "Sao", "hugo", "oswaldo", "kristi", "christi", "luan",
			"ramirez", "dulse", "kan", "canne", "patricia", "precious", "godoi", "baros", "Towanda", "luz", "Denese",
			"Cha", "Mable", "Luiz", "Felipe", "Coy", "Ailyn", "andi", "Diblo", "meri", "gabriel", "brune", "myck",
			"mokanu", "lara", "Elizbeth", "nadine", "Kermit", "Frogboi", "Octoo", "caroly", "karla", "silva", "silvae",
			"joho", "agusto", "perci", "allan", "charlee", "Glynis", "Marjorie", "mikaela", "franco", "maari", "perla",
			"toana", "diana", "lisette", "adrielle", "victor", "alicia", "llahe", "Magda", "Truck", "Romie", "Meg",
			"Oliv", "Gloria", "nikkoly", "brisa0", "jeniffer", "emerson", "monika", "celena", "beluna", "lin", "Tess",
			"Karla", "Cassiby", "Homer", "natasha", "Bryan", "dwora", "pika", "sazha", "Janeth", "perez", "little",
			"cobble", "butler", "Drumi", "wilson", "ross", "moss", "mowe", "Earl", "White", "red", "juan", "wrigh",
			"cox", "scoo", "re5", "moy3", "dodo", "davi", "davey", "sim", "lilly", "fella", "terri", "fawx", "fox",
			"hyye", "hiyee1", "hUPp", "Qosti", "klOO", "wEEER", "koko", "choo", "m", "momo", "moo", "joy", "riio",
			"lool", "007", "Ugua", "Poopie", "Joocy", "Jeanette", "Diana", "princes", "Goo", "hoopie", "uukki", "luffe",
			"pedro", "pasi", "tenny", "yngve", "umama", "pelle", "niklas", "santa", "rocker", "rocky", "balboa", "sylv",
			"sly", "chuck", "norris", "Norre", "Normyller", "Itzak", "Issy", "Kissy", "the1", "theo", "tulsa", "polsa",
			"honey", "Sugar", "racer", "polize", "tiffany", "wes", "elina", "crew", "lampy", "piffy", "puff", "jiggly",
			"pika", "piku", "miKo", "DennY", "AurorAa", "Iggly", "Signe", "elvis", "sigmar", "liDl", "Liddle", "Lilo",
			"stitch", "simbaa", "bell", "ariel", "applE", "eGGy", "BERT", "HUGGA", "Fezi", "Helle", "sniBBEN",
			"Casandra", "Federer", "caroline", "ROger", "dat", "thing", "purple", "miniCute", "cutePIE", "bubble", "BO",
			"flower", "hearty", "EEz", "peBLES", };

	int page;

	RoomVisit(Game g) {
		this.g = g;
		this.assets = g.a;
		batch = g.b;

		for (int i = 0; i < 5; i++) {
			dialogCirc[i] = new Circle(56 + i * 95, 40, 42);
		}
		skel = new Skeleton(assets.moyData);
		skel.setX(999);
		skel.setY(999);

		skel.setSkin("body0");
		skel.findBone("Root").getData().setScaleX(0.6f);
		skel.findBone("Root").getData().setScaleY(0.6f);
		skel.setSlotsToSetupPose();

		state = new AnimationState(new AnimationStateData(assets.moyData));
		state.setAnimation(0, "idle_glad_0", true);

		pupils = skel.findBone("Pupils");
	}

	/**
	 * On a subject turn (counter 0), picks a random subject image and one of four subject sounds
	 * for a fixed 5.55 s; otherwise one random response index chooses the image, the sound and the
	 * duration. update restores the idle animation when visitorTalkT runs out.
	 */
	void visitorTalk() {
		if (subjectCounter == 0) {
			visitorWords = gen.nextInt(assets.visitSubjectR.length);
			g.playSound(assets.subjectS[gen.nextInt(4)], 1);
			visitorTalkT = 5.55f;
		} else {
			visitorWords = gen.nextInt(assets.responseR.length);
			g.playSound(assets.responseS[visitorWords], 1);
			visitorTalkT = RESPONSE_TIME[visitorWords];
		}
		state.setAnimation(0, "talking", true);
	}

	/**
	 * words is the tapped dialogChoices entry, which is a subject index or a response index 0 to
	 * 4, depending on subjectCounter.
	 */
	void moyTalk(int words) {
		moyWords = words;
		if (subjectCounter == 0) {
			g.playSound(assets.subjectS[gen.nextInt(4)], 1);
			moyTalkT = 5.55f;
		} else {
			g.playSound(assets.responseS[moyWords], 1);
			moyTalkT = RESPONSE_TIME[moyWords];
		}
		g.moy.setAnimation("talking", true);
	}

	@Override
	void update(float delta) {
		// Input is copied first so that eye movement and the dialog taps below all read the same
		// frame's touch.
		this.delta = delta;
		isTouched = g.m.isTouched;
		justTouched = g.m.justTouched;
		x = g.m.x;
		y = g.m.y;

		updateEyes();
		updateMoving();
		g.moy.updateEyes(x, y);

		if (visitorActive) {
			timeToStay -= delta;
			if (timeToStay < 0) {
				setVisitorActive(false);
			}
		}

		if (searchT > 0) {
			searchT -= delta;
			searchDeg += delta * 100;
			if (searchT <= 0) {
				spawnVisitor();
			}
		}

		// When the visitor's line ends, the turn passes to Moy and the counter advances, which
		// refills dialogChoices for the next kind of line.
		if (visitorTalkT > 0) {
			visitorTalkT -= delta;
			if (visitorTalkT <= 0) {
				state.setAnimation(0, "idle_glad_0", true);
				visitorTalkT = 0;
				moysTurn = true;
				incrementSubjectCounter();
			}
		}

		if (moyTalkT > 0) {
			moyTalkT -= delta;
			if (moyTalkT <= 0) {
				moyTalkT = 0;
				moysTurn = false;
				incrementSubjectCounter();
				g.moy.setIdle();
			}
		}

		// The exact comparison with 0 holds because the timer is set to 0 on expiry and in
		// setVisitorActive(false).
		if (!moysTurn && visitorTalkT == 0 && visitorActive) {
			visitorTalk();
		}
		// The bar slides up at 150 px/s and accepts taps only once it is fully up: from -100 this
		// takes about 0.67 s.
		if (moysTurn && moyTalkT == 0 && visitorActive) {
			dialogY += delta * 150;
			if (dialogY >= 0) {
				dialogY = 0;
				if (justTouched) {
					for (int i = 0; i < 5; i++) {
						if (dialogCirc[i].contains(x, y)) {
							moyTalk(dialogChoices.get(i));
							break;
						}
					}
				}
			}
		}

		// The bar slides down while Moy speaks or on the visitor's turn; the last frame's step can
		// take it slightly below -100.
		if (moyTalkT > 0 || !moysTurn) {
			if (dialogY > -100) {
				dialogY -= delta * 150;
			}
		}

		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			prepareToLeave();
		}

		if (justTouched) {
			if (exitCirc.contains(x, y)) {
				prepareToLeave();
			}
		}

	}

	/**
	 * Cycles 0, 1, 2, 0, so each subject line is followed by two response lines. Counter 0 draws
	 * fresh random subjects; any other value gets the fixed response list. Example: the visitor
	 * speaks a subject at 0, the counter goes to 1, and Moy is offered responses.
	 */
	void incrementSubjectCounter() {
		subjectCounter++;
		if (subjectCounter > 2) {
			subjectCounter = 0;
		}
		if (subjectCounter == 0) {
			populateSubjects();
		} else {
			populateResponses();
		}
	}

	void updateEyes() {
		moveEyes();
		pupils.setX(eye.x);
		pupils.setY(eye.y);
	}

	/**
	 * For 3 s after the last touch, the target is a point 12 units from eye_origin in the
	 * pointer's direction. The pointer is scaled to 480x800 world units. After that the eyes
	 * glance at a random angle and distance up to 12, every 1.5 to 4 s. eye eases 5% of the
	 * remaining gap per frame.
	 */
	void moveEyes() {
		if (isTouched) {
			eyeTouchedT = 0;
		}
		eyeTouchedT += delta;
		if (eyeTouchedT < 3) {
			// follow the pointer for a while after a touch
			float y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 800f / Gdx.graphics.getHeight();
			float x = Gdx.input.getX() * 480f / Gdx.graphics.getWidth();
			// Adding PI to atan2(skeleton minus pointer) reverses the angle, so it points from the
			// skeleton toward the pointer.
			float deg = (MathUtils.PI + MathUtils.atan2(skel.getY() - y, skel.getX() - x)) * MathUtils.radDeg;
			eye_target.set((float) (eye_origin.x + 12 * Math.cos(Math.toRadians(deg))),
					(float) (eye_origin.y + 12 * Math.sin(Math.toRadians(deg))));
		} else {
			eyeT += delta;
			if (eyeT > eyeCD) {
				eyeT = 0;
				eyeCD = gen.nextFloat() * 2.5f + 1.5f;
				int deg = gen.nextInt(360);
				float dis = gen.nextFloat() * 12;
				eye_target.set((float) (eye_origin.x + dis * Math.cos(Math.toRadians(deg))),
						(float) (eye_origin.y + dis * Math.sin(Math.toRadians(deg))));

			}
		}
		eye.lerp(eye_target, .05f);
	}

	/**
	 * Deactivating parks the visitor offscreen and hides the bar. It schedules a new 2 to 4 s
	 * search and clears the talk timers and counter, so the next visitor starts at subject stage
	 * 0.
	 */
	void setVisitorActive(boolean v) {
		visitorActive = v;
		if (!visitorActive) {
			cancelAllSounds();
			state.setAnimation(0, "idle_glad_0", true);
			g.moy.setIdle();
			visitorX = 999;
			dialogY = -100;
			searchT = gen.nextFloat() * 2 + 2;
			visitorTalkT = 0;
			subjectCounter = 0;
			moyTalkT = 0;
		} else {
			// Places the visitor at x 391.
			visitorX = 120 + 271;
		}
	}

	void cancelAllSounds() {
		for (int i = 0; i < 5; i++) {
			assets.responseS[i].stop();
		}
		for (int i = 0; i < 4; i++) {
			assets.subjectS[i].stop();
		}
	}

	void populateResponses() {
		dialogChoices.clear();
		for (int i = 0; i < 5; i++) {
			dialogChoices.add(i);
		}

	}

	/**
	 * Redraws any duplicate, so the five subject indices are distinct; visitSubjectR needs at
	 * least five entries or the inner loop cannot finish.
	 */
	void populateSubjects() {
		dialogChoices.clear();
		for (int i = 0; i < 5; i++) {
			int newChoice = gen.nextInt(assets.visitSubjectR.length);
			while (dialogChoices.contains(newChoice, true)) {
				newChoice = gen.nextInt(assets.visitSubjectR.length);
			}
			dialogChoices.add(newChoice);
		}

	}

	/**
	 * Puts the room in search mode, registers it as the mini room and requests the slide-in
	 * through targetAlpha. It loads room assets 7 and places Moy offscreen at (-150, 260) so
	 * updateMoving can jump him in.
	 */
	@Override
	public void load() {
		setVisitorActive(false);
		g.miniRoom = this;
		g.tutorialCompleted[11] = true;
		g.targetAlpha[Game.T_MINI] = 1;
		assets.loadRoom(7);
		active = true;
		g.moy.setIdle();
		startedJump = false;
		entering = true;
		moyX = -150;
		moyY = 260;
	}

	@Override
	void dispose() {
		active = false;
		assets.loadRoom(-1);
	}

	@Override
	void draw() {
		// The eased alpha slides the whole scene from x 480 at alpha 0 to x 0 at alpha 1.
		tween = 480 - g.computeQuint(g.alpha[Game.T_MINI]) * 480;

		batch.begin();
		batch.disableBlending();
		batch.draw(assets.roomR, tween, 0, 480, 800);
		batch.enableBlending();
		g.moy.draw(moyX, moyY, delta);
		skel.setX(visitorX + tween);
		skel.setY(260);
		// The visitor animation advances here, using the delta stored by the last update.
		state.update(delta);
		state.apply(skel);
		skel.updateWorldTransform();
		g.renderer.draw(batch, skel);

		if (searchT > 0) {
			batch.draw(assets.visitGlobeR, tween + 352, 230);
			batch.draw(assets.visitSearchR, tween + 365 + MathUtils.sinDeg(searchDeg) * 20,
					245 + MathUtils.cosDeg(searchDeg) * 20);
		}
		batch.draw(assets.visitMenuR, tween, dialogY, assets.w(assets.visitMenuR),
				assets.h(assets.visitMenuR));
		// Choice images are centred at 59 + i * 90.5 across the bar and move with dialogY.
		for (int i = 0; i < dialogChoices.size; i++) {
			if (subjectCounter == 0) {
				TextureRegion dia = assets.visitSubjectR[dialogChoices.get(i)];
				batch.draw(dia, 59 - assets.w(dia) / 2 + i * 90.5f + tween,
						40 - assets.h(dia) / 2 + dialogY);
			} else {
				TextureRegion dia = assets.responseR[dialogChoices.get(i)];
				batch.draw(dia, 59 - assets.w(dia) / 2 + i * 90.5f + tween,
						40 - assets.h(dia) / 2 + dialogY);
			}
		}
		batch.draw(assets.visitNameR, tween + visitorX - 90, 815 - 465);
		batch.draw(assets.flagR[flag], tween + visitorX - 25, 815 - 405);
		assets.font.getData().setScale(.3f);
		assets.font.setColor(.3f, .3f, .3f, 1f);
		assets.font.draw(batch, name, tween + visitorX - 84, 815 - 422, 180, Align.center, false);
		batch.draw(assets.visitTableR, tween + 240 - assets.w(assets.visitTableR) / 2, 138);

		if (moyTalkT > 0) {
			batch.draw(assets.visitSpeechR, tween + 120, 250);
			if (subjectCounter == 0) {
				TextureRegion dia = assets.visitSubjectR[moyWords];
				batch.draw(dia, tween + 177 - assets.w(dia) / 2, 306 - assets.h(dia) / 2);
			} else {
				TextureRegion dia = assets.responseR[moyWords];
				batch.draw(dia, tween + 177 - assets.w(dia) / 2, 306 - assets.h(dia) / 2);
			}
		}

		if (visitorTalkT > 0) {
			// The negative width mirrors the bubble, drawing it leftward from x 360 toward the
			// visitor.
			batch.draw(assets.visitSpeechR, tween + 360, 250, -assets.w(assets.visitSpeechR),
					assets.h(assets.visitSpeechR));
			if (subjectCounter == 0) {
				TextureRegion dia = assets.visitSubjectR[visitorWords];
				batch.draw(dia, tween + 303 - assets.w(dia) / 2, 306 - assets.h(dia) / 2);
			} else {
				TextureRegion dia = assets.responseR[visitorWords];
				batch.draw(dia, tween + 303 - assets.w(dia) / 2, 306 - assets.h(dia) / 2);
			}
		}

		// Once tween is 0, this image lines up with exitCirc.
		batch.draw(assets.buyDenyR, tween + 402, 600);

		batch.end();
	}

	/**
	 * Runs once per visit, because entering only goes from true to false here. Clearing
	 * startedJump makes updateMoving call jumpOut on the next frame.
	 */
	void prepareToLeave() {
		if (!entering) {
			return;
		}
		entering = false;
		startedJump = false;
	}

	/**
	 * Starts the slide-out and restores Moy's full size after the exit jump.
	 */
	private void leave() {
		g.targetAlpha[Game.T_MINI] = 0;
		g.moy.setSize(1);
		g.moy.setIdle();
		cancelAllSounds();
	}

	/**
	 * Randomises the skin and items: clothes and hat are set to -1 20% of the time, glasses 50%,
	 * and pupils fall back to 0 30% of the time.
	 */
	void spawnVisitor() {

		int skin = gen.nextInt(Shop.SKIN_COST.length);
		int clothes = gen.nextInt(Shop.SHIRT_COST.length);
		if (gen.nextFloat() < .2f) {
			clothes = -1;
		}
		int hat = gen.nextInt(Shop.HAT_COST.length);
		if (gen.nextFloat() < .2f) {
			hat = -1;
		}
		int glasses = gen.nextInt(Shop.GLASSES_COST.length);
		if (gen.nextFloat() < .5f) {
			glasses = -1;
		}
		int pupil = gen.nextInt(Shop.PUPILS_COST.length);
		if (gen.nextFloat() < .3f) {
			pupil = 0;
		}
		skel.setSkin("body" + skin);
		skel.findSlot("Hat").setAttachment(skel.getAttachment("Hat", "hat_" + hat));
		skel.findSlot("Clothes").setAttachment(skel.getAttachment("Clothes", "clothes_" + clothes));
		skel.findSlot("Glasses").setAttachment(skel.getAttachment("Glasses", "glasses_" + glasses));
		skel.findSlot("Pupils").setAttachment(skel.getAttachment("Pupils", "pupils_" + pupil));

		name = names[gen.nextInt(names.length)];
		flag = gen.nextInt(assets.flagR.length);
		// Either side may open. subjectCounter is already 0 from the earlier deactivation.
		moysTurn = gen.nextBoolean();

		setVisitorActive(true);
		// Stays 40 to 280 seconds.
		timeToStay = gen.nextFloat() * 240 + 40;
		if (moysTurn) {
			populateSubjects();
		} else {
			populateResponses();
		}
		// Only hats and glasses in the white lists get a random tint; others are reset to white so
		// a previous visitor's tint does not carry over.
		if (g.shop.isIndexOf(Shop.whiteHats, hat)) {
			setAttachmentColor("Hat", gen.nextInt(Shop.COLORS.length));
		} else {
			setAttachmentColor("Hat", -1);
		}
		if (g.shop.isIndexOf(Shop.whiteGlasses, glasses)) {
			setAttachmentColor("Glasses", gen.nextInt(Shop.COLORS.length));
		} else {
			setAttachmentColor("Glasses", -1);
		}
	}

	/**
	 * -1 means no tint (white).
	 */
	void setAttachmentColor(String slot, int color) {
		if (color == -1) {
			skel.findSlot(slot).getColor().set(1f, 1f, 1f, 1f);
		} else {
			skel.findSlot(slot).getColor().set(Shop.COLORS[color][0], Shop.COLORS[color][1], Shop.COLORS[color][2],
					1f);
		}
	}

	/**
	 * Upward speed 400 and a size of 0.6, matching the visitor's root scale.
	 */
	void jumpIn() {
		startedJump = true;
		g.moy.setSize(.6f);
		moyAcc = 400;
	}

	void jumpOut() {
		startedJump = true;
		moyAcc = 200;
	}

	/**
	 * Runs only when the slide-in has finished (alpha exactly 1). Gravity takes 800 px/s² off
	 * moyAcc and x moves 250 px/s. Entering from -150 reaches 90 in 0.96 s, with an upward speed
	 * of 400 peaking at 0.5 s. Leaving covers the 240 px back to -150 in the same time, then calls
	 * leave.
	 */
	void updateMoving() {
		if (g.alpha[Game.T_MINI] == 1) {
			if (entering) {
				if (!startedJump) {
					jumpIn();
				}
				// The exact comparison with 260 works because the clamp below sets moyY to exactly
				// 260.
				if (moyY != 260 || moyX < 90) {
					moyAcc -= delta * 800;
					moyY += moyAcc * delta;
					if (moyY < 260) {
						moyY = 260;
					}
				}
				if (moyX < 90) {
					moyX += delta * 250;
					if (moyX > 90) {
						moyX = 90;
					}
				}
				if (moyY == 260 && moyX == 90) {
					moyJumping = false;
				}

			} else {
				if (!startedJump) {
					jumpOut();
				}
				if (moyX > -150) {
					moyAcc -= delta * 800;
					moyY += moyAcc * delta;
					moyX -= delta * 250;
					if (moyX <= -150) {
						leave();
					}
				}
			}

		}
	}

}
