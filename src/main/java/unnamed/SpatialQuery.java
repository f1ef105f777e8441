/*
 * Filters physics bodies, their contacts or world joints against one numeric condition picked by a
 * type code, and hands every match to a Camera2 collector. The private constructor converts the
 * bounds once for that type, so the per-item tests compare raw values. select tests either the
 * single target or every body or joint in the PhysicsWorld. testObject and testJoint run the
 * comparison and add the matching body, contact or joint to the collector. Static scratch vectors
 * are shared by all queries during CONTACT_NORMAL tests.
 */
package unnamed;

import java.util.Vector;

public final class SpatialQuery {

    public static final int COORDINATE = 0x00;
    public static final int VELOCITY_LINEAR = 0x01;
    public static final int ROTATION = 0x02;
    public static final int VELOCITY_SPIN = 0x03;
    public static final int CONTACT_ANGLE = 0x04;
    public static final int COLLISION = 0x05;
    public static final int CONTACT_NORMAL = 0x06;

    public static final int JOINT_IMPULSE = 0x0A;

    int index = -1;

    private boolean enabled = false;

    private int type;
    /**
     * What these mean depends on type: a box for COORDINATE, a minimum and maximum for the
     * velocity types and JOINT_IMPULSE, four side flags for CONTACT_ANGLE, and an angle offset plus
     * a threshold for CONTACT_NORMAL.
     */
    private float minX, maxX, minY, maxY;
    private Object data;
    private Body target;
    private ConvexPolygon model;
    private Tween joint;

    private Vector matches = null;

    private static Matrix2D scratchRotation = new Matrix2D();
    private static Vector2 axis = new Vector2();
    private static Vector2 tmpPoint = new Vector2();

    public static SpatialQuery create(Body target, ConvexPolygon model, int type, int minX, int maxX, int minY, int maxY) {
        return new SpatialQuery(target, model, null, type, minX, maxX, minY, maxY, null);
    }

    private SpatialQuery(Body target, ConvexPolygon model, Tween joint, int type, float minX, float maxX, float minY, float maxY, Object data) {
        index = -1;

        this.type = type;
        this.data = data;

        switch (type) {
            // For example, minX 2 and maxX 5 are kept as 4 and 25, and minY and maxY stay 0.
            case VELOCITY_LINEAR:
                // bounds are stored squared
                this.minX = minX * minX;
                this.maxX = maxX * maxX;
                break;

            // Both angle types convert with pi/180, so 90 becomes about 1.5708; testObject
            // compares the result against body.rotation or body.angularVelocity.
            case ROTATION:
            case VELOCITY_SPIN:
                // degrees to radians
                this.minX = minX * 3.1415927f / 180.0f;
                this.maxX = maxX * 3.1415927f / 180.0f;
                break;

            case CONTACT_NORMAL:
                this.minX = minX;
                this.maxX = maxX;
                break;

            default:
                this.minX = minX;
                this.maxX = maxX;
                this.minY = minY;
                this.maxY = maxY;
                break;
        }

        this.target = target;
        this.model = model;
        this.joint = joint;
    }

    /**
     * Returns false at once for a null collector. Otherwise it returns true when at least one
     * tested item matched, because each match is added to the collector and also OR-ed into
     * result.
     */
    public final boolean select(PhysicsWorld world, Camera2 collector) {

        if (collector == null) {
            return false;
        }

        boolean result = false;
        switch (type) {
            case COORDINATE:
            case VELOCITY_LINEAR:
            case ROTATION:
            case VELOCITY_SPIN:
            case CONTACT_ANGLE:
            case CONTACT_NORMAL:
                if (target != null) {
                    result = this.testObject(world, target, collector);
                } else {
                    for (int i = 0; i < world.bodyCount; ++i) {
                        result |= testObject(world, world.bodies[i], collector);
                    }
                }
                break;

            case COLLISION:
                if (target != null) {
                    result = this.testObject(world, target, collector);
                } else {
                    // With no target, the body in data is the reference. Only collidable bodies
                    // whose edges overlap it get the polygon test. A body is skipped when one top
                    // lies past the other's bottom or one left lies past the other's right.
                    Body[] bodies = world.bodies;
                    Body other = (Body) data;
                    for (int i = 0; i < world.bodyCount; ++i) {
                        // only test bodies whose bounds overlap the other body
                        if (bodies[i].awake && !(bodies[i].minY > other.maxY) && !(other.minY > bodies[i].maxY)
                                && !(bodies[i].minX > other.maxX) && !(other.minX > bodies[i].maxX)) {
                            result |= testObject(world, bodies[i], collector);
                        }
                    }
                }
                break;

            case JOINT_IMPULSE:
                if (joint != null) {
                    result = this.testJoint(joint, collector);
                } else {
                    for (int i = 0; i < world.jointCount; ++i) {
                        result |= testJoint(world.joints[i], collector);
                    }
                }
                break;

        }

        return result;
    }

