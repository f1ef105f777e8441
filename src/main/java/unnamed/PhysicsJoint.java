package unnamed;

/**
 * The revolute (pin) joint of the car's wheels: it keeps an anchor of each body at one world point
 * and leaves both bodies free to turn. It is solved like ContactConstraint: prepare prepares
 * the step, solve runs one velocity iteration, and getImpulse is the size of the impulse
 * accumulated in this step.
 */
public final class PhysicsJoint implements Tween {

    private Body bodyA;
    private Body bodyB;
    private Vector2 localAnchorA;
    private Vector2 localAnchorB;
    private Vector2 offsetA = new Vector2();
    private Vector2 offsetB = new Vector2();
    private Vector2 bias = new Vector2();
    private Vector2 accumulatedImpulse = new Vector2();
    private Matrix2D inverseMass = new Matrix2D();
    private static Vector2 pointA = new Vector2();
    private static Vector2 pointB = new Vector2();
    private static Vector2 impulse = new Vector2();

    /** collideConnected is not kept: whether two bodies collide depends on their layers alone. */
    public PhysicsJoint(Body bodyA, Body bodyB, Vector2 localAnchorA, Vector2 localAnchorB, boolean collideConnected) {
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.localAnchorA = localAnchorA;
        this.localAnchorB = localAnchorB;
    }

    public final void prepare(float inverseDeltaTime) {
        this.bodyA.getTransform().transform(this.localAnchorA, this.offsetA);
        this.bodyB.getTransform().transform(this.localAnchorB, this.offsetB);
        this.bodyA.computeWorldPoint(this.localAnchorA, pointA);
        this.bodyB.computeWorldPoint(this.localAnchorB, pointB);
        // a quarter of the anchors' gap is closed per step
        this.bias.setDiff(pointA, pointB);
        this.bias.scale(0.25f * inverseDeltaTime);
        // the effective mass matrix of the two anchors, inverted
        float inverseMassA = this.bodyA.getInverseMass();
        float inverseMassB = this.bodyB.getInverseMass();
        float inverseInertiaA = this.bodyA.getInverseInertia();
        float inverseInertiaB = this.bodyB.getInverseInertia();
        this.inverseMass.m00 = inverseMassA + inverseMassB + inverseInertiaA * this.offsetA.y * this.offsetA.y + inverseInertiaB * this.offsetB.y * this.offsetB.y;
        this.inverseMass.m01 = -inverseInertiaA * this.offsetA.x * this.offsetA.y - inverseInertiaB * this.offsetB.x * this.offsetB.y;
        this.inverseMass.m10 = this.inverseMass.m01;
        this.inverseMass.m11 = inverseMassA + inverseMassB + inverseInertiaA * this.offsetA.x * this.offsetA.x + inverseInertiaB * this.offsetB.x * this.offsetB.x;
        this.inverseMass.invert();
        this.accumulatedImpulse.set(0.0f, 0.0f);
    }

    public final boolean solve(float inverseDeltaTime) {
        // the velocity of anchor A relative to anchor B, plus the bias, is cancelled
        this.bodyA.computePointVelocity(this.offsetA, pointA);
        this.bodyB.computePointVelocity(this.offsetB, pointB);
        pointA.subtract(pointB);
        pointA.addScaled(this.bias, 1.0f);
        this.inverseMass.transform(pointA, impulse);
        this.bodyB.applyImpulse(impulse, this.offsetB);
        impulse.scale(-1);
        this.bodyA.applyImpulse(impulse, this.offsetA);
        this.accumulatedImpulse.addScaled(impulse, 1.0f);
        return Math.abs(impulse.x) < 0.00390625f && Math.abs(impulse.y) < 0.00390625f;
    }

    public final float getImpulse() {
        return this.accumulatedImpulse.length();
    }
}
