package clock;

/**
 * The system wall clock as a TimeSource, shared through getInstance (Firebase Installations'
 * SystemClock).
 */
public final class Clocks implements TimeSource {
    public static Clocks instance;

    public static Clocks getInstance() {
        if (instance == null) {
            instance = new Clocks();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
