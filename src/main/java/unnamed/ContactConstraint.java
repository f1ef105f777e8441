/*
 * Keeps two anchor points on two bodies at the distance they had when the constraint was built,
 * using impulses. prepare must run before solve in each step: it recomputes the world points, the
 * unit axis between them, the lever arms and the inverse effective mass, all of which solve
 * reuses. With stiffness above zero the constraint acts as a spring: it pushes once in prepare,
 * and solve returns at once. Otherwise solve applies a velocity correction on every call and
 * reports convergence when that correction gets small. The static scratch vectors are shared by
 * every instance and overwritten on each call.
 */
package unnamed;

public final class ContactConstraint implements Tween {

    private Body bodyA;
    private Body bodyB;
    private Vector2 anchorA;
    private Vector2 anchorB;
    private float restLength;
    private float stiffness;
    private float leverA;
    private float leverB;
    private Vector2 axis;
    private float currentLength;
    private Vector2 offsetA;
    private Vector2 offsetB;
    private float inverseEffectiveMass;
    private float accumulatedImpulse;
    private static Vector2 impulseVector = new Vector2();
    private static Vector2 worldPointA = new Vector2();
    private static Vector2 worldPointB = new Vector2();

    /**
     * The rest length is measured once from the initial world positions, and only when both bodies
     * are non-null.
     */
    public ContactConstraint(Body bodyA, Body bodyB, Vector2 anchorA, Vector2 anchorB, int kind) {
        this.stiffness = 0.0f;
        this.axis = new Vector2();
        this.offsetA = new Vector2();
        this.offsetB = new Vector2();
        this.accumulatedImpulse = 0.0f;
        this.bodyA = bodyA;
        this.bodyB = bodyB;
        this.anchorA = anchorA;
        this.anchorB = anchorB;
        if (this.bodyA != null && this.bodyB != null) {
            this.bodyA.computeWorldPoint(this.anchorA, worldPointA);
            this.bodyB.computeWorldPoint(this.anchorB, worldPointB);
            Vector2 delta = new Vector2(worldPointB);
            delta.subtract(worldPointA);
            this.restLength = delta.length();
        }
    }

    private ContactConstraint() {
        this.stiffness = 0.0f;
        this.axis = new Vector2();
        this.offsetA = new Vector2();
        this.offsetB = new Vector2();
        this.accumulatedImpulse = 0.0f;
    }

    public final void setStiffness(float stiffness) {
        this.stiffness = stiffness;
    }

    public final void prepare(float inverseDeltaTime) {
        this.bodyA.computeWorldPoint(this.anchorA, worldPointA);
        this.bodyB.computeWorldPoint(this.anchorB, worldPointB);
        this.axis.setDiff(worldPointB, worldPointA);
        this.currentLength = this.axis.length();
        // Coincident points give no direction, so returning here keeps the axis from being divided
        // by zero; levers and effective mass keep their values from the previous call.
        if (this.currentLength == 0.0f) {
            return;
        }
        this.bodyA.getTransform().transform(this.anchorA, this.offsetA);
        this.bodyB.getTransform().transform(this.anchorB, this.offsetB);
        this.axis.divide(this.currentLength);
        // Each lever is the negated 2D cross product of the axis with the body-relative offset; it
        // scales how much that body's spin contributes along the axis.
        this.leverA = -(this.axis.x * this.offsetA.y - this.axis.y * this.offsetA.x);
        this.leverB = -(this.axis.x * this.offsetB.y - this.axis.y * this.offsetB.x);
        float inverseInertiaTermA = this.bodyA.getInverseInertia() * (this.leverA * this.leverA);
        float inverseInertiaTermB = this.bodyB.getInverseInertia() * (this.leverB * this.leverB);
        // Sum of both bodies' inverse masses and rotational terms; it is zero when both bodies are
        // immovable, which solve treats as nothing to do.
        this.inverseEffectiveMass = this.bodyA.getInverseMass() + inverseInertiaTermA + this.bodyB.getInverseMass() + inverseInertiaTermB;
        if (this.stiffness > 0.0f) {
            // The spring impulse grows with the stretch; e.g. stiffness 0.5, rest length 10,
            // current length 12 and inverseDeltaTime 30 give -(0.5 * -2 / 30) ≈ 0.033 along the
            // axis to A.
            float impulse = -(this.stiffness * (this.restLength - this.currentLength) / inverseDeltaTime);
            impulseVector.x = this.axis.x;
            impulseVector.y = this.axis.y;
            impulseVector.scale(impulse);
            this.bodyA.applyImpulse(impulseVector, this.offsetA);
            // Negating the same scratch vector gives B the equal and opposite impulse.
            impulseVector.scale(-1);
            this.bodyB.applyImpulse(impulseVector, this.offsetB);
        }
    }

    public final boolean solve(float inverseDeltaTime) {
        if (this.stiffness > 0.0f) {
            return true;
        } else if (this.inverseEffectiveMass == 0.0f) {
            return true;
        } else {
            // The relative velocity along the axis, plus a bias of a quarter of the length error
            // per step, is divided by the inverse effective mass to get the corrective impulse.
            float delta = -((this.bodyA.linearVelocity.x * this.axis.x + this.bodyA.linearVelocity.y * this.axis.y - this.bodyA.angularVelocity * this.leverA - (this.bodyB.linearVelocity.x * this.axis.x + this.bodyB.linearVelocity.y * this.axis.y) + this.bodyB.angularVelocity * this.leverB + 0.25f * (this.restLength - this.currentLength) * inverseDeltaTime) / this.inverseEffectiveMass);
            impulseVector.x = this.axis.x;
            impulseVector.y = this.axis.y;
            impulseVector.scale(delta);
            this.bodyA.applyImpulse(impulseVector, this.offsetA);
            impulseVector.scale(-1);
            this.bodyB.applyImpulse(impulseVector, this.offsetB);
            this.accumulatedImpulse += delta;
            // The threshold is 1/256; solve returns false while corrections stay larger, which
            // tells the caller to iterate again.
            if (Math.abs(delta) < 0.00390625f) {
                return true;
            }
            return false;
        }
    }

    public final float getImpulse() {
        return this.accumulatedImpulse;
    }
}
