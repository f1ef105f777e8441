package unnamed;

/** Receives what a SpatialQuery selects: the body, contact or joint that passed its test. */
public interface Camera2 {

    void onCollision(Object collidesWith);
}
