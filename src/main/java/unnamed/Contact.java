/*
 * Holds one or two contact points between bodies a and b that share one normal and one
 * tangent, and solves them with accumulated, clamped impulses. A contact is built or
 * reset with its normal, then gets its points from setPoint and, for a two point
 * contact, setSecondPoint; prepareSolve then needs relA, relB and the depths from
 * those calls to build the effective masses and the biases. warmStartAll reapplies the stored
 * totals, markSeparating can flag a contact with a gap so its velocity solve is skipped,
 * solveVelocity runs once per velocity iteration, and preparePosition with solvePosition
 * handles the position pass. The static scratch vectors are shared by every Contact, so their
 * contents only last within a single call.
 */
package unnamed;

/** Represents a collision between a pair of Bodies. Currently, the only type of collision is a single point or a line segment. */
public final class Contact {
	/** The first Body involved in this collision. */
	Body a;

	/** The index of this collision's feature on a. */
	int ai;

	/** The second Body involved in this collision. */
	Body b;

	/** The index of this collision's feature on b. */
	int bi;

	/** The contact normal. */
	private Vector2 normal = new Vector2();

	/** The contact tangent, perpendicular to the normal; friction impulses are applied along it. */
	private Vector2 tangent = new Vector2();

	/** A representation of the world coords of the first contact point. */
	Vector2 worldAnchor1 = new Vector2();

	/** A representation of the world coords of the second contact point. */
	Vector2 worldAnchor2 = new Vector2();

	/** The depth along the normal at the first contact point; positive while overlapping, negative for a gap. */
	private float depth1 = 0;

	/** The depth at the second contact point, in case of a line segment contact (as opposed to point contact). */
	private float depth2 = 0;

	/** The accumulated normal impulse for each contact point. */
	private Vector2 normalImpulse = new Vector2();

	/** The accumulated tangent (friction) impulse for each contact point. */
	private Vector2 tangentImpulse = new Vector2();

	/** The bounce velocity bias for each contact point. */
	private Vector2 bounceBias = new Vector2();

	/** The bounce bias kept from the previous step while the contact has a gap. */
	private Vector2 cachedBounceBias = new Vector2();

	/** The penetration correction bias for each contact point. */
	private Vector2 positionBias = new Vector2();

	/** The accumulated position correction impulse for each contact point. */
	private Vector2 positionImpulse = new Vector2();

	/** The temp vector used during the inner loop. */
	private static Vector2 tempA = new Vector2();

	/** The temp vector used while setting the contact points - must be different to tempA. */
	private static Vector2 tempB = new Vector2();

	/** Whether this contact is in use; inactive contacts are returned to the pool. */
	boolean active = true;

	/** Cleared for each new contact of a step; nothing sets it. */
	boolean touching = false;

	/** Whether the collision tests skip this pair; nothing sets it. */
	boolean ignored = false;

	/** Whether only the first contact point is solved. */
	private boolean singlePoint = true;

	/** Whether the bodies were found to be separating, so the velocity solve is skipped. */
	private boolean separating = false;

	/** The first contact point relative to a. */
	private Vector2 relA = new Vector2();

	/** The first contact point relative to b. */
	private Vector2 relB = new Vector2();

	/** The second contact point relative to a. */
	private Vector2 relA2 = new Vector2();

	/** The second contact point relative to b. */
	private Vector2 relB2 = new Vector2();

	/** Contains the effective mass matrix. */
	private Matrix2D matrix = new Matrix2D(24);

	/** Contains the effective mass matrix's inverse. */
	private Matrix2D matrixI = new Matrix2D(24);

	/** The effective masses along the tangent for each contact point. */
	private Vector2 kDiagonal = new Vector2();

	/** Product of both models' friction values; scales the limit of the tangent impulse. */
	private float friction = 0;

	/** A temp vector, holds the scaled impulse being applied. */
	private static Vector2 scaledImpulse = new Vector2();

	/** A temp vector, holds the relative velocity at the first contact point. */
	private static Vector2 relativeVelocity1 = new Vector2();

	/** A temp vector, holds the relative velocity at the second contact point. */
	private static Vector2 relativeVelocity2 = new Vector2();

	/** A temp vector, holds the relative pseudo velocity at the first contact point. */
	private static Vector2 relativeMotion1 = new Vector2();

	/** A temp vector, holds the relative pseudo velocity at the second contact point. */
	private static Vector2 relativeMotion2 = new Vector2();

	/** A temp vector: the direction of motion, the motion over a step or the friction limits. */
	private static Vector2 scratch = new Vector2();

	/** A temp vector, holds the impulse totals before a velocity iteration. */
	private static Vector2 previousTotals = new Vector2();

	/** A temp vector, holds the new normal impulse totals of a velocity iteration. */
	private static Vector2 newTotals = new Vector2();

