package game.level;

import app.math.Vec2;

/**
 * Path point with a reverse flag. The Vec2 constructor keeps the given instance; the float
 * constructor makes its own.
 */
public class Waypoint {
	public boolean reverse = false;
	public Vec2 point;
	
	public Waypoint(Vec2 pos, boolean reverse) {
		this.point = pos;
		this.reverse = reverse;
	}
	
	public Vec2 getPoint() {
		return this.point;
	}
	
	public boolean isReverse() {
		return this.reverse;
	}
	
	public Waypoint(float x, float y, boolean reverse) {
		this.point = new Vec2(x, y);
		this.reverse = reverse;
	}
}
