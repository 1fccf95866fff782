/*
 * Stand-in for mdesl.swipe.SwipeHandler, the swipe-trail library GameFruit was written against,
 * which no registry serves. Only what GameFruit uses: the input processor it sets during the game
 * and the recent drag points it reads back.
 */
package mdesl.swipe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Records the first pointer's drag as points in the game's 480x800 view (y up), newest first,
 * keeping at most maxPoints of them. A point is added once the pointer has moved initialDistance
 * from the touch-down point, then every minDistance after that.
 */
public class SwipeHandler extends InputAdapter {
	public float minDistance, initialDistance;

	private final int maxPoints;
	private final Array<Vector2> path = new Array<Vector2>();

	public SwipeHandler(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	/** The recent drag points, newest first. */
	public Array<Vector2> path() {
		return path;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pointer != 0) return false;
		path.clear();
		path.add(toView(screenX, screenY));
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pointer != 0 || path.size == 0) return false;
		Vector2 point = toView(screenX, screenY);
		float distance = path.size == 1 ? initialDistance : minDistance;
		if (point.dst(path.first()) >= distance) {
			path.insert(0, point);
			if (path.size > maxPoints) path.pop();
		}
		return true;
	}

	/** The same mapping as Main.render: x scaled to 480, y flipped and scaled to 800. */
	private Vector2 toView(int screenX, int screenY) {
		return new Vector2(screenX * 480f / Gdx.graphics.getWidth(),
				(Gdx.graphics.getHeight() - screenY) * 800f / Gdx.graphics.getHeight());
	}
}