	/** A temp vector, holds the change of the normal impulse totals. */
	private static Vector2 totalsChange = new Vector2();

	/** A temp vector, holds the position impulse totals before a position iteration. */
	private static Vector2 previousPositionTotals = new Vector2();

	/** A temp vector, holds the change of the position impulse totals. */
	private static Vector2 positionTotalsChange = new Vector2();

	/** A temp vector, holds the change of the tangent impulse totals. */
	private static Vector2 tangentTotalsChange = new Vector2();

	/** A scratch vector, holds the velocity of a at a contact point. */
	private static Vector2 pointVelocityA = new Vector2();

	/** A scratch vector, holds the velocity of b at a contact point. */
	private static Vector2 pointVelocityB = new Vector2();

	/** Buffer for the two ground points of a contact. */
	private static Vector2[] groundPoints = new Vector2[2];

	/**
	 * Precondition: contactPoint and contactEdgeEnd must differ, since the normal is their
	 * difference divided by their distance, which is a gap. Example: contactPoint (2,0) and
	 * contactEdgeEnd (0,0) give normal (1,0) and depth1 -2, and the call to setPoint
	 * then puts the point on a at (0,0).
	 */
	protected Contact(Vector2 contactPoint, Vector2 contactEdgeEnd, Body a, Body b) {
		this.a = a;
		this.b = b;

		this.normal.set(contactPoint);
		this.normal.subtract(contactEdgeEnd);
		this.depth1 = -this.normal.length();
		this.normal.divide(-this.depth1); // Normalize
		this.setPoint(contactPoint, this.depth1, true);

		this.tangent.set(this.normal);
		this.tangent.perpendicular();
		// If either model's friction is zero, friction is zero and solveVelocity skips the friction
		// step for this contact.
		this.friction = a.model.friction * b.model.friction;
	}

	/**
	 * Used for pooled contacts: no points or depths are set here, so setPoint must run
	 * before prepareSolve. The impulse totals start at zero from the field initializers.
	 */
	protected Contact(Vector2 normal, Body a, int ai, Body b, int bi) {
		this.a = a;
		this.b = b;
		this.ai = ai;
		this.bi = bi;
		this.normal.set(normal);
		this.tangent.set(this.normal);
		this.tangent.perpendicular();
		this.friction = a.model.friction * b.model.friction;
	}

	/**
	 * Reuses a pooled contact for a new pair. The accumulated impulses, depths and flags are kept,
	 * so resetImpulses or wake is needed when the old state must not carry over.
	 */
	public final void reset(Vector2 normal, Body a, int ai, Body b, int bi) {
		this.normal.set(normal);
		this.tangent.set(this.normal);
		this.tangent.perpendicular();
		this.a = a;
		this.b = b;
		this.ai = ai;
		this.bi = bi;
		this.friction = this.a.model.friction * this.b.model.friction;
	}

	/**
	 * Setting singlePoint back to true makes the solver ignore the second point until
	 * setSecondPoint is called again, and clearing separating lets
	 * solveVelocity run again.
	 */
	public final void wake() {
		this.active = true;
		this.singlePoint = true;
		this.separating = false;
	}

	/**
	 * Without this, warmStartAll would reapply the previous pair's impulses and prepareSolve would
	 * reuse its cached bounce bias.
	 */
	public final void resetImpulses() {
		this.wake();
		this.normalImpulse.set(0.0f, 0.0f);
		this.tangentImpulse.set(0.0f, 0.0f);
		this.cachedBounceBias.set(0.0f, 0.0f);
		this.bounceBias.set(0.0f, 0.0f);
		this.positionBias.set(0.0f, 0.0f);
		this.positionImpulse.set(0.0f, 0.0f);
	}

	/** Sets the first contact point and its depth. */
	public final void setPoint(Vector2 worldAnchor1, float depth, boolean pointOnB) {
		// The two branches differ only in which body the given point lies on; the other body's
		// point is always separated from it by depth1 along the normal.
		this.depth1 = depth;
		if (!pointOnB) {
			// The given point lies on a; the point on b is found by going back along the normal
			this.worldAnchor1.x = worldAnchor1.x;
			this.worldAnchor1.y = worldAnchor1.y;
			// relA and relB are the contact points relative to each body's position; prepareSolve
			// and both solve passes take their lever arms from them.
			this.relA.setDiff(this.worldAnchor1, this.a.position);
			tempB.set(this.worldAnchor1);
			tempB.addScaled(this.normal, -this.depth1);
			this.relB.setDiff(tempB, this.b.position);
		} else {
			// The given point lies on b; the point on a is found by going along the normal
			tempB.set(worldAnchor1);
			// Example: point (1,1), normal (0,1) and depth1 -0.5 put the point on a at (1,0.5), so
			// a negative depth places a's point behind b's point along the normal.
			tempB.addScaled(this.normal, this.depth1);
			this.worldAnchor1.x = tempB.x;
			this.worldAnchor1.y = tempB.y;
			this.relA.setDiff(tempB, this.a.position);
			this.relB.setDiff(worldAnchor1, this.b.position);
		}
	}

