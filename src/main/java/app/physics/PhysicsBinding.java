package app.physics;
import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * Pairs a Box2D body and fixture with a FixtureDef entity; every field stays null until its setter runs.
 */
public class PhysicsBinding implements Component {
    public Body body;
    public Fixture fixture;
    public FixtureDef entity;

    public Body getBody() {
        return this.body;
    }

    public FixtureDef getEntity() {
        return this.entity;
    }

    public Fixture getFixture() {
        return this.fixture;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setEntity(FixtureDef entity) {
        this.entity = entity;
    }

    public void setFixture(Fixture fixture) {
        this.fixture = fixture;
    }

    // The FixtureDef reused while a body's fixtures are built (ProjectileActor.createFixtures).
    public FixtureDef getFixtureDef() {
        return this.entity;
    }

    public void setFixtureDef(FixtureDef fixtureDef) {
        this.entity = fixtureDef;
    }
}
