package com.fenlavex.moyAnimated;

/**
 * A mini room. load() makes it Game.miniRoom, which updates and draws it while it is faded in and
 * disposes it once it has faded out.
 */
public abstract class RoomHandler {
	abstract void load();
	abstract void update(float delta);
	abstract void draw();
	abstract void dispose();
}
