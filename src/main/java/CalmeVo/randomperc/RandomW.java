/*
 * Picks an entry at random with probability proportional to its weight. Each addEntry adds the
 * weight to a running total and stores that total in the new entry, so the entries split the range
 * from zero to the total into consecutive intervals in insertion order. getRandom draws a point in
 * that range and returns the entry whose interval holds it.
 */
package CalmeVo.randomperc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ngẫu nhiên phần trăm
 */
public class RandomW<T> {
    private List<Entry> entries = new ArrayList<>();
    private double accumulatedWeight;
    private Random rand = new Random();

    public void addEntry(T object, double weight) {
        accumulatedWeight +=weight;
        Entry e=new Entry();
        e.object=object;
        e.firstWeight=weight;
        e.accumulatedWeight=accumulatedWeight;
        entries.add(e);
    }

    public class Entry{
        public T object;
        public double firstWeight;
        public double accumulatedWeight;
        /**
         * Stays 0 unless the three-argument addEntry sets it.
         */
        public int index=0;

        
        public double getAccumulatedWeight() {
            return accumulatedWeight;
        }

        public double getFirstWeight() {
            return firstWeight;
        }

        public int getIndex() {
            return index;
        }

        public T getObject() {
            return object;
        }
    }

    public RandomW<T>.Entry getRandom() {
        double r = rand.nextDouble() * accumulatedWeight;

        for (Entry entry: entries) {
            // Weights 1 and 3 give bounds 1 and 4; an r of 2.5 passes the first entry and returns
            // the second, a three in four chance.
            if (entry.accumulatedWeight >= r) {
                return entry;
            }
        }
        return null; //should only happen when there are no entries
    }

    public void addEntry(T object,int index, double weight) {
        accumulatedWeight +=weight;
        Entry e=new Entry();
        e.index=index;
        e.object=object;
        e.firstWeight=weight;
        e.accumulatedWeight=accumulatedWeight;
        entries.add(e);
    }

}
