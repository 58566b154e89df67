package com.lanvoria.wallpaper.dance.gles;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Textured quad anchored at its lower-left corner, unlike the centred quads of GL10Effect and
 * GL10ObjectTouch, so a translation places that corner.
 */
public class GL10Element extends GL10Basic {

	// ==========================================================================
	// Field                            					 
	// ==========================================================================

	private FloatBuffer mVertexBuffer, mTexBuffer;
	private ByteBuffer  mIndexBuffer;
	private float mWidth, mHeight;

	//===========================================
	// Public Memeber				 
	//===========================================

	public float mX = 0.0f;
	public float mY = 0.0f;
	public float mOpacity = 0.0f;
	public float mAngle = 0.0f;
	public float mScale = 0.0f;

	// ==========================================================================
	// Constructor                           
	// ==========================================================================

	public GL10Element (Context context, float pWidth, float pHeight) {
		super (context, pWidth, pHeight);		
	}
	
	public void initData (float pWidth, float pHeight) {
		mWidth  = pWidth;
		mHeight = pHeight;
	}
	
	/**
	 * Geometry is rebuilt from the given size on every call, and draw relies on these buffers.
	 */
	@Override 
	public void init(GL10 gl,  boolean isPreview, boolean horizontalMode, float pWidth, float pHeight) {
		// make init data
		this.initData ( pWidth, pHeight );

		float vertices[] = {
				// low vertex
				0.0f,   0.0f,   0.0f, 
				mWidth, 0.0f,   0.0f, 
				0.0f,   mHeight,  0.0f, 
				mWidth, mHeight,  0.0f
		};

		// Bottom vertices take t = 1 and top vertices t = 0, flipping the image vertically in
		// texture space.
		float textures[] = {
				// Mapping coordinates for the vertices
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f
		};

		byte indices[] = {
				// Faces definition
				0, 1, 2, 3, 2, 1 
		};

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect ( vertices.length * 4 );
		// GL reads from direct buffers in native order. position(0) after put rewinds each buffer
		// so reading starts at the first value.
		vertexByteBuffer.order(ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		mVertexBuffer = vertexByteBuffer.asFloatBuffer();

		// fill the vertexBuffer with the vertices
		mVertexBuffer.put(vertices);

		// set the cursor position to the beginning of the buffer
		mVertexBuffer.position(0);

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect (textures.length * 4);
		textureByteBuffer.order (ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		mTexBuffer = textureByteBuffer.asFloatBuffer();

		// fill the texBuffer with the textures
		mTexBuffer.put (textures);

		// set the cursor position to the beginning of the buffer
		mTexBuffer.position (0);

		// byte buffer
		mIndexBuffer = ByteBuffer.allocateDirect (indices.length);
		mIndexBuffer.put (indices);
		mIndexBuffer.position (0);
	}

	/**
	 * Does nothing; rendering goes through draw(GL10, int).
	 */
	public void draw ( GL10 gl) {

	}

	@Override 
	public void draw( GL10 gl, int texIndex ) {
		// Point to our buffers
		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);

		// Set the face rotation
		gl.glFrontFace ( GL10.GL_CCW );

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texIndex);
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, mVertexBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, mTexBuffer );

		// Six byte indices form two counter-clockwise triangles, matching GL_CCW.
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

		// Client arrays are disabled so later draws do not inherit these pointers.
		gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override 
	public void release ( GL10 gl,  boolean isPreview ) {		
	}
	
}
