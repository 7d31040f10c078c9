package CalmeVo;

/**
 * Both block dimensions start at 83. They are not final, so any code can change them.
 */
public class Util {
    //W h block
    public static int hBlock = 83;
    public static int wBlock = 83;
}
