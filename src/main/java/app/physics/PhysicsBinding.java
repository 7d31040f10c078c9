package app.physics;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Pairs a Box2D body and fixture with a j5.d entity; every field stays null until its setter runs.
 */
public class PhysicsBinding implements x3.a {
    public Body body;
    public Fixture fixture;
    public j5.d entity;

    public Body getBody() {
        return this.body;
    }

    public j5.d getEntity() {
        return this.entity;
    }

    public Fixture getFixture() {
        return this.fixture;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setEntity(j5.d entity) {
        this.entity = entity;
    }

    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
    }
}
