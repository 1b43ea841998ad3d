/*
 * Callback invoked when a ScalableImage publishes a loaded or scaled image.
 */
package app.image.scaling;

public interface ImageLoadListener {
    public void onLoaded(ScalableImage image);
}
