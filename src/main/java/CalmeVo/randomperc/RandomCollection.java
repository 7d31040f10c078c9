package CalmeVo.randomperc;

/**
 * Weighted random pick: add(weight, item) then next() returns one item, each with a chance
 * proportional to its weight. Backed by RandomW.
 */
public class RandomCollection<T> {
    private final RandomW<T> random = new RandomW<>();

    public RandomCollection<T> add(double weight, T item) {
        if (weight <= 0) return this;
        random.addEntry(item, weight);
        return this;
    }

    /** Null when nothing with a positive weight was added. */
    public T next() {
        RandomW<T>.Entry entry = random.getRandom();
        return entry == null ? null : entry.getObject();
    }
}
