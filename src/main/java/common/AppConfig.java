/*
 * Holds the question screen's switches as static mutable fields. A value set once stays for the
 * whole process, including across tests.
 */
package common;

/**
 * Remote switches of the question screen; the defaults take the plain branches.
 */
public class AppConfig {
    /** 1: simple mode, without progress, stars, barrage and the reward icon's action. */
    public static int displayMode = 0;
    /** Shown instead of the answers once the questions run out. */
    public static String endText = "";
    /** "s1": one wrong answer and the right one; "s2": yes/no; anything else: all answers. */
    public static String answerStyle = "";
    /** "d": answers are sent without the stars. */
    public static String starsGroup = "";
    /**
     * This switch starts on.
     */
    public static boolean coinAnimEnabled = true;
    /** "s1" or "s2": the second answer button skin. */
    public static String skinStyle = "";
    /** "s1" or "s2": the level-style answer images. */
    public static String levelStyle = "";
}
