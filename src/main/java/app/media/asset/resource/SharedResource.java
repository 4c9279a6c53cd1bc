package app.media.asset.resource;

/**
 * Lazily created shared instance of {@link AssetResource}.
 */
public class SharedResource extends AssetResource {

    public static SharedResource instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static SharedResource getInstance() {
        if (instance == null) {
            instance = new SharedResource();
        }
        return instance;
    }

}
