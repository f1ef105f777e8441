/*
 * Builds small scenes directly on the physics engine (static ground strips, dynamic boxes, a
 * wedge, circles, joints and a skin group), steps them and checks positions, velocities and
 * contact results. world() gives downward gravity. ground() turns a polyline into static strips.
 * body() adds a body and then sets mass, restitution, friction, layer and model in that order.
 * steps() advances a fixed number of frames. Each test builds its own world, so no test depends on
 * another.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/** The engine driven as LevelScreen, MapLoader and SceneLoader drive it. */
class PhysicsTest {

    static PhysicsWorld world() {
        PhysicsWorld w = new PhysicsWorld();
        // y grows upward, so bodies come to rest above the ground surface at y = 0.
        w.setGravity(new Vector2(0, -150));
        return w;
    }

    /** One static quad per ground segment, from the edge down to y-35, category 1 (MapLoader, SceneLoader). */
    static void ground(PhysicsWorld w, float[] xy) {
        // i + 3 < length requires a whole next point: 6 floats give 3 points and 2 segments (i = 0
        // and 2; i = 4 stops).
        for (int i = 0; i + 3 < xy.length; i += 2) {
            Vector2 s = new Vector2(xy[i], xy[i + 1]), e = new Vector2(xy[i + 2], xy[i + 3]);
            // Bottom-left, bottom-right, end, start: counter-clockwise when s lies left of e.
            // Ground is mass 1, friction 1, restitution 1.
            body(w, false, 0, 0, new Vector2[] {new Vector2(s.x, s.y - 35), new Vector2(e.x, e.y - 35), e, s}, 1, 1, 1, 1);
        }
    }

    /** A body as SceneLoader builds it: one model, counter-clockwise. */
    static Body body(PhysicsWorld w, boolean dynamic, float x, float y, Vector2[] v, float mass, float friction, float restitution, int category) {
        // The body starts with a radius-1 circle; setModel below puts the built model in its
        // place.
        Body b = new Body(new Vector2(x, y), ConvexPolygon.circle(1), dynamic);
        w.addBody(b);
        // A single vertex means a circle whose radius is that vertex's y, truncated to int: {(0,
        // 10)} is radius 10.
        ConvexPolygon m = v.length == 1 ? ConvexPolygon.circle((int) v[0].y) : new ConvexPolygon(v);
        m.setMass(mass);
        m.setRestitution(restitution);
        m.setFriction(friction);
        b.addLayer(category);
        b.setModel(m);
        return b;
    }

    static Vector2[] box(float hw, float hh) {
        // Centred on the body, counter-clockwise from the bottom-left corner.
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
        // Half-height 10 on a surface at 0 puts the centre at y = 10. Nothing pushes it sideways,
        // so x must stay near 20.
        assertEquals(10, p.y, 1.5f);
        assertEquals(20, p.x, 2f);
        assertEquals(0, box.getRotation(), 0.05f);
        assertEquals(0, box.getAngularVelocity(), 0.05f);
        assertEquals(0, box.linearVelocity.length(), 1f);
    }