	/** Sets the second contact point and its depth, turning this into a two point contact. */
	public final void setSecondPoint(Vector2 worldAnchor2, float depth, boolean pointOnB) {
		this.depth2 = depth;
		if (!pointOnB) {
			// The given point lies on a; the point on b is found by going back along the normal
			this.worldAnchor2.x = worldAnchor2.x;
			this.worldAnchor2.y = worldAnchor2.y;
			this.relA2.setDiff(this.worldAnchor2, this.a.position);
			tempB.set(this.worldAnchor2);
			tempB.addScaled(this.normal, -this.depth2);
			this.relB2.setDiff(tempB, this.b.position);
		} else {
			// The given point lies on b; the point on a is found by going along the normal
			tempB.set(worldAnchor2);
			tempB.addScaled(this.normal, this.depth2);
			this.worldAnchor2.x = tempB.x;
			this.worldAnchor2.y = tempB.y;
			this.relA2.setDiff(tempB, this.a.position);
			this.relB2.setDiff(worldAnchor2, this.b.position);
		}
		// Only here does a contact become a two point contact; prepareSolve can still turn it back
		// into a single point contact for one step.
		this.singlePoint = false;
	}

	public final boolean isSinglePoint() {
		return this.singlePoint;
	}

	/**
	 * Prepares this contact for the velocity iterations: computes the effective masses, the bounce bias and the depth bias.
	 * @param deltaT The step factor used for the biases.
	 */
	protected final void prepareSolve(float deltaT) {
		// These getter results are used in the formulas below as the inverse mass and inverse
		// inertia terms of each body.
		final float inverseMassA = this.a.getInverseMass();
		final float inverseMassB = this.b.getInverseMass();
		final float inverseInertiaA = this.a.getInverseInertia();
		final float inverseInertiaB = this.b.getInverseInertia();

		// Calculate the effective mass matrix along the normal
		final float relCrossNormalA1 = this.relA.x * this.normal.y - this.relA.y * this.normal.x;
		final float relCrossNormalB1 = this.relB.x * this.normal.y - this.relB.y * this.normal.x;
		// Normal effective mass of the first point: the sum of the two mass terms plus each (r x
		// n) squared times the inertia term. Example: relA (0,1) and normal (1,0) give a cross of
		// -1, which adds 1 times inverseInertiaA.
		this.matrix.m00 = inverseMassA + inverseMassB + (relCrossNormalA1 * relCrossNormalA1 * inverseInertiaA + relCrossNormalB1 * relCrossNormalB1 * inverseInertiaB);
		// Effective mass along the tangent
		this.kDiagonal.x = inverseMassA + inverseMassB;
		// The term |r|² - (r x n)² equals (r·n)², the squared lever arm for the tangent, only
		// because normal has unit length. Example: relA (0,1) and normal (1,0) give 1 - 1 = 0, so
		// a's rotation adds nothing here.
		this.kDiagonal.x += inverseInertiaA * (this.relA.x * this.relA.x + this.relA.y * this.relA.y - relCrossNormalA1 * relCrossNormalA1) + inverseInertiaB * (this.relB.x * this.relB.x + this.relB.y * this.relB.y - relCrossNormalB1 * relCrossNormalB1);

		if (!this.singlePoint) {
			final float relCrossNormalA2 = this.relA2.x * this.normal.y - this.relA2.y * this.normal.x;
			final float relCrossNormalB2 = this.relB2.x * this.normal.y - this.relB2.y * this.normal.x;

			// m10 and m01 couple the two points, because an impulse at one point also changes the
			// normal velocity at the other.
			this.matrix.m10 = inverseMassA + inverseMassB + (relCrossNormalA1 * relCrossNormalA2 * inverseInertiaA + relCrossNormalB1 * relCrossNormalB2 * inverseInertiaB);
			this.matrix.m01 = this.matrix.m10;

			this.matrix.m11 = inverseMassA + inverseMassB + (relCrossNormalA2 * relCrossNormalA2 * inverseInertiaA + relCrossNormalB2 * relCrossNormalB2 * inverseInertiaB);

			// Compares m00² with 30 times the determinant. Example: m00 = m11 = 2 and m01 = 1.9
			// give a determinant of 0.39, and 4 < 11.7 keeps both points; with m01 = 1.99 the
			// determinant is 0.0399, so 4 > 1.197 and only the first point is solved. In that case
			// matrixI keeps its previous value and is not read.
			if (this.matrix.m00 * this.matrix.m00 > 30.0f * (this.matrix.m00 * this.matrix.m11 - this.matrix.m01 * this.matrix.m01)) {
				// Ill-conditioned matrix: fall back to solving a single point
				this.singlePoint = true;
			} else {
				// Cache the inverse
				this.matrixI.set(this.matrix);
				this.matrixI.invert();
			}
			this.kDiagonal.y = inverseMassA + inverseMassB;
			this.kDiagonal.y += inverseInertiaA * (this.relA2.x * this.relA2.x + this.relA2.y * this.relA2.y - relCrossNormalA2 * relCrossNormalA2) + inverseInertiaB * (this.relB2.x * this.relB2.x + this.relB2.y * this.relB2.y - relCrossNormalB2 * relCrossNormalB2);
		}
		// Bounce bias from the relative normal velocity
		final float restitution = this.a.model.restitution * this.b.model.restitution;

		// The relative velocity at the point is a's value minus b's. approachSpeed is positive when
		// that velocity has a negative component along the normal.
		this.a.computePointVelocity(this.relA, pointVelocityA);
		this.b.computePointVelocity(this.relB, pointVelocityB);
		relativeVelocity1.setDiff(pointVelocityA, pointVelocityB);

		final float approachSpeed = -(relativeVelocity1.x * this.normal.x + relativeVelocity1.y * this.normal.y);

		// The bounce bias is cached while the point has a gap: it is stored on the first
		// step with a gap and zeroed by the test below, then reused on each later step, and it is
		// finally applied on the first step where depth1 is no longer negative. A cached value of
		// exactly zero cannot be told apart from no cache, so in that case the bias is recomputed.
		if (this.cachedBounceBias.x != 0.0f) {
			this.bounceBias.x = this.cachedBounceBias.x;
		} else {
			this.bounceBias.x = restitution * approachSpeed;
		}
		this.cachedBounceBias.x = 0.0f;
		if (this.depth1 < 0.0f) {
			this.cachedBounceBias.x = this.bounceBias.x;
		}
		// Ignore small bounces and contacts with a gap
		if (this.bounceBias.x < 0.0625f * deltaT || this.depth1 < 0.0f) {
			this.bounceBias.x = 0.0f;
		}
		if (!this.singlePoint) {
			this.a.computePointVelocity(this.relA2, pointVelocityA);
			this.b.computePointVelocity(this.relB2, pointVelocityB);
			relativeVelocity2.setDiff(pointVelocityA, pointVelocityB);
			final float approachSpeed2 = -(relativeVelocity2.x * this.normal.x + relativeVelocity2.y * this.normal.y);
			if (this.cachedBounceBias.y != 0.0f) {
				this.bounceBias.y = this.cachedBounceBias.y;
			} else {
				this.bounceBias.y = restitution * approachSpeed2;
			}
			this.cachedBounceBias.y = 0.0f;
			if (this.depth2 < 0.0f) {
				this.cachedBounceBias.y = this.bounceBias.y;
			}
			if (this.bounceBias.y < 0.0625f * deltaT || this.depth2 < 0.0f) {
				this.bounceBias.y = 0.0f;
			}
		}

		// Gap bias: a point may close its gap within the step
		if (this.depth1 < 0.0f) {
			// Only points with a gap get a bias. Example: depth1 -0.25 with deltaT 1 gives (-0.25
			// - 0.0625) × 1 = -0.3125. A point with depth zero or more gets 0, which lets
			// solvePosition return early.
			final float shallow = this.depth1 - 0.0625f;
			this.positionBias.x = shallow * deltaT;
		} else {
			this.positionBias.x = 0.0f;
		}

		if (!this.singlePoint) {
			if (this.depth2 < 0.0f) {
				final float shallow = this.depth2 - 0.0625f;
				this.positionBias.y = shallow * deltaT;
			} else {
				this.positionBias.y = 0.0f;
			}
		}
	}

