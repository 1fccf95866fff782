/*
 * Tracks ten pet need values kept between 0 and 1, each with a minute counter, and stores them in
 * libGDX Preferences. On construction, load gives random starting values on the first run, adds
 * the minutes since the last save to each counter, and applies the decay those minutes owe through
 * statUpdate. update runs every frame: it turns elapsed seconds into whole minutes that drive
 * decay, recomputes the mood flags and eases the icon pulse scales. Raising a stat through
 * modifyStat with coin set builds progress that spawns coins at the matching bar. save writes the
 * timestamp, counters and values back.
 */
package com.fenlavex.moyAnimated;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import java.util.Random;

public class StatusBars {

	/**
	 * Indices into stat and mins; 0 to 7 are the drawn bars, while 8 and 9 are hygiene parts
	 * averaged into HYGIENE.
	 */
	protected static final int
			SOCIAL 	=0,
			HUNGER 	=1,
			FUN 	=2,
			ENERGY 	=3,
			BLADDER =4,
			HYGIENE	=5,
			PHYSIQUE=6,
			MEDICINE=7,
			HYG_TEETH=8,
			HYG_BODY=9;

	/**
	 * Minutes per 0.05 drop for each index; for example, hunger loses 0.05 every 28 minutes.
	 */
	protected static final int
			TICKS_SOCIAL 	= 23,
			TICKS_HUNGER 	= 28,
			TICKS_FUN 		= 25,
			TICKS_ENERGY 	= 38,
			TICKS_BLADDER 	= 26,
			TICKS_HYGIENE 	= 40,
			TICKS_PHYSIQUE 	= 60,
			TICKS_MEDICINE 	=125,
			TICKS_TEETH 	= 30,
			TICKS_BODY 		= 40;

	static final float[] 	COL_STAT0 = new float[]{197/255f,80/255f,72/255f},
							COL_STAT1 = new float[]{252/255f,161/255f,109/255f},
							COL_STAT2 = new float[]{255/255f,221/255f,85/255f},
							COL_STAT3 = new float[]{128/255f,179/255f,255/255f},
							COL_STAT4 = new float[]{124/255f,199/255f,210/255f},
							COL_STAT5 = new float[]{87/255f,136/255f,209/255f},
							COL_STAT6 = new float[]{57/255f,201/255f,115/255f},
							COL_STAT7 = new float[]{227/255f,188/255f,236/255f};
	static final float[][] COL_STAT = {COL_STAT0,COL_STAT1,COL_STAT2,COL_STAT3,COL_STAT4,COL_STAT5,COL_STAT6,COL_STAT7};

	protected static final int[] TICKS_STAT = {TICKS_SOCIAL,TICKS_HUNGER,TICKS_FUN,TICKS_ENERGY,TICKS_BLADDER,
											   TICKS_HYGIENE,TICKS_PHYSIQUE,TICKS_MEDICINE,TICKS_TEETH,TICKS_BODY};

	/**
	 * Screen size relative to a 480x800 layout, computed once when the class loads.
	 */
	protected static final float
			Sx = (float)Gdx.graphics.getWidth()/480,
			Sy = (float)Gdx.graphics.getHeight()/800;

	float[] stat = new float[10];
	float[] pulse = new float[]{1,1,1,1,1,1,1,1};
	int[] mins = new int[10];
	float coinAccum, pulseDeg, delta, secondsAccum;
	boolean happy, sick, tired, animation_active;

	Game g;
	SpriteBatch b;
	Assets a;
	int time_elapsed;


	Random gen = new Random();
	private Preferences prefs;

	StatusBars(Game g) {
		this.g = g;
		b = g.b;
		this.a = g.a;
		prefs = g.m.prefs;
		load();
	}

	public void load() {
		if (!prefs.contains("initiate_time")) {
			prefs.putLong("initiate_time", System.currentTimeMillis() / 60000);
			for (int i=0; i<10; i++) {
				// Starting values fall in the range 0.4 to just under 0.6.
				float init_stat = gen.nextFloat()*0.2f + 0.4f;
				prefs.putFloat("stat"+i, init_stat);
			}
			prefs.flush();
		}

		// Whole minutes since the stored timestamp; a clock that went backwards counts as zero.
		time_elapsed = (int) (System.currentTimeMillis() / 60000 - prefs.getLong("initiate_time"));
		if (time_elapsed<0) time_elapsed = 0;
		System.out.println("Minutes elapsed since last close: "+time_elapsed);

		for (int i = 0; i<10; i++) {
			// A missing key reads as 0, so on the first run each counter starts at the elapsed
			// minutes.
			mins[i] = prefs.getInteger("mins"+i) + time_elapsed;
			stat[i] = prefs.getFloat("stat"+i);
		}
		statUpdate();
	}

	public void update(float delta) {
		this.delta = delta;
		secCounter(delta);

		setMood();
		updateStatPulse();
	}

	void setMood() {
		happy = true;
		for (int i=0; i<8; i++) {
			if (stat[i] < 0.3f) {
				happy = false;
				break;
			}
		}
		sick = stat[MEDICINE] < 0.3f;
		tired = stat[ENERGY] < 0.3f;
		if (g.toys != null) {
			// Toys reset only while fun is below 0.8 and no toy is targeted or in use.
			if (stat[FUN]<0.8f && g.toys.target == -1 && g.toys.moyToy == null)
				g.toys.reset();
		}
	}

