/*
 * Holds the ordered reward list for one day, built through chained add or addParsed calls.
 */
package daily.reward;

import java.util.ArrayList;

public class RewardSet {

    public ArrayList<Reward> rewards;
    public int day = 0;

    public RewardSet(int d){
        day = d;
        rewards = new ArrayList<Reward>();
    }

    public RewardSet addParsed(String encoding){
        // If parsing throws, nothing is added, because the Reward is built before the add.
        rewards.add(new Reward(encoding));
        return this;
    }

    public RewardSet add(Reward r){
        rewards.add(r);
        return this;
    }

    public ArrayList<Reward> getRewards(){
        return rewards;
    }

    /**
     * Appends rather than replaces, so repeated calls grow the list.
     */
    public RewardSet setData(String encoding) {
        return addParsed(encoding);
    }
}