	/**
	 * Prepares the bias for contacts that are expected to separate within the step, and clears the accumulated position correction.
	 * @param deltaT How long the time delta from one frame to the next is.
	 * @param inverseDeltaT The inverse of delta t, the multiplier used to transition units of distance into velocity.
	 */
	protected final void preparePosition(float deltaT, float inverseDeltaT) {
		// Predicts the depth at the end of the step from the current relative velocity, and
		// overwrites the positionBias values that prepareSolve wrote, so whichever of the two runs
		// last sets the bias seen by solvePosition.
		Vector2 vAA = pointVelocityA;
		Vector2 vBB = pointVelocityB;
		Vector2 diffVector = scratch;

		this.a.computePointVelocity(this.relA, vAA);
		this.b.computePointVelocity(this.relB, vBB);
		diffVector.setDiff(vAA, vBB);
		diffVector.scale(deltaT);

		// Example: depth1 0.5 and a relative normal motion of 0.1 over deltaT give predictedDepth1 0.4,
		// so positionBias.x = (0.4 - 0.0625) × 0.5 × inverseDeltaT, which is 0.16875 when
		// inverseDeltaT is 1.
		final float predictedDepth1 = this.depth1 - (diffVector.x * this.normal.x + diffVector.y * this.normal.y);
		if (predictedDepth1 > 0.0625f) {
			this.positionBias.x = (predictedDepth1 - 0.0625f) * 0.5f * inverseDeltaT;
		} else {
			this.positionBias.x = 0.0f;
		}

		if (!this.singlePoint) {
			this.a.computePointVelocity(this.relA2, vAA);
			this.b.computePointVelocity(this.relB2, vBB);
			diffVector.setDiff(vAA, vBB);
			diffVector.scale(deltaT);
			final float predictedDepth2 = this.depth2 - (diffVector.x * this.normal.x + diffVector.y * this.normal.y);
			if (predictedDepth2 > 0.0625f) {
				this.positionBias.y = (predictedDepth2 - 0.0625f) * 0.5f * inverseDeltaT;
			} else {
				this.positionBias.y = 0.0f;
			}
		}

		// Clearing positionImpulse makes solvePosition accumulate its position impulses from zero in each
		// step.
		this.positionImpulse.set(0.0f, 0.0f);
	}

