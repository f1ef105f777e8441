package unnamed;

/** The user data a Body holds (getJoint/setJoint). */
public interface Encodable {
}
