/*
 * Finds contacts between bodies and the intervals stored in intervalStarts and intervalEnds, which are sorted
 * by their start x, using a sweep along x. After reset, findContacts must be called for the bodies
 * in order of increasing minX, because both the sweep start and the expiry of active intervals
 * only move forward. Intervals that reach the body in x and overlap it in y are passed to
 * PolygonCollider, and the contacts found are added to the world's list. A separate contact list
 * is kept between steps: pruneContacts returns inactive contacts to PhysicsWorld's pool and
 * compacts the list. The ground body stands in for the intervals, so contacts against it carry the
 * interval index in ai or bi.
 */
package unnamed;

/** Finds contacts between bodies with a sweep over sorted intervals, and keeps the list of contacts between steps. */
public final class ContactSolver {
	/** The "ground" object. */
	private Body ground;

	/** The ground's shape. */
	private ConvexPolygon groundShape;

	/** How many sorted intervals this contact solver is managing. */
	private int intervalCount = 0;

	/** The start points of the intervals, sorted by x-coord. */
	protected Vector2[] intervalStarts = new Vector2[128];

	/** The end points of the intervals. */
	protected Vector2[] intervalEnds = new Vector2[128];

	/** The type of each interval, which PolygonCollider takes as its axisType. */
	protected short[] intervalTypes = new short[128];

	/** The next interval of the sweep. */
	private int sweepStart = 0;

	/** The active list of intervals, -1 marks a free slot. Only used during findContacts. */
	private int[] activeIndices = new int[32];

	/** How many elements in the active indices list. */
	private int activeLength = 0;

	/** How many valid active indices. */
	private int activeCount = 0;

	/** The number of contacts. */
	private int contactCount = 0;

	/** The list of contacts active in the scene, up to this.contactCount in length. */
	private Contact[] contacts = new Contact[32];

	/** Creates a new ContactSolver instance. */
	public ContactSolver() {
		// The ground shape has no vertices; code that needs the ground's geometry takes the
		// interval endpoints from getContactPoints instead.
		this.groundShape = new ConvexPolygon(new Vector2[0]);
		this.ground = new Body(0, 0, this.groundShape, false);
	}

	/** Resets the sweep state. The contacts are kept. */
	protected final void reset() {
		// Must run before each sweep, since sweepStart and the active list only move forward.
		this.sweepStart = 0;
		this.activeIndices = new int[32];
		this.activeLength = 0;
		this.activeCount = 0;
	}

	/**
	 * Finds contacts for the given body against the swept intervals and adds them to the world.
	 * @param world The world receiving the contacts.
	 * @param body The body to be swept in the scene.
	 */
	protected final void findContacts(PhysicsWorld world, Body body) {
		if (!body.active) {
			return;
		}
		// Bodies sharing a layer with the ground are not swept
		if ((body.layerMask & this.ground.layerMask) != 0) {
			return;
		}
		// Expire active intervals that end before the body starts
		for (int i = 0; i < this.activeLength; i++) {
			// Expired slots are marked -1 instead of being removed, so the indices of the other
			// slots stay put.
			if (this.activeIndices[i] != -1 && this.intervalEnds[this.activeIndices[i]].x < body.minX) {
				this.activeCount--;
				this.activeIndices[i] = -1;
			}
		}
		// Add the intervals that start before the body ends
		int i = 0;
		// Example: for a body spanning x 5 to 10, an interval [2,4] is skipped for good, [6,12]
		// becomes active, and an interval starting at 11 ends the loop.
		while (this.sweepStart < this.intervalCount && this.intervalStarts[this.sweepStart].x < body.maxX) {
			if (this.intervalEnds[this.sweepStart].x < body.minX) {
				this.sweepStart++;
				continue;
			}
			// Reuse a free slot if there is one; the search goes on from the last slot taken
			boolean noFreeSlot = true;
			// i is not reset between intervals, because every slot before it has just been checked
			// or filled.
			for (; i < this.activeLength; i++) {
				if (this.activeIndices[i] == -1) {
					this.activeIndices[i] = this.sweepStart;
					this.activeCount++;
					noFreeSlot = false;
					break;
				}
			}
			if (noFreeSlot) {
				this.activeIndices = PhysicsWorld.ensureIntCapacity(this.activeIndices, this.activeLength);
				this.activeIndices[this.activeLength++] = this.sweepStart;
				this.activeCount++;
			}
			// Compact the list once more than half of it is free
			if (this.activeLength > (this.activeCount << 1)) {
				this.activeLength = PhysicsWorld.compactIndices(this.activeIndices, this.activeLength);
			}
			this.sweepStart++;
		}

		// Collide against the active intervals that overlap the body in y
		for (int k = 0; k < this.activeLength; k++) {
			// The y test uses the minimum and maximum of both endpoints, since an interval's end
			// may be lower than its start.
			if (this.activeIndices[k] >= 0 && !(body.minY > Math.max(this.intervalEnds[this.activeIndices[k]].y, this.intervalStarts[this.activeIndices[k]].y))
					&& !(Math.min(this.intervalStarts[this.activeIndices[k]].y, this.intervalEnds[this.activeIndices[k]].y) > body.maxY)) {
				int interval = this.activeIndices[k];
				if (body.model instanceof SkinGroup) {
					SkinGroup group = (SkinGroup) body.model;
					int len = group.children.length;
					for (int j = 0; j < len; j++) {
						Contact res = PolygonCollider.collideIntervalIndexed(body, j, this, interval);
						if (res != null) {
							world.contacts = PhysicsWorld.ensureContactCapacity(world.contacts, world.contactCount);
							world.contacts[world.contactCount] = res;
							world.contactCount++;
						}
					}
				} else {
					// collideInterval returns null when the body does not touch the interval;
					// otherwise the contact is appended to the world's list, which grows when
					// needed.
					Contact res = PolygonCollider.collideInterval(body, this, interval);
					if (res != null) {
						world.contacts = PhysicsWorld.ensureContactCapacity(world.contacts, world.contactCount);
						world.contacts[world.contactCount] = res;
						world.contactCount++;
					}
				}
			}
		}
	}