    /**
     * When a model is set, any body whose model is not that same reference is rejected before any
     * test, so nothing is added for it.
     */
    private final boolean testObject(PhysicsWorld world, Body body, Camera2 collector) {

        if (model != null) {
            if (body.model != model) {
                return false;
            }
        }

        Object match = null;
        boolean passed = false;

        switch (type) {
            case COORDINATE:

                if (minX <= body.position.x && body.position.x <= maxX && minY <= body.position.y && body.position.y <= maxY) {
                    passed = true;
                    match = body;
                }
                break;

            case VELOCITY_LINEAR:
                float vl = body.linearVelocity.lengthSquared();
                if (minX <= vl && vl <= maxX) {
                    passed = true;
                    match = body;
                }
                break;

            case ROTATION:
                if (minX <= body.rotation && body.rotation <= maxX) {
                    passed = true;
                    match = body;
                }
                break;

            case VELOCITY_SPIN:
                if (minX <= body.angularVelocity && body.angularVelocity <= maxX) {
                    passed = true;
                    match = body;
                }
                break;

            // Each positive bound turns on one side check against the body position: minX for
            // anchors with smaller y, maxX for larger x, minY for larger y and maxY for smaller x.
            // With minX 1, a contact at y 3 under a body at y 5 passes.
            case CONTACT_ANGLE: {
                Contact[] contacts = body.getContacts();
                // The contact array is read up to its end or its first null entry, and the first
                // contact that passes ends the scan.
                for (int i = 0; i < contacts.length && contacts[i] != null; ++i) {
                    if (minX > 0 && contacts[i].worldAnchor1.y < body.position.y
                            || maxX > 0 && contacts[i].worldAnchor1.x > body.position.x
                            || minY > 0 && contacts[i].worldAnchor1.y > body.position.y
                            || maxY > 0 && contacts[i].worldAnchor1.x < body.position.x) {
                        passed = true;
                        match = contacts[i];
                        break;
                    }
                }
                break;
            }

            case COLLISION:
                if (PolygonCollider.collide(body, (Body) data) != null) {
                    passed = true;
                    match = body;
                }
                break;

            case CONTACT_NORMAL: {
                // The axis is the unit x vector rotated by the normalized sum of minX and the body
                // rotation. Each anchor becomes a unit direction relative to the body position,
                // and its dot product with the axis (the cosine between them) must reach maxX. A
                // threshold of 0.5 therefore accepts anchors within about 60 degrees.
                float angle = MathUtil.normalizeAngle(minX + body.getRotation());
                scratchRotation.setRotation(angle);

                scratchRotation.transform(Vector2.UNIT_X, axis);

                Contact[] contacts = body.getContacts();
                for (int i = 0; i < contacts.length && contacts[i] != null; ++i) {
                    tmpPoint.setDiff(body.position, contacts[i].worldAnchor1);
                    tmpPoint.normalize();
                    if (axis.x * tmpPoint.x + axis.y * tmpPoint.y >= maxX) {
                        passed = true;
                        match = contacts[i];
                        break;
                    } else {
                        // Anchor B is tried only when anchor A failed and the contact is not
                        // a single point contact; whichever anchor passes, the same Contact is added.
                        if (!contacts[i].isSinglePoint()) {

                            tmpPoint.setDiff(body.position, contacts[i].worldAnchor2);
                            tmpPoint.normalize();
                            if (axis.x * tmpPoint.x + axis.y * tmpPoint.y >= maxX) {
                                passed = true;
                                match = contacts[i];
                                break;
                            }

                        }
                    }
                }
                break;
            }
        }

        if (passed) {
            collector.onCollision(match);
        }

        return passed;
    }

    /**
     * Only JOINT_IMPULSE has a case here: the joint matches when its impulse lies within minX to
     * maxX inclusive, and every other type returns false.
     */
    private final boolean testJoint(Tween joint, Camera2 collector) {

        switch (type) {
            case JOINT_IMPULSE:
                float impulse = joint.getImpulse();
                if (minX <= impulse && impulse <= maxX) {
                    collector.onCollision(joint);
                    return true;
                }
                break;
        }

        return false;
    }

}