	/**
	 * Solves this contact constraint on the velocities of the two bodies, and on some iterations applies friction along the tangent.
	 * @return Whether the impulse change was small enough to count as converged.
	 */
	protected final boolean solveVelocity() {
		// A contact flagged by markSeparating reports convergence at once and gets neither normal
		// nor friction impulses in this call.
		if (this.separating) {
			return true;
		}
		Vector2 relDeltaVel = relativeVelocity1;
		Vector2 relDeltaVel2 = relativeVelocity2;
		Body a = this.a;
		Body b = this.b;
		Vector2 normal = this.normal;
		Vector2 normalImpulse = this.normalImpulse;
		// previous holds the totals before this call's change: first the normal ones, then, in the
		// friction block, the tangent ones.
		Vector2 previous = previousTotals;
		Vector2 updated = newTotals;
		Vector2 change = totalsChange;
		Vector2 vAA = pointVelocityA;
		Vector2 vBB = pointVelocityB;

		a.computePointVelocity(this.relA, vAA);
		b.computePointVelocity(this.relB, vBB);
		relDeltaVel.setDiff(vAA, vBB);
		if (!this.singlePoint) {
			a.computePointVelocity(this.relA2, vAA);
			b.computePointVelocity(this.relB2, vBB);
			relDeltaVel2.setDiff(vAA, vBB);
		}
		if (this.singlePoint) {
			// Accumulate and clamp the normal impulse, then apply the change
			previous.x = normalImpulse.x;
			normalImpulse.x += (-relDeltaVel.x * normal.x + -relDeltaVel.y * normal.y + this.bounceBias.x + this.positionBias.x) / this.matrix.m00;
			normalImpulse.x = Math.max(normalImpulse.x, 0.0f);
			change.set(normalImpulse.x - previous.x, 0.0f);
			this.applyImpulse(change, normal);
		} else {
			// Solves K·x = rhs for the new total impulse x, where rhs is the bias minus the normal
			// velocity plus K times the old total, so the result already includes the impulses
			// applied so far.
			Vector2 rhs = tempA;
			rhs.x = -(relDeltaVel.x * normal.x + relDeltaVel.y * normal.y);
			rhs.y = -(relDeltaVel2.x * normal.x + relDeltaVel2.y * normal.y);
			rhs.x += this.bounceBias.x;
			rhs.y += this.bounceBias.y;
			rhs.x += this.positionBias.x;
			rhs.y += this.positionBias.y;
			this.matrix.transform(normalImpulse, vAA);
			rhs.x += vAA.x;
			rhs.y += vAA.y;
			this.matrixI.transform(rhs, updated);
			// Both impulses must push the bodies apart; otherwise try solving with one of them zero
			if (!(updated.x >= 0.0f) || !(updated.y >= 0.0f)) {
				// Second case: only the first point is pushed, x = rhs.x / m00. It is accepted
				// only if the normal velocity left at the second point, m10·x - rhs.y, is not
				// negative. The !(v >= 0) form also rejects NaN.
				updated.x = rhs.x / this.matrix.m00;
				updated.y = 0;
				final float residualY = updated.x * this.matrix.m10 - rhs.y;
				if (!(updated.x >= 0.0f) || !(residualY >= 0.0f)) {
					updated.x = 0;
					// Third case: the same test with only the second point pushed. If all three
					// cases fail, both totals become zero.
					updated.y = rhs.y / this.matrix.m11;
					final float residualX = updated.y * this.matrix.m01 - rhs.x;
					if (!(updated.y >= 0.0f) || !(residualX >= 0.0f)) {
						// No valid solution, so no impulse
						updated.x = 0;
						updated.y = 0;
					}
				}
			}
			// Only the difference to the previous totals is applied, and normalImpulse then keeps the new
			// totals for the next iteration and for warm starting.
			change.setDiff(updated, normalImpulse);
			this.applyImpulse(change, normal);
			normalImpulse.x = updated.x;
			normalImpulse.y = updated.y;
		}

		// Friction along the tangent, only on every fourth iteration
		if ((PhysicsWorld.solverIteration & 3) == 2 && this.friction != 0.0f && this.kDiagonal.x != 0.0f) {
			Vector2 tangent = this.tangent;
			Vector2 tangentChange = tangentTotalsChange;
			Vector2 tangentImpulse = this.tangentImpulse;
			Vector2 limit = scratch;

			// The tangent impulse is limited by the scaled normal impulse
			limit.setScaled(normalImpulse, this.friction);
			previous.x = tangentImpulse.x;
			previous.y = tangentImpulse.y;
			if (this.depth1 >= 0.0f) {
				a.computePointVelocity(this.relA, vAA);
				b.computePointVelocity(this.relB, vBB);
				relDeltaVel.setDiff(vAA, vBB);
				// The cross of the relative velocity with the normal is its component along the
				// tangent; dividing by the tangent effective mass gives the impulse that would
				// cancel it.
				tangentImpulse.x -= (relDeltaVel.x * normal.y - relDeltaVel.y * normal.x) / this.kDiagonal.x;
				if (tangentImpulse.x < -limit.x) {
					tangentImpulse.x = -limit.x;
				}
				if (tangentImpulse.x > limit.x) {
					tangentImpulse.x = limit.x;
				}
				tangentChange.x = tangentImpulse.x - previous.x;
			} else {
				// A point with a gap has its tangent total dropped without undoing it, since its
				// applied change is set to zero.
				tangentChange.x = 0.0f;
				tangentImpulse.x = 0.0f;
			}
			if (!this.singlePoint) {
				if (this.depth2 >= 0.0f) {
					a.computePointVelocity(this.relA2, vAA);
					b.computePointVelocity(this.relB2, vBB);
					relDeltaVel2.setDiff(vAA, vBB);
					tangentImpulse.y -= (relDeltaVel2.x * normal.y - relDeltaVel2.y * normal.x) / this.kDiagonal.y;
					if (tangentImpulse.y < -limit.y) {
						tangentImpulse.y = -limit.y;
					}
					if (tangentImpulse.y > limit.y) {
						tangentImpulse.y = limit.y;
					}
					tangentChange.y = tangentImpulse.y - previous.y;
				} else {
					tangentChange.y = 0.0f;
					tangentImpulse.y = 0.0f;
				}
			}
			// In single point mode applyImpulse ignores the y component, so a leftover tangentChange.y
			// has no effect.
			this.applyImpulse(tangentChange, tangent);
		}
		// Converged when both components of the last normal change are below 0.00390625 in size.
		if (Math.abs(change.x) < 0.00390625f && Math.abs(change.y) < 0.00390625f) {
			return true;
		}
		return false;
	}

