package unnamed;




/**
 * Declares a step in two phases, prepare and then solve, both given the inverse of the time step,
 * plus a getter for an impulse value.
 */
public interface Tween {

public abstract void prepare(float inverseDeltaTime);

public abstract boolean solve(float inverseDeltaTime);

public abstract float getImpulse();
}
