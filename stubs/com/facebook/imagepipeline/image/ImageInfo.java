// Stand-in for Fresco's ImageInfo (Fresco's image pipeline needs native libraries that cannot run here):
// the size of the image that a SimpleDraweeView has shown.
package com.facebook.imagepipeline.image;

public interface ImageInfo {

	int getWidth();

	int getHeight();
}
