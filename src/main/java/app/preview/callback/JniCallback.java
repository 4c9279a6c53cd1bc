package app.preview.callback;

/**
 * A callback made from native code that returns a value. It declares no checked exception, so a
 * guard can rethrow what it throws from a Runnable.
 */
public interface JniCallback<T> {

    T run();
}
