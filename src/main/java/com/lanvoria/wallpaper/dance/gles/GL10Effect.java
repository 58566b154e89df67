/*
 * GL10Effect animates one particle of a looping effect and draws it as a textured quad. initData
 * reads the particle's row from particleXYADS by id and sets its base position, angle, depth, and
 * state-derived scale, opacity and speed. It also staggers the particle's start by 20 frames per
 * id. Each call to setAnimationData advances mMoveFrame through a wait, fade-in, move and fade-out
 * cycle, and writes the results into the public mX, mY and mOpacity. The six-argument init must
 * run before draw, because it builds the vertex, texture and index buffers that draw binds.
 */
package com.lanvoria.wallpaper.dance.gles;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GL10Effect extends GL10Basic {

	// ==========================================================================
	// Field                            					 
	// ==========================================================================

	private FloatBuffer mVertexBuffer, mTexBuffer;
	private ByteBuffer  mIndexBuffer;
	/**
	 * Full quad size; init halves these so the quad is centred on the origin.
	 */
	private float mWidth, mHeight;

	//=====================================
	// Animation                             
	//=====================================
	private int START_FRAME;
	/**
	 * Absolute frame that ends the current action. The action advances when mMoveFrame reaches
	 * mNextActionFrame - 1, so the frame that switches still renders with the old action.
	 */
	private int mNextActionFrame;

	/**
	 * Frame counts set in initData: 120 fade-in, 160 fade-out, and MOVE_FRAME = 800 - (120 + 160)
	 * = 520 frames of full-opacity movement.
	 */
	private int MOVE_FRAME;
	private int FADE_IN_FRAME;
	private int FADE_OUT_FRAME;
	private int TOTAL_FRAME;
	private int SHOW_GAP;


	//===========================================
	// Public Memeber				 
	//===========================================
	public int   mAngle, mMoveFrame, mFadeFrame;	
	/**
	 * mDx and mDy are the base position from the table; mDOpacity, mScale and mOffset come from
	 * setState.
	 */
	public float mDx, mDy, mDOpacity, mScale, mOffset;
	public float mX, mY, mOpacity, mDepth;
	public int   mAction;
	public int   mId;

	/**
	 * Read by setY, so it must be assigned before initData runs; it stays false until init sets
	 * it.
	 */
	boolean horizontalMode;

	// per particle: x, y, angle, depth, state
	public static int[] particleXYADS = new int[]{
		200,  250, 0,   -40, 0, // 0
		1900, 150, 15,  -40, 1,
		1700, 550, 30,  -40, 2,
		1500, 250, 45,  -40, 2,
		1300, 650, 60,  -40, 1, // 4

		1100, 350, 75,  -40, 0,
		900,  750, 90,  -40, 0,
		700,  450, 105, -40, 1,
		500,  150, 120, -40, 1,
		300,  550, 135, -40, 1, // 9

		1850, 250, 150, -50, 2,
		1650, 650, 165, -50, 0,
		1450, 350, 180, -50, 2,
		1250, 750, 195, -50, 2,
		1050, 450, 210, -50, 2, // 14

		850,  450, 225, -50, 0,
		650,  150, 240, -60, 0,
		450,  550, 255, -60, 1,
		250,  250, 270, -60, 0,
		100,  650, 285, -60, 1,

		1800, 350, 300, -40, 1,
		1600, 750, 315, -40, 2,
		1400, 450, 330, -40, 2,
		1200, 150, 345, -40, 1,
		1000, 550, 0,   -40, 0,

		800,  450, 165, -40, 1,
		600,  250, 30,  -40, 2,
		400,  650, 60,  -40, 1,
		200,  350, 90,  -40, 0,
		700,  750, 120, -40, 1,

		1750, 450, 150, -50, 2,
		1550, 150, 180, -50, 2,
		1350, 550, 210, -50, 1,
		1150, 250, 240, -50, 0,
		950,  650, 270, -50, 2,

		750,  450, 300, -50, 2,
		550,  350, 330, -60, 1,
		350,  750, 45,  -60, 1,
		150,  450, 90,  -60, 0,
		900,  150, 180, -60, 0   // 39
	};

	// ==========================================================================
	// Constructor                           
	// ==========================================================================

	public GL10Effect (Context context, float pWidth, float pHeight, int particleId) {
		super (context, pWidth, pHeight, particleId);
		mId     = particleId;
		mAction = 0;
		mX      = 0;
		mY      = 0;
		mOpacity = 0;
		// Set to -1 so that the first setAnimationData increment lands on frame 0.
		mMoveFrame = -1;
		mFadeFrame = -1;
	}

	/**
	 * Leaves every field at its default, including mId = 0, so a later initData reads row 0.
	 */
	public GL10Effect() {
	}

	public void setX(int x) {
		mDx = x;
	}

	public void setY(int y) {
		mDy = y;
		// In non-horizontal mode y is stretched by 1.4, e.g. table value 250 becomes 350.
		if (horizontalMode == false) {
			mDy = mDy * (.7f * 2f);
		}

	}	

	public void setAngle(int angle) {
		mAngle = angle;
	}

	public void setDepth(int depth) {
		mDepth = depth;
	}

	public void setState(int state) {
		// State 0 gives scale 0.25, opacity 0.9, speed 1.0; state 2 gives scale 0.35 + 0.15 = 0.5,
		// opacity 0.7, speed 0.75; any other value, including 1, gives 1.0, 1.0, 0.5. Smaller
		// particles therefore move faster.
		if (state == 0) {
			mScale    = .5f * .5f;
			mDOpacity = .9f;
			mOffset   = 1.0f;
		} else if (state == 2) {
			mScale    = .5f * .7f + .5f *.3f;
			mDOpacity = .7f;
			mOffset   = .75f;
		} else {
			mScale    = 1.0f;
			mDOpacity = 1.0f;
			mOffset   = .5f;
		}
	}

	public void setAction(int action) {
		mAction = action;
	}

	public int getAction() {
		return mAction;
	}

	// ==========================================================================
	// Animation                             
	// ==========================================================================

	public void setAnimationData() {
		// These defaults apply to an action outside 0 to 3, leaving the particle at its base
		// position with zero opacity.
		float x = 0f;
		float y = 0f;
		float opa = 0f;
		mMoveFrame += 1;

		switch (getAction()) {

		case 0:
			// While waiting, the particle sits offset and invisible.
			x = -100f;
			y = -100f;
			opa = 0f;

			// For particle 3, START_FRAME is 60, so the switch happens at frame 59 and fading
			// starts at 60. mNextActionFrame then becomes 60 + 120 = 180.
			if (mMoveFrame >= (mNextActionFrame - 1)) {
				setAction ( 1 );
				mNextActionFrame = mNextActionFrame + FADE_IN_FRAME;
			}
			break;

		case 1:
			// The per-frame step is, e.g., 0.9 / 120 = 0.0075; at 60 frames in this gives 0.45.
			// The first fade-in frame has offset 0.
			opa = mDOpacity / FADE_IN_FRAME;
			opa = fadeInOpacity (opa, (mMoveFrame - START_FRAME));
			// Offsets are measured from START_FRAME rather than from the action start, so motion
			// continues without a jump across actions 1, 2 and 3.
			x = moveX_Angle ( mOffset, mAngle, (mMoveFrame - START_FRAME) );
			y = moveY_Angle ( mOffset, mAngle, (mMoveFrame - START_FRAME) );

			if (mMoveFrame >= (mNextActionFrame - 1)) {
				setAction ( 2 );
				// For particle 0: fade-in covers frames 0 to 119, move covers 120 to 639, and
				// fade-out covers 640 to 799.
				mNextActionFrame = mNextActionFrame + MOVE_FRAME;
			}
			break;

		case 2:
			opa = mDOpacity;
			x = moveX_Angle (mOffset, mAngle, (mMoveFrame - START_FRAME));
			y = moveY_Angle (mOffset, mAngle, (mMoveFrame - START_FRAME));

			if (mMoveFrame >= (mNextActionFrame - 1)) {
				setAction ( 3 );
				mNextActionFrame = mNextActionFrame + FADE_OUT_FRAME;
			}
			break;

		case 3:
			// mNextActionFrame - FADE_OUT_FRAME is the first fade-out frame, so the frame argument
			// runs 0 to 159 and opacity falls from mDOpacity toward zero.
			opa = fadeOutOpacity(mDOpacity, FADE_OUT_FRAME, (mMoveFrame - (mNextActionFrame - FADE_OUT_FRAME)) );
			x = moveX_Angle (mOffset, mAngle, (mMoveFrame - START_FRAME));
			y = moveY_Angle (mOffset, mAngle, (mMoveFrame - START_FRAME));

			if (mMoveFrame >= (mNextActionFrame - 1)) {
				setAction ( 0 );
				// Resetting mNextActionFrame and mMoveFrame makes every cycle wait START_FRAME
				// again, which keeps the stagger. A cycle lasts START_FRAME + 800 frames.
				mNextActionFrame =START_FRAME ;
				// -1 so that the next call restarts at frame 0 in action 0. For particle 0
				// (START_FRAME 0) this switches to fade-in immediately.
				mMoveFrame = -1;

			}
			break;
		}

		// These three outputs are the whole result of a step; nothing here touches the GL buffers.
		mOpacity = opa;
		mX = mDx + x;
		mY = mDy + y;       
	}

	public void initData(float pWidth, float pHeight) {
		mWidth  = pWidth;
		mHeight = pHeight;

		mMoveFrame = -1;
		// Each row holds five ints, and the table has 40 rows. Ids above 39 throw
		// ArrayIndexOutOfBoundsException.
		int offset = mId * 5;
		setX(particleXYADS [offset]);
		setY(particleXYADS [offset + 1]);
		setAngle(particleXYADS [offset + 2]);
		setDepth(particleXYADS [offset + 3]);
		setState(particleXYADS [offset + 4]);

		SHOW_GAP = 20;
		FADE_IN_FRAME = 120;
		FADE_OUT_FRAME = 160;
		TOTAL_FRAME = 800;
		// Staggers particles, e.g. id 7 starts 140 frames after id 0.
		START_FRAME = SHOW_GAP * mId;

		MOVE_FRAME = TOTAL_FRAME - ( FADE_IN_FRAME + FADE_OUT_FRAME );
		// The first transition therefore fires when mMoveFrame reaches START_FRAME - 1.
		mNextActionFrame = START_FRAME;

		setAction( 0 );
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

		// Six unsigned-byte indices draw the quad as two triangles.
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);

		gl.glDisableClientState (GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState (GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Does nothing; the quad's buffers are built only by the six-argument overload below.
	 */
	@Override 
	public void init(GL10 gl,  boolean isPreview, boolean horizontalMode, float pWidth, float pHeight) {

	}

	public void init(GL10 gl,  boolean isPreview, boolean horizontalMode, float pWidth, float pHeight, boolean reset) {
		// Stored before initData because setY reads it to scale y.
		this.horizontalMode = horizontalMode;
		// make init data
		if ( reset ) {
			// Without reset, the earlier size and animation state are kept and only the buffers
			// are rebuilt.
			initData ( pWidth, pHeight );
		}

		float halfW = mWidth  / 2.0f;
		float halfH = mHeight / 2.0f;

		float vertices[] = {
				// low vertex
				-halfW, -halfH,  0.0f, 
				halfW, -halfH,  0.0f, 
				-halfW,  halfH,  0.0f, 
				halfW,  halfH,  0.0f
		};

		// The v coordinate is flipped so the image's top row maps to the upper vertices.
		float textures[] = {
				// Mapping coordinates for the vertices
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f
		};

		// Both triangles, 0-1-2 and 3-2-1, wind counter-clockwise, matching glFrontFace(GL_CCW).
		byte indices[] = {
				// Faces definition
				0, 1, 2, 3, 2, 1 
		};

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect ( vertices.length * 4 );
		// Native byte order is needed for GL to read the floats correctly.
		vertexByteBuffer.order (ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		mVertexBuffer = vertexByteBuffer.asFloatBuffer();

		// fill the vertexBuffer with the vertices
		mVertexBuffer.put (vertices);

		// set the cursor position to the beginning of the buffer
		mVertexBuffer.position (0);

		// a float has 4 bytes so we allocate for each coordinate 4 bytes
		ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(textures.length * 4);
		textureByteBuffer.order (ByteOrder.nativeOrder());

		// allocates the memory from the byte buffer
		mTexBuffer = textureByteBuffer.asFloatBuffer();

		// fill the texBuffer with the textures
		mTexBuffer.put (textures);

		// set the cursor position to the beginning of the buffer
		mTexBuffer.position (0);

		// byte buffer
		mIndexBuffer = ByteBuffer.allocateDirect (indices.length);
		// Single-byte indices need no byte-order setting; position(0) lets GL read from the start.
		mIndexBuffer.put (indices);
		mIndexBuffer.position (0);
	}

	@Override 
	public void release ( GL10 gl,  boolean isPreview ) {		
	}

	/**
	 * A linear ramp clamped at 1.0, e.g. step 0.0075 at frame 100 gives 0.75.
	 */
	public static float fadeInOpacity (float opacity, int frame) {
		float currentOpacity = opacity * frame;
		if (currentOpacity > 1.0f ) { 
			currentOpacity = 1.0f;
		}

		return currentOpacity;
	}

	/**
	 * Linear fall clamped at 0, e.g. (0.9, 160, 80) gives 0.9 - 0.45 = 0.45.
	 */
	public static float fadeOutOpacity (float totalOpacity, int fadeOutFrame, int currentFrame) {
		float add = totalOpacity / fadeOutFrame;
		float deOpacity = add * currentFrame;

		float currentOpacity = totalOpacity - deOpacity;
		if (currentOpacity < 0.0f ) { 
			currentOpacity = 0.0f;
		}

		return currentOpacity;
	}	

	/**
	 * Angle is in degrees, and x is negative only for angle > 180. The step per frame is
	 * magnitude times total, e.g. angle 45 with total 0.75 gives 0.71 * 0.75 ≈ 0.53.
	 */
	public static float moveX_Angle (float total, int angle, int frame) {
		float move = 0.0f;

		// For example, angle 195 moves x by -0.26 * total per frame.
		if (angle > 180) {
			// if angle >180 (x is negative)
			move = - ( getAngleMove (angle, true) * total ) * frame;
		} else {
			// if angle <= 180 (x is positive)
			move = ( getAngleMove (angle, true) * total ) * frame;
		}

		return move;
	}

	/**
	 * y is negative for 90 < angle <= 270.
	 */
	public static float moveY_Angle (float total, int angle, int frame) {
		float move = 0.0f;

		// For example, angle 135 moves y by -0.71 * total per frame, while angle 0 moves it upward
		// at full speed.
		if ((angle > 90) && (angle <= 270)) {
			// if angle > 90 and <= 270 (y is negative)
			move = - ( getAngleMove (angle, false) * total ) * frame;
		} else {
			// if angle <= 90 or > 270 (y is positive)
			move = ( getAngleMove (angle, false) * total ) * frame;
		}

		return move;
	}


	//============================================
	// Angle move 
	//============================================

	// 15 ------- r*0.26
	// 30 ------- r*0.50
	// 45 ------- r*0.71
	// 60 ------- r*0.87
	// 75 ------- r*0.96
	// 90 ------- r*1.00

	private static final float A15 = 0.26f;
	/**
	 * Each constant approximates the sine of the angle in its name; the table returns it as the x
	 * or y magnitude.
	 */
	private static final float A30 = 0.50f;
	private static final float A45 = 0.71f;
	private static final float A60 = 0.87f;
	private static final float A75 = 0.96f;
	private static final float A90 = 1.0f;
	private static final float A0  = 0.00f;

	/**
	 * isX selects the sine-like value, and false selects its complement from the same row. Angles
	 * not in 0 to 345 in steps of 15 return 0, so that axis does not move.
	 */
	private static float getAngleMove (int angle, boolean isX) {

		float move = 0.0f;
		switch (angle) {

		// Zero and 180 move purely along y; moveY_Angle's sign makes 180 go down.
		case 0:
		case 180:
			if (isX) {
				move = A0;
			} else  {
				move = A90;
			}
			break;

		case 15:
		case 165:	
		case 195:
		case 345:
			if (isX) {
				move = A15;
			} else  {
				move = A75;
			}
			break;

		case 30:
		case 150:	
		case 210:
		case 330:
			if (isX) {
				move = A30;
			} else  {
				move = A60;
			}
			break;

		case 45:
		case 135:	
		case 225:
		case 315:
			if (isX) {
				move = A45;
			} else  {
				move = A45;
			}
			break;

		case 60:
		case 120:
		case 240:
		case 300:
			if (isX) {
				move = A60;
			} else  {
				move = A30;
			}
			break;

		case 75:
		case 105:
		case 255:
		case 285:
			if (isX) {
				move = A75;
			} else  {
				move = A15;
			}
			break;

		case 90:
		case 270:
			if (isX) {
				move = A90;
			} else  {
				move = A0;
			}
			break;		
		}

		return move;
	}

}
