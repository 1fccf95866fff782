/*
 * Stand-in for mdesl.swipe.mesh.SwipeTriStrip, the swipe-trail library GameFruit was written
 * against, which no registry serves. Only what GameFruit uses: a triangle strip built along the
 * swipe path and drawn with the texture bound to unit 0.
 */
package mdesl.swipe.mesh;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A strip thickness wide at the newest point, narrowing to nothing at the oldest. The texture runs
 * across the strip (u) and along it (v).
 */
public class SwipeTriStrip {
	public float thickness = 20;
	public Color color = new Color(Color.WHITE);

	private static final int MAX_POINTS = 64;
	private final Array<Vector2> strip = new Array<Vector2>();
	private final Array<Float> along = new Array<Float>();
	private ImmediateModeRenderer20 renderer;

	/** Rebuilds the strip: two vertices per path point, either side of it. */
	public void update(Array<Vector2> path) {
		strip.clear();
		along.clear();
		int points = Math.min(path.size, MAX_POINTS);
		if (points < 2) return;
		for (int i = 0; i < points; i++) {
			Vector2 a = path.get(Math.max(i - 1, 0)), b = path.get(Math.min(i + 1, points - 1));
			Vector2 normal = new Vector2(a.y - b.y, b.x - a.x).nor();
			float half = thickness / 2f * (1 - i / (float) (points - 1));
			Vector2 p = path.get(i);
			strip.add(new Vector2(p).mulAdd(normal, half));
			strip.add(new Vector2(p).mulAdd(normal, -half));
			along.add(i / (float) (points - 1));
		}
	}

	public void draw(Camera cam) {
		if (strip.size < 4) return;
		if (renderer == null) renderer = new ImmediateModeRenderer20(MAX_POINTS * 2, false, true, 1);
		renderer.begin(cam.combined, GL20.GL_TRIANGLE_STRIP);
		for (int i = 0; i < strip.size; i++) {
			renderer.color(color.r, color.g, color.b, color.a);
			renderer.texCoord(i % 2, along.get(i / 2));
			renderer.vertex(strip.get(i).x, strip.get(i).y, 0);
		}
		renderer.end();
	}
}
