/*
 * Pairs a path point with a reverse flag. The Vector2 constructor keeps the caller's vector, while
 * the float constructor makes a new one.
 */
package game.level;

import com.badlogic.gdx.math.Vector2;

public class Waypoint {
	public boolean reverse = false;
	public Vector2 point;
	
	public Waypoint(Vector2 pos, boolean reverse) {
		this.point = pos;
		this.reverse = reverse;
	}
	
	public Vector2 getPoint() {
		return this.point;
	}
	
	public boolean isReverse() {
		return this.reverse;
	}
	
	public Waypoint(float x, float y, boolean reverse) {
		this.point = new Vector2(x, y);
		this.reverse = reverse;
	}
}