	/**
	 * Solves this contact constraint on the positions of the two bodies, pushing them apart along the normal.
	 * @return The squared length of the position impulse applied in this call.
	 */
	protected final float solvePosition() {
		// With no position bias there is nothing to correct and 0 is returned; the second point is
		// tested only in two point mode.
		if (this.positionBias.x == 0.0f && (this.singlePoint || this.positionBias.y == 0.0f)) {
			return 0.0f;
		}
		Vector2 previous = previousPositionTotals;
		Vector2 change = positionTotalsChange;
		Vector2 relDeltaVel = relativeMotion1;
		Vector2 relDeltaVel2 = relativeMotion2;
		Vector2 positionImpulse = this.positionImpulse;
		Vector2 vAA = pointVelocityA;
		Vector2 vBB = pointVelocityB;

		// The bodies' computePointPseudoVelocity results at the points are combined into a relative motion in
		// the same way the velocity pass uses computePointVelocity.
		this.a.computePointPseudoVelocity(this.relA, vAA);
		this.b.computePointPseudoVelocity(this.relB, vBB);
		relDeltaVel.setDiff(vAA, vBB);
		if (!this.singlePoint) {
			this.a.computePointPseudoVelocity(this.relA2, vAA);
			this.b.computePointPseudoVelocity(this.relB2, vBB);
			relDeltaVel2.setDiff(vAA, vBB);
		}
		// Accumulate and clamp the position impulse, keeping the change
		previous.x = positionImpulse.x;
		positionImpulse.x += (-relDeltaVel.x * this.normal.x + -relDeltaVel.y * this.normal.y + this.positionBias.x) / this.matrix.m00;
		positionImpulse.x = Math.max(positionImpulse.x, 0.0f);
		change.x = positionImpulse.x - previous.x;

		if (!this.singlePoint) {
			previous.y = positionImpulse.y;
			positionImpulse.y += (-relDeltaVel2.x * this.normal.x + -relDeltaVel2.y * this.normal.y + this.positionBias.y) / this.matrix.m11;
			positionImpulse.y = Math.max(positionImpulse.y, 0.0f);
			change.y = positionImpulse.y - previous.y;
		}
		{
			scaledImpulse.setScaled(this.normal, change.x);
			// Only active bodies are moved, so an inactive body acts as if it were fixed.
			if (this.a.active) {
				this.a.applyPseudoImpulse(scaledImpulse, this.relA);
			}
			if (this.b.active) {
				this.b.applyPseudoReaction(scaledImpulse, this.relB);
			}
			if (!this.singlePoint) {
				scaledImpulse.setScaled(this.normal, change.y);
				if (this.a.active) {
					this.a.applyPseudoImpulse(scaledImpulse, this.relA2);
				}
				if (this.b.active) {
					this.b.applyPseudoReaction(scaledImpulse, this.relB2);
				}
			}
		}
		// The squared size of this call's correction, for example 0.25 for changes of (0.3, 0.4).
		return change.lengthSquared();
	}