	void updateStatPulse() {
		if (!g.changingRoom) {
			pulseDeg += delta*160;
			// The current room's icon swings 5% either way at 160 degrees per second; the others
			// drift back to 1 at 0.07 per second.
			pulse[g.room] = MathUtils.sinDeg(pulseDeg)*0.05f + 1;
		}
		for (int i=0; i<8; i++) {
			if (i==g.room && !g.changingRoom) continue;
			if (pulse[i] > 1) {
				pulse[i] -= delta*0.07f;
				if (pulse[i]<1) pulse[i] = 1;
			} else if (pulse[i] < 1) {
				pulse[i] += delta*0.07f;
				if (pulse[i]>1) pulse[i] = 1;
			}
		}
	}

	void modifyHygiene(int s, float modifier) {
		modifyStat(s,modifier,true);
		// HYGIENE is skipped by decay and is recomputed here as the mean of teeth and body.
		stat[HYGIENE] = (stat[HYG_TEETH]+stat[HYG_BODY])/2f;
	}

	public void secCounter(float dt) {

		secondsAccum += dt;
		if (secondsAccum>=60) {
			// Subtracting 60 keeps the leftover fraction; one long frame still adds only a single
			// minute.
			secondsAccum -= 60;
			/**
			 * Add a minute to each stat timer. If a stat timer exceeds its set value, lower the stat.
			 */
			for (int i = 0; i<10; i++) {
				mins[i]++;
			}
			statUpdate();
		}
	}

	public void draw(float dx, float dy, int menu)  {

		float x,y;
		int s = 0, mx,my;

		// s runs 0 to 7, top row first at y 550 and then 20; menu -1 draws every bar, and any
		// other value draws only that bar.
		for (int j=0; j<2; j++) {
			for(int i=0; i<4; i++) {
				if (menu == -1 || menu == s) {
					x = dx+115*i+18;
					y = dy+550-530*j;
					mx = 47;
					my = 50;
					b.draw(a.statBarR[s],x,y);
					b.setColor(COL_STAT[s][0],COL_STAT[s][1],COL_STAT[s][2],1);
					b.draw(a.statFillR,x+5,y+19,a.w(a.statFillR),
							MathUtils.round(a.h(a.statFillR)*stat[s])+1);
					b.setColor(1,1,1,1);
					b.draw(a.statR[s],x+mx-a.w(a.statR[s])/2,y+my-a.h(a.statR[s])/2,
							a.w(a.statR[s])/2,
							a.h(a.statR[s])/2,
							a.w(a.statR[s]),
							a.h(a.statR[s]),
							pulse[s],
							pulse[s],0);
					if (s==g.pet.room && g.pet.skin>-1)
						b.draw(a.petSymbolR,115*i+89,-530*j+624);
				}
				s++;
			}
		}
	}

	void statUpdate() {
		for (int i = 0; i<10; i++) {
			if (mins[i]>=TICKS_STAT[i] && i!=HYGIENE) {
				// Integer division: mins 60 with 28 ticks gives 2 periods, a 0.10 drop, and leaves
				// 4 minutes.
				float update = mins[i]/TICKS_STAT[i];
				mins[i] %= TICKS_STAT[i];
				if (i<8) modifyStat(i,-0.05f*update,false);
				else modifyHygiene(i,-0.05f*update);
			}
		}
	}

	void addStatCoin(int s, int cnt) {
		g.addCoins(cnt, true);
		// Hygiene parts have no bars of their own, so their coins appear at the hygiene bar.
		if (s==HYG_BODY || s==HYG_TEETH) s=HYGIENE;
		int s2 = 0;
		for (int j=0; j<2; j++) {
			for(int i=0; i<4; i++) {
				if (s == s2) {
					for (int k = 0; k<cnt; k++) {
						if (s == MEDICINE) {
							float gx = 322, gy = 493;
							g.coinArray.add(new Coin(g,
									115 * i + 18 + a.w(a.statBarR[s2]) / 2 - gx,
									530 * -j + 550 + a.h(a.statBarR[s2]) / 2 + gy));
						} else {
							g.coinArray.add(new Coin(g,
									115 * i + 18 + a.w(a.statBarR[s2]) / 2,
									530 * -j + 550 + a.h(a.statBarR[s2]) / 2));
						}
					}
					return;
				}
				s2++;
			}
		}
	}

	void modifyStat(int s, float add, boolean coin) {
		stat[s]+=add;
		// Only gains that leave the stat below 1 count, checked before clamping; 0.04 plus 0.07
		// gives 0.11, so two coins and 0.01 left.
		if (add>0 && stat[s]<1 && coin) coinAccum+=add;
		if (coinAccum>=0.05f) {
			addStatCoin(s,MathUtils.floor(coinAccum/0.05f));
			coinAccum %= 0.05f;
		}
		if (stat[s]<0) stat[s] = 0;
		else if (stat[s]>1) stat[s] = 1;
	}

	public void save() {
		prefs.putLong("initiate_time", System.currentTimeMillis() / 60000);
		for (int i = 0; i<10; i++) {
			prefs.putInteger("mins"+i, mins[i]);
			prefs.putFloat("stat"+i, stat[i]);
		}
	}

	public void setNotification() {
		// Estimates minutes until each bar empties, e.g. hunger at 0.5 gives 10 steps of 28, which
		// is 280, and keeps the smallest.
		float minT = 999999;
		int stat_soon = -1;
		for (int i = 0; i<8; i++) {
			float coinsLeft = (stat[i] / 0.05f);
			float minLeft = coinsLeft * TICKS_STAT[i];
			if (minLeft<minT) {
				minT = minLeft;
				stat_soon = i;
			}
		}
		int finMinT = MathUtils.ceil(minT);
		// The delay is at least 20 minutes and is passed on in seconds.
		if (finMinT<=20) finMinT = 20;
		g.communicator.setNotification("My Moy",g.name+" "+g.m.lang.notif[stat_soon],stat_soon,finMinT*60);
	}
}
