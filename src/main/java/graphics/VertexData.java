package graphics;

import com.badlogic.gdx.utils.Disposable;

import java.nio.FloatBuffer;

/**
 * Holds vertex data that can be bound for drawing.
 */
public interface VertexData extends Disposable {
	/**
	 * @return the vertex attributes of this {@link VertexData}
	 */
	public com.badlogic.gdx.graphics.VertexAttributes getAttributes ();

	/**
	 * @return the number of vertices this VertexData stores
	 */
	public int getNumVertices ();

	/**
	 * Sets the vertices of this VertexData, discarding the old vertices.
	 * 
	 * @param vertices the vertices
	 * @param offset the offset to start copying the data from
	 * @param count the number of floats to copy
	 */
	public void setVertices (float[] vertices, int offset, int count);

	/**
	 * @return a FloatBuffer holding the vertex data.
	 */
	public FloatBuffer getVertices ();

	/**
	 * Binds this VertexData.
	 * 
	 * @param shader the shader
	 * @param locations array containing the attribute locations.
	 */
	public void bind (com.badlogic.gdx.graphics.glutils.ShaderProgram shader, int[] locations);

	/**
	 * Unbinds this VertexData.
	 * 
	 * @param shader the shader
	 * @param locations array containing the attribute locations.
	 */
	public void unbind (final com.badlogic.gdx.graphics.glutils.ShaderProgram shader, final int[] locations);

	/** Invalidates the VertexData if applicable. */
	public void invalidate ();

	/** Disposes this VertexData. */
	@Override
	public void dispose ();

}
