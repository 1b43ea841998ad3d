package app.image.scaling;

/**
 * Module: ImageSource
 * Purpose: Interface that defines methods to be implemented to image sources for ScalableImages.
 *          This interface allows to get images from generic sources instead of keeping them at the unique
 *          representation of the file.
 * Language: Java
 * Framework: J2SE
 *
 */
public interface ImageSource {
    /**
     * Loaders act only on a File or a byte[] result.
     */
    public Object getSource();
}
