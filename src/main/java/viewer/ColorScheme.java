/*
 * Passed as a Serializable intent extra, since Java enums are serializable.
 */
package viewer;

/**
 * Colour of the viewer's background or toolbar text, handed to ZGalleryActivity as an extra.
 */
public enum ColorScheme {
    WHITE,
    BLACK
}
