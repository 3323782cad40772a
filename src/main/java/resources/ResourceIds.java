/*
 * Holds one int resource id, assigned in a static initializer.
 */
package resources;

public final class ResourceIds {
    public static final int resourceId;

    static{
        resourceId = 2131951676;
    }

}
