/*
 * Holds one reward's data, built either from a colon-separated string or from explicit values, and
 * exposes it through getters.
 */
package daily.reward;

public class Reward {

    public String name = "";
    public String icon = "";
    public int weight = 0;
    public int amount = 0;
    public Boolean special = false;
    public String extra = "";

    // Format: name:icon:weight:amount[:special[:extra]]
    public Reward(String encoding) {
        // Fewer than four segments throws ArrayIndexOutOfBoundsException, and a non-numeric weight
        // or amount throws NumberFormatException. For example, "a:b:3:50" yields weight 3, amount
        // 50, special false and extra "".
        String[] segments = encoding.split(":");
        name = segments[0];
        icon = segments[1];
        weight = Integer.parseInt(segments[2]);
        amount = Integer.parseInt(segments[3]);
        if (segments.length >= 5) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, and false for
            // anything else.
            special = Boolean.parseBoolean(segments[4]);
        }
        if (segments.length >= 6) {
            extra = (segments[5]);
        }
    }

    public Reward(String name, String icon, int weight, int amount, Boolean special, String extra) {
        super();
        this.name = name;
        this.icon = icon;
        this.weight = weight;
        this.amount = amount;
        this.special = special;
        this.extra = extra;
    }

    public int getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public Boolean isSpecial() {
        return special;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtra() {
        return extra;
    }
}
