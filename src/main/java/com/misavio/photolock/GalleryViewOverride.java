/*
 * Declares a subclass of GalleryView that adds no members of its own.
 */
package com.misavio.photolock;

public class GalleryViewOverride extends GalleryView {

}