	/**
	 * Applies an impulse to both bodies at the contact points.
	 * @param impulse The impulse magnitudes for the first and second contact point.
	 * @param direction The direction of the impulse.
	 */
	private void applyImpulse(Vector2 impulse, Vector2 direction) {
		Vector2 scaled = scaledImpulse;
		// The first point takes impulse.x along the direction and the second takes impulse.y. The same
		// scaled vector goes to a through applyImpulse and to b through applyReactionImpulse, and
		// inactive bodies receive nothing.
		scaled.setScaled(direction, impulse.x);
		if (this.a.active) {
			this.a.applyImpulse(scaled, this.relA);
		}
		if (this.b.active) {
			this.b.applyReactionImpulse(scaled, this.relB);
		}
		if (!this.singlePoint) {
			scaled.setScaled(direction, impulse.y);
			if (this.a.active) {
				this.a.applyImpulse(scaled, this.relA2);
			}
			if (this.b.active) {
				this.b.applyReactionImpulse(scaled, this.relB2);
			}
		}
	}

	/**
	 * Returns whether this contact is attached to the given body
	 * @param body The body to check. */
	public final boolean isAttachedTo(Body body) {
		// Compares references, so only the same Body instance matches.
		if (this.a == body || this.b == body) {
			return true;
		}
		return false;
	}

	/**
	 * Utility method, warm-starts all of the contacts at once by applying their accumulated impulses.
	 * @param contacts The contacts to warm start.
	 * @param contactCount How many contacts need to be warm-started
	 */
	static void warmStartAll(Contact[] contacts, int contactCount) {
		for (int i = 0; i < contactCount; i++) {
			Contact contact = contacts[i];
			// Reapplies the stored normal totals along the normal and the tangent totals along the
			// tangent, so that the iterations start from last step's solution. It uses the current
			// relA, relB and singlePoint, so the contact points must already be set for this step.
			contact.applyImpulse(contact.normalImpulse, contact.normal);
			contact.applyImpulse(contact.tangentImpulse, contact.tangent);
		}
	}

