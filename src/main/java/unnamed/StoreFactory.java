package unnamed;

/**
 * Factory for the device's in-app purchase implementation.
 */
public abstract class StoreFactory {

    /**
     * Creates StoreFactory instance when the content handler API is present.
     *
     * @throws ClassNotFoundException If no in-app purchases capabilities exist.
     */
    public static StoreFactory createStore()
            throws ClassNotFoundException {

        try {
            Class.forName("javax.microedition.content.RequestListener");
            Class cls = Class.forName("unnamed.IapManager");
            return (StoreFactory) cls.newInstance();
        } catch (Exception e) {
            throw new ClassNotFoundException("No IAP");
        }
    }

}