	/** Removes contacts whose 'active' state is false, returns them to the pool while it has room, and compacts the list. */
	protected final void pruneContacts() {
		// Empty slots and active contacts are left alone.
		for (int iC = 0; iC < this.contactCount; iC++) {
			if (this.contacts[iC] == null || this.contacts[iC].active) {
				continue;
			}
			// A contact goes back to the pool only while the pool has room, and its active flag is
			// set to true so it is ready for reuse; otherwise the list just drops it.
			if (PhysicsWorld.pooledCount < PhysicsWorld.contactPool.length) {
				// Return it to the pool
				PhysicsWorld.contactPool[PhysicsWorld.pooledCount++] = this.contacts[iC];
				this.contacts[iC].active = true;
			}
			this.contacts[iC] = null;
		}
		// Move contacts from the end into the free slots at the front
		int i = 0;
		int k = this.contactCount;
		// Two-pointer compaction that does not keep the order: i finds the first empty slot from
		// the front and j the last filled slot from the back, and the filled one moves forward.
		// Example: [A, null, B, null, C] becomes [A, C, B, null, null], and the count becomes 3.
		for (int j = this.contactCount - 1; i < j; j--) {
			while (this.contacts[i] != null && i < j) {
				i++;
			}
			while (this.contacts[j] == null && i < j) {
				j--;
			}
			if (i < j) {
				this.contacts[i] = this.contacts[j];
				this.contacts[j] = null;
				k = j;
			}
		}
		// Drop the trailing empty slots from the count
		while (k > 0 && this.contacts[k - 1] == null) {
			k--;
		}
		this.contactCount = k;
	}

	/** Adds a contact to this contact solver's list. */
	protected final void addContact(Contact c) {
		this.contacts = PhysicsWorld.ensureContactCapacity(this.contacts, this.contactCount);
		this.contacts[this.contactCount] = c;
		this.contactCount++;
	}

	/**
	 * Gets the start and end points of the interval the contact refers to, using a's index if a is the ground and b's index otherwise.
	 * @param points The buffer to place the two points into.
	 * @param c The contact.
	 */
	public final void getContactPoints(Vector2[] points, Contact c) {
		// The interval index is the one stored on the ground side of the contact: ai when a is the
		// ground, otherwise bi.
		int index = c.a == this.ground ? c.ai : c.bi;

		points[0] = this.intervalStarts[index];
		points[1] = this.intervalEnds[index];
	}

	/**
	 * Gets an existing contact between the given body and the given indices, or null if there is none.
	 * @param body The body of the contact.
	 * @param ai the index on the given body.
	 * @param bi the index on the other body.
	 */
	protected final Contact findContact(Body body, int ai, int bi) {
		int count = this.contactCount;
		for (int i = 0; i < count; i++) {
			Contact c;
			if ((c = this.contacts[i]) == null) {
				continue; // Removed contact
			}
			// Matches the pair from either side, swapping ai and bi when the body is b, and
			// returns the first match.
			if (c.a == body && ai == c.ai && bi == c.bi ||
					c.b == body && ai == c.bi && bi == c.ai) {
				return this.contacts[i];
			}
		}
		return null;
	}

	/**
	 * Returns the 'ground' body.
	 * @return The ground object.
	 */
	public final Body getGround() {
		return this.ground;
	}
}
