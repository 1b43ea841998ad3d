/*
 * Declares CommentMarker, an interface with no members that classes can implement as a type tag.
 */
package app.blog.view;

public interface CommentMarker {}
