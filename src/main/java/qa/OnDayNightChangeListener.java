/*
 * A single callback that carries the switch's new state, where true means night.
 */
package qa;

/**
 * Told when the user flips the day/night switch.
 */
public interface OnDayNightChangeListener {

    /**
     * isNight is true when the switch now selects night.
     */
    void onChange(boolean isNight);
}
