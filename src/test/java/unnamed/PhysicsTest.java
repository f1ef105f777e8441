package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The engine driven as LevelScreen, MapLoader and SceneLoader drive it. */
class PhysicsTest {

    static PhysicsWorld world() {
        PhysicsWorld w = new PhysicsWorld();
        w.setWorldBounds(new Vector2(0, -150));
        return w;
    }

    /** One static quad per ground segment, from the edge down to y-35, category 1 (MapLoader, SceneLoader). */
    static void ground(PhysicsWorld w, float[] xy) {
        for (int i = 0; i + 3 < xy.length; i += 2) {
            Vector2 s = new Vector2(xy[i], xy[i + 1]), e = new Vector2(xy[i + 2], xy[i + 3]);
            body(w, false, 0, 0, new Vector2[] {new Vector2(s.x, s.y - 35), new Vector2(e.x, e.y - 35), e, s}, 1, 1, 1, 1);
        }
    }

    /** A body as SceneLoader builds it: one model, counter-clockwise, friction/restitution swapped as it passes them. */
    static Body body(PhysicsWorld w, boolean dynamic, float x, float y, Vector2[] v, float mass, float friction, float restitution, int category) {
        Body b = new Body(new Vector2(x, y), ConvexPolygon.circle(1), dynamic);
        w.addBody(b);
        ConvexPolygon m = v.length == 1 ? ConvexPolygon.circle((int) v[0].y) : new ConvexPolygon(v);
        m.setDensity(mass);
        m.setFriction(restitution);
        m.setRestitution(friction);
        b.addLayer(category);
        b.setModel(m);
        return b;
    }

    static Vector2[] box(float hw, float hh) {
        return new Vector2[] {new Vector2(-hw, -hh), new Vector2(hw, -hh), new Vector2(hw, hh), new Vector2(-hw, hh)};
    }

    static void steps(PhysicsWorld w, int n) {
        for (int i = 0; i < n; i++) {
            w.step();
        }
    }

    @Test
    void boxDroppedOnFlatGroundComesToRest() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 0, 0, 300, 0});
        Body box = body(w, true, 20, 40, box(15, 10), 4, 0.5f, 0.1f, 2);
        steps(w, 200);
        Vector2 p = box.getPosition();
        assertFalse(Float.isNaN(p.x) || Float.isNaN(p.y) || Float.isNaN(box.getRotation()));
        assertEquals(10, p.y, 1.5f);
        assertEquals(20, p.x, 2f);
        assertEquals(0, box.getRotation(), 0.05f);
        assertEquals(0, box.getAngularVelocity(), 0.05f);
        assertEquals(0, box.linearForce.length(), 1f);
    }

    @Test
    void wedgeLandingTipFirstBesideAGroundCornerIsNotKickedAway() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 0, 20, 300, 0});
        // its tip meets the corner's vertex first, 3 to the left of it
        Body wedge = body(w, true, -3, 60, new Vector2[] {new Vector2(-8, 10), new Vector2(0, -10), new Vector2(12, 6)}, 2, 0.5f, 0.1f, 2);
        steps(w, 12);
        for (int i = 0; i < 4; i++) {
            w.step();
            assertEquals(0, wedge.linearForce.x, 8f, "step " + i);
        }
    }

    @Test
    void wheelRollsDownASlopeFarFromTheOriginAndStaysOnIt() {
        PhysicsWorld w = world();
        // the surface y = -800 - (x - 1000) / 2, descending to the right, passes below the origin
        ground(w, new float[] {800, -700, 1200, -900, 1600, -1100});
        float nx = 1 / (float) Math.sqrt(5), ny = 2 / (float) Math.sqrt(5);
        Body wheel = body(w, true, 1100 + 10 * nx, -850 + 10 * ny, new Vector2[] {new Vector2(0, 10)}, 2, 1, 0.2f, 2);
        float lastX = wheel.getPosition().x;
        for (int i = 0; i < 40; i++) {
            w.step();
            Vector2 p = wheel.getPosition();
            float distance = (p.x - 1000) * nx + (p.y + 800) * ny;
            assertEquals(10, distance, 2.5f, "step " + i);
            assertTrue(p.x >= lastX - 0.01f, "step " + i);
            lastX = p.x;
        }
        assertTrue(lastX > 1130, "rolled to " + lastX);
        assertTrue(wheel.getAngularVelocity() > 0, "turns clockwise as it rolls right");
    }

    @Test
    void frictionSlowsASlidingBox() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 300, 0});
        Body box = body(w, true, 0, 10, box(15, 10), 4, 0.5f, 0.1f, 2);
        steps(w, 20);
        box.linearForce.x = 60;
        float last = 60;
        for (int i = 0; i < 10; i++) {
            w.step();
            assertTrue(box.linearForce.x < last && box.linearForce.x >= 0, "step " + i + ": " + box.linearForce.x);
            last = box.linearForce.x;
        }
    }

    @Test
    void jointsKeepTheirAnchorsWhileSwinging() {
        PhysicsWorld w = world();
        Body pivot = body(w, false, 0, 200, box(2, 2), 1, 0.5f, 0.1f, 2);
        Body rod = body(w, true, 40, 200, box(20, 2), 1, 0.5f, 0.1f, 2);
        Body bob = body(w, true, 80, 200, box(5, 5), 2, 0.5f, 0.1f, 2);
        ContactConstraint rope = new ContactConstraint(pivot, rod, new Vector2(), new Vector2(-20, 0), -1);
        PhysicsJoint pin = new PhysicsJoint(rod, bob, new Vector2(20, 0), new Vector2(-20, 0), false);
        w.addJoint(rope);
        w.addJoint(pin);
        float lowest = 200;
        for (int i = 0; i < 40; i++) {
            w.step();
            lowest = Math.min(lowest, bob.getPosition().y);
            Vector2 a = rod.getWorldPoint(new Vector2(20, 0)), b = bob.getWorldPoint(new Vector2(-20, 0));
            a.subtract(b);
            assertEquals(0, a.length(), 1.5f, "pin, step " + i);
            a = rod.getWorldPoint(new Vector2(-20, 0));
            a.subtract(pivot.getPosition());
            assertEquals(20, a.length(), 1.5f, "rope, step " + i);
        }
        assertTrue(lowest < 130, "swung down to " + lowest);
    }

    @Test
    void spatialQueryListenerReceivesTheBodysContacts() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 300, 0});
        Body head = body(w, true, 0, 20, new Vector2[] {new Vector2(0, 6)}, 1, 0.5f, 0, 2);
        final Vector vector = new Vector();
        w.setListener(new Camera2() {
            public void onCollision(Object o) {
                vector.addElement(o);
            }
        });
        w.addDebugListener(SpatialQuery.create(head, null, 4, 1, 1, -1, 1));
        steps(w, 30);
        assertFalse(vector.isEmpty());
        for (int i = 0; i < vector.size(); i++) {
            assertTrue(((Contact) vector.elementAt(i)).isAttachedTo(head));
        }
    }
}
