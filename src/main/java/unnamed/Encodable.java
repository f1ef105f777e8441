package unnamed;

/** The user data a Body holds (getUserData/setUserData). */
public interface Encodable {
}
