package sdk.adsdk.common.base.thread;

/** A task with a name (its toString), for the logs of the pool that runs it. */
public abstract class NamedRunnable implements Runnable {
    private final String name;

    /**
     * The name is fixed at construction; subclasses supply run().
     */
    public NamedRunnable(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