	/**
	 * Utility method, marks contacts with a gap whose bodies are found to be separating along their relative velocity, so their velocity solve is skipped.
	 * @param contacts The contacts to check.
	 * @param contactCount The number of elements in the contacts list.
	 * @param solver The contactSolver, needed for contacts against the ground.
	 */
	static void markSeparating(Contact[] contacts, int contactCount, ContactSolver solver) {
		for (int i = 0; i < contactCount; i++) {
			Contact contact;
			// Only contacts with a gap are checked
			if ((contact = contacts[i]).depth1 < 0) {
				Body a = contact.a;
				Body b = contact.b;
				// Direction of the relative velocity at the contact
				if (a.model.vertices.length == 1) {
					pointVelocityA.x = a.linearVelocity.x;
					pointVelocityA.y = a.linearVelocity.y;
				} else {
					a.computePointVelocity(contact.relA, pointVelocityA);
				}

				if (b.model.vertices.length == 1) {
					pointVelocityB.x = b.linearVelocity.x;
					pointVelocityB.y = b.linearVelocity.y;
				} else {
					b.computePointVelocity(contact.relB, pointVelocityB);
				}

				// The relative motion direction is the axis; every projection below uses the cross
				// with it, which measures position across the direction of motion.
				scratch.setDiff(pointVelocityA, pointVelocityB);
				scratch.normalize();

				float extent = 0;
				if (a.model.vertices.length == 1) {
					if (b.model.vertices.length == 1) {
						// Point to point collision is not checked
						continue;
					}
					Vector2[] points = b.getPoints();
					// Against the ground only the contact's own points are used
					if (b == solver.getGround()) {
						points = groundPoints;
						solver.getContactPoints(points, contact);
					}
					extent = separationAlong(points, points.length, a.position, a.model.radius, scratch);
				} else if (b.model.vertices.length == 1) {
					Vector2[] points = a.getPoints();
					if (a == solver.getGround()) {
						points = groundPoints;
						solver.getContactPoints(points, contact);
					}
					extent = separationAlong(points, points.length, b.position, b.model.radius, scratch);
				} else {
					// Polygon-polygon: compare the projections of both point sets
					Vector2[] aCoords = a.getPoints();
					Vector2[] bCoords = b.getPoints();
					if (a == solver.getGround()) {
						aCoords = groundPoints;
						solver.getContactPoints(aCoords, contact);
					} else if (b == solver.getGround()) {
						bCoords = groundPoints;
						solver.getContactPoints(bCoords, contact);
					}
					final int aSize = aCoords.length;
					final int bSize = bCoords.length;
					Vector2 contactAxis = scratch;
					if (aSize != 0 && bSize != 0) {
						float aMin, aMax, bMin, bMax;
						aMin = aMax = aCoords[0].x * contactAxis.y - aCoords[0].y * contactAxis.x;
						for (int iA = 1; iA < aSize; iA++) {
							final float projectedPoint = aCoords[iA].x * contactAxis.y - aCoords[iA].y * contactAxis.x;
							if (projectedPoint < aMin) {
								aMin = projectedPoint;
							} else if (projectedPoint > aMax) {
								aMax = projectedPoint;
							}
						}
						bMin = bMax = bCoords[0].x * contactAxis.y - bCoords[0].y * contactAxis.x;
						for (int iB = 1; iB < bSize; iB++) {
							final float projectedPoint = bCoords[iB].x * contactAxis.y - bCoords[iB].y * contactAxis.x;
							if (projectedPoint < bMin) {
								bMin = projectedPoint;
							} else if (projectedPoint > bMax) {
								bMax = projectedPoint;
							}
						}
						// The overlap of the two projected ranges. Example: a on [0,2] and b on
						// [1,3] give aExtent -2 and bExtent -1, so extent is 1, the smaller of the
						// two overlaps.
						float aExtent = aMin - bMax;
						float bExtent = bMin - aMax;
						if (aExtent > 0 || bExtent > 0) {
							extent = -1f; // The projections do not overlap
						} else {
							extent = aExtent > bExtent ? -aExtent : -bExtent;
						}
					} else {
						extent = -1f;
					}
				}
				// Non-overlapping projections give -1 and are always flagged. Example: an overlap
				// of 1 is not flagged, while 0.1 is flagged and solveVelocity then skips this
				// contact.
				if (extent < 0.125f) {
					contact.separating = true;
				}
			}
		}
	}

	/**
	 * Projects the points and a circle onto the axis perpendicular to the given one and returns their overlap, or -1 if they do not overlap.
	 */
	private static float separationAlong(Vector2[] points, int pointsLength, Vector2 aPos, float aRadius, Vector2 axis) {
		// With no points there is no overlap and -1 is returned.
		if (pointsLength == 0) {
			return -1;
		}
		float otherMin;
		float otherMax = otherMin = points[0].x * axis.y - points[0].y * axis.x;
		for (int iB = 1; iB < pointsLength; iB++) {
			final float projectedPoint = points[iB].x * axis.y - points[iB].y * axis.x;
			if (projectedPoint < otherMin) {
				otherMin = projectedPoint;
			} else if (projectedPoint > otherMax) {
				otherMax = projectedPoint;
			}
		}
		// The circle projects to its centre's projection ± radius. Example: points spanning [0,4]
		// and a centre at 5 with radius 2 on [3,7] give aExtent -7 and bExtent -1, so the overlap
		// returned is 1.
		final float bDepth = aPos.x * axis.y - aPos.y * axis.x;
		float aMin = bDepth - aRadius;
		float aMax = bDepth + aRadius;
		float aExtent = otherMin - aMax;
		float bExtent = aMin - otherMax;
		if (!(aExtent > 0) && !(bExtent > 0)) {
			if (aExtent > bExtent) {
				return -aExtent;
			}
			return -bExtent;
		}
		// The projections do not overlap
		return -1;
	}
}
