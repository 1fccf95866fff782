package com.fenlavex.moyAnimated;

/**
 * Room colours as RGB triples. FLOOR_COLORS and WALL_COLORS hold one per room 0..7; the orange
 * pair is the burger room's.
 */
public class Colors {

	static final float[][] FLOOR_COLORS = {
			{150/255f, 112/255f, 82/255f},	// phone and visits
			{196/255f, 196/255f, 186/255f},	// kitchen
			{170/255f, 126/255f, 90/255f},	// living room
			{92/255f, 96/255f, 140/255f},	// bedroom
			{178/255f, 208/255f, 214/255f},	// toilet
			{162/255f, 200/255f, 216/255f},	// bathroom
			{128/255f, 128/255f, 128/255f},	// gym
			{120/255f, 100/255f, 130/255f}};	// medicine and mine

	static final float[][] WALL_COLORS = {
			{246/255f, 224/255f, 180/255f},
			{244/255f, 238/255f, 214/255f},
			{236/255f, 210/255f, 170/255f},
			{150/255f, 160/255f, 210/255f},
			{220/255f, 240/255f, 240/255f},
			{214/255f, 236/255f, 246/255f},
			{210/255f, 214/255f, 218/255f},
			{196/255f, 178/255f, 214/255f}};

	static final float[] FLOOR_ORANGE = {226/255f, 140/255f, 64/255f},
			WALL_ORANGE = {252/255f, 196/255f, 120/255f};
}