    @Test
    void wedgeLandingTipFirstBesideAGroundCornerIsNotKickedAway() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 0, 20, 300, 0});
        // its tip meets the corner's vertex first, 3 to the left of it
        Body wedge = body(w, true, -3, 60, new Vector2[] {new Vector2(-8, 10), new Vector2(0, -10), new Vector2(12, 6)}, 2, 0.5f, 0.1f, 2);
        // Twelve unchecked steps let the wedge fall toward the peak at (0, 20); the next four must
        // keep its sideways speed within 8.
        steps(w, 12);
        for (int i = 0; i < 4; i++) {
            w.step();
            assertEquals(0, wedge.linearVelocity.x, 8f, "step " + i);
        }
    }

    @Test
    void wheelRollsDownASlopeFarFromTheOriginAndStaysOnIt() {
        PhysicsWorld w = world();
        // the surface y = -800 - (x - 1000) / 2, descending to the right, passes below the origin
        ground(w, new float[] {800, -700, 1200, -900, 1600, -1100});
        // (1, 2)/√5 is the upward unit normal of a slope of -1/2, at right angles to its direction
        // (2, -1).
        float nx = 1 / (float) Math.sqrt(5), ny = 2 / (float) Math.sqrt(5);
        // (1100, -850) lies on the surface (-800 - 100/2), and 10 along the normal puts a
        // radius-10 wheel just touching it.
        Body wheel = body(w, true, 1100 + 10 * nx, -850 + 10 * ny, new Vector2[] {new Vector2(0, 10)}, 2, 1, 0.2f, 2);
        float lastX = wheel.getPosition().x;
        for (int i = 0; i < 40; i++) {
            w.step();
            Vector2 p = wheel.getPosition();
            // Signed distance of the centre from the line through (1000, -800); it must stay at
            // the radius, within 2.5.
            float distance = (p.x - 1000) * nx + (p.y + 800) * ny;
            assertEquals(10, distance, 2.5f, "step " + i);
            assertTrue(p.x >= lastX - 0.01f, "step " + i);
            lastX = p.x;
        }
        // The start x is about 1104.5, so the wheel must roll at least 25 more to the right.
        assertTrue(lastX > 1130, "rolled to " + lastX);
        assertTrue(wheel.getAngularVelocity() > 0, "turns clockwise as it rolls right");
    }

    @Test
    void frictionSlowsASlidingBox() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 300, 0});
        Body box = body(w, true, 0, 10, box(15, 10), 4, 0.5f, 0.1f, 2);
        steps(w, 20);
        // After 20 steps of settling, the box is pushed right at 60.
        box.linearVelocity.x = 60;
        float last = 60;
        for (int i = 0; i < 10; i++) {
            w.step();
            // Friction must slow it every step without reversing it below zero.
            assertTrue(box.linearVelocity.x < last && box.linearVelocity.x >= 0, "step " + i + ": " + box.linearVelocity.x);
            last = box.linearVelocity.x;
        }
    }

    @Test
    void jointsKeepTheirAnchorsWhileSwinging() {
        PhysicsWorld w = world();
        Body pivot = body(w, false, 0, 200, box(2, 2), 1, 0.5f, 0.1f, 2);
        Body rod = body(w, true, 40, 200, box(20, 2), 1, 0.5f, 0.1f, 2);
        Body bob = body(w, true, 80, 200, box(5, 5), 2, 0.5f, 0.1f, 2);
        // The pivot centre and the rod's left end at (20, 200) start 20 apart, the length the rope
        // check below expects.
        ContactConstraint rope = new ContactConstraint(pivot, rod, new Vector2(), new Vector2(-20, 0), -1);
        // The rod's right end (40 + 20) and the bob's left end (80 - 20) both start at (60, 200).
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
        // 70 below the starting height, so the joints must let the chain swing, not hold it level.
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
        // A query on the head; its numeric arguments are passed as given.
        w.addQuery(SpatialQuery.create(head, null, SpatialQuery.CONTACT_ANGLE, 1, 1, -1, 1));
        steps(w, 30);
        assertFalse(vector.isEmpty());
        for (int i = 0; i < vector.size(); i++) {
            // Every object the world reports must be a Contact that touches the head.
            assertTrue(((Contact) vector.elementAt(i)).isAttachedTo(head));
        }
    }

    @Test
    void aRestingBallsContactConvergesAfterAPushedBoxsContact() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 0, 0, 300, 0});
        Body box = body(w, true, -100, 10, box(15, 10), 4, 0.5f, 0.1f, 2);
        // Different categories, and 200 apart, so the box's contact and the ball's are separate
        // entries.
        Body ball = body(w, true, 100, 10, new Vector2[] {new Vector2(0, 10)}, 2, 0.5f, 0.1f, 3);
        steps(w, 60);
        Contact two = null, one = null;
        for (int i = 0; i < w.contactCount; i++) {
            Contact c = w.contacts[i];
            // The box's flat face gives a multi-point contact; the round ball touches at a single
            // point.
            if (c.isAttachedTo(box) && !c.isSinglePoint()) {
                two = c;
            } else if (c.isAttachedTo(ball) && c.isSinglePoint()) {
                one = c;
            }
        }
        assertNotNull(two);
        assertNotNull(one);
        // Three passes settle the ball's contact before the box is disturbed.
        for (int i = 0; i < 3; i++) {
            one.solveVelocity();
        }
        box.linearVelocity.y = -40;
        two.solveVelocity();
        // The box's large correction just before must not change what the ball's own contact
        // reports.
        assertTrue(one.solveVelocity(), "the ball's own impulse change is judged, not the box's");
    }

    @Test
    void skinGroupOfTwoTrianglesLandsAndCarriesABox() {
        PhysicsWorld w = world();
        ground(w, new float[] {-300, 0, 0, 0, 300, 0});
        // assembled by hand: nothing in the tree builds a SkinGroup; each triangle has as many edges as vertices
        SkinGroup g = new SkinGroup();
        // Two triangles side by side, sharing the vertex (0, -10), with bases at -10 and apexes at
        // +10.
        g.children = new ConvexPolygon[] {
            new ConvexPolygon(new Vector2[] {new Vector2(-20, -10), new Vector2(0, -10), new Vector2(-10, 10)}),
            new ConvexPolygon(new Vector2[] {new Vector2(0, -10), new Vector2(20, -10), new Vector2(10, 10)})};
        g.segmentOffsets = new int[3];
        g.vertices = new Vector2[6];
        for (int i = 0; i < 6; i++) {
            // The children's vertices in order: i / 3 picks the triangle and i % 3 its corner,
            // e.g. i = 4 is (20, -10).
            g.vertices[i] = g.children[i / 3].vertices[i % 3];
        }
        g.buildEdgePairs();
        // Both run once children and vertices are filled.
        g.computeMassData();
        Body skins = body(w, true, 0, 40, box(1, 1), 1, 0.5f, 0.1f, 2);
        skins.setModel(g);
        // x = 8 lies over the right triangle, which spans 0 to 20.
        Body box = body(w, true, 8, 80, box(8, 8), 1, 0.5f, 0.1f, 3);
        steps(w, 150);
        // Bases at -10 local put the resting centre at y = 10.
        assertEquals(10, skins.getPosition().y, 2f);
        assertTrue(box.getPosition().y > 15, "the box rests on the group, at " + box.getPosition());
    }

    @Test
    void spatialQueryUsesTheTypeAndBoundsItIsCreatedWith() {
        PhysicsWorld w = world();
        Body b = body(w, true, 30, 40, box(5, 5), 1, 0.5f, 0.1f, 2);
        final Vector vector = new Vector();
        SpatialQuery inside = SpatialQuery.create(b, null, SpatialQuery.COORDINATE, 0, 50, 0, 50);
        // The two queries differ only where inside has 50 and outside 20; the body at (30, 40)
        // exceeds 20 on either axis, so only this query can leave it out.
        SpatialQuery outside = SpatialQuery.create(b, null, SpatialQuery.COORDINATE, 0, 20, 0, 50);
        Camera2 collector = new Camera2() {
            public void onCollision(Object o) {
                vector.addElement(o);
            }
        };
        assertTrue(inside.select(w, collector));
        assertFalse(outside.select(w, collector));
        assertEquals(1, vector.size());
        assertSame(b, vector.elementAt(0));
    }

    @Test
    void geometryHelpersUseTheirArguments() {
        Vector2 v = new Vector2();
        // A quarter turn maps (1, 0) to (0, 1).
        Matrix2D.rotation((float) Math.PI / 2).transform(new Vector2(1, 0), v);
        assertEquals(0, v.x, 1e-5f);
        assertEquals(1, v.y, 1e-5f);

        assertEquals(5, MathUtil2.moveTowards(0, 100, 5), 0);
        // Each call moves at most 5 toward the target, in either direction.
        assertEquals(95, MathUtil2.moveTowards(100, 0, 5), 0);

        // an apex straight above the centroid: counter-clockwise like every other triangle
        Vector2 l = new Vector2(-10, -10), r = new Vector2(10, -10), top = new Vector2(0, 20);
        // The centroid is (0, 0), so top lies at 90 degrees and sorts after l and r.
        assertArrayEquals(new Vector2[] {l, r, top}, MathUtil2.sortPointsByAngle(new Vector2[] {top, l, r}));
        // a point on the centroid ends the sort
        Vector2 p = new Vector2(3, 4);
        // A one-point array's centroid is the point itself; assertTimeoutPreemptively fails the
        // test if the sort has not returned after 5 s.
        assertArrayEquals(new Vector2[] {p}, assertTimeoutPreemptively(Duration.ofSeconds(5), () -> MathUtil2.sortPointsByAngle(new Vector2[] {p})));
    }
}
