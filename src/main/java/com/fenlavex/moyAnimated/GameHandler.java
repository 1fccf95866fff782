package com.fenlavex.moyAnimated;

/**
 * An arcade mini game. load() makes it Game.miniGame, which then updates and draws it every frame.
 */
public abstract class GameHandler {
	abstract void load();
	abstract void update(float delta);
	abstract void draw();
}
