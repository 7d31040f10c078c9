/*
 * Plain holder for an ad unit's key, value, label, extra and count, with public fields and
 * matching getters.
 */
package ads.config;

public class AdUnit
{
    public Integer count;
    public String key;
    public String value;
    public String label;
    public String extra;


    /**
     * The two-argument form leaves label, extra and count null, so getCount can return null, and
     * unboxing it to int would throw.
     */
    public AdUnit(String key, String value)
    {
        this(key, value, null, null, null);
    }

    public String getExtra()
    {
        return extra;
    }

    public String getLabel()
    {
        return label;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public Integer getCount()
    {
        return count;
    }

    public AdUnit(String key, String value, String label, String extra, Integer count)
    {
        this.key = key;
        this.value = value;
        this.label = label;
        this.extra = extra;
        this.count = count;
    }
}
