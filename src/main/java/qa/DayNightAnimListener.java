/*
 * Three callbacks for one run of the switch animation; each frame's progress arrives as a float.
 */
package qa;

/**
 * Follows the day/night switch's animation after a change: start, each frame's fraction, end.
 */
public interface DayNightAnimListener {

    void onAnimUpdate(float fraction);

    void onAnimStart();

    void onAnimEnd();
}
