// Stand-in for AndEngine's RectangleVertexBuffer: an opaque token shared between sprites; holds nothing.
package org.anddev.andengine.opengl.vertex;

public class RectangleVertexBuffer {
}
