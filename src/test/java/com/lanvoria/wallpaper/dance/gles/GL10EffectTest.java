/*
 * Pins down GL10Effect's motion without GL or a Context. One test follows a particle's hidden,
 * fade-in, moving and fade-out cycle frame by frame. Another checks the 20-frame stagger between
 * particles, and a third checks the x and y shares of the angle functions. Every particle here is
 * initialised in landscape with reset, so its y is not stretched.
 */
package com.lanvoria.wallpaper.dance.gles;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GL10EffectTest {

	private static GL10Effect particle(int id) {
		GL10Effect particle = new GL10Effect(null, 128, 128, id);
		particle.init(null, false, true, 128, 128, true);
		return particle;
	}

	@Test
	public void particleHidesFadesInMovesFadesOutAndStartsAgain() {
		// Particle 3: (1500, 250), angle 45, state 2 (opacity 0.7, speed 0.75), starts at frame 60.
		GL10Effect particle = particle(3);
		// Movement on each axis per frame at 45 degrees and speed 0.75: 0.71 × 0.75 ≈ 0.53. At
		// frame 100, 40 frames after starting, x ≈ 1500 + 21.3.
		float step = .71f * .75f;
		for (int frame = 0; frame < 1000; frame++) {
			particle.setAnimationData();
			// An 860-frame cycle: 60 hidden, a 120-frame fade-in to frame 180, full opacity to
			// 700, then 160 frames fading to 0. At frame 120 the opacity is 0.7 / 120 × 60 = 0.35,
			// and frame 1000 is frame 140 of its second cycle.
			int cycleFrame = frame % 860;
			int moved = cycleFrame - 60;
			if (cycleFrame < 60) {
				// While hidden, the particle sits 100 left of and 100 below its start point.
				assertEquals("frame " + frame, 1400f, particle.mX, 0f);
				assertEquals(150f, particle.mY, 0f);
				assertEquals(0f, particle.mOpacity, 0f);
				continue;
			}
			assertEquals("frame " + frame, 1500f + step * moved, particle.mX, 1e-2f);
			assertEquals(250f + step * moved, particle.mY, 1e-2f);
			float opacity = cycleFrame < 180 ? .7f / 120 * moved
					: cycleFrame < 700 ? .7f : .7f - .7f / 160 * (cycleFrame - 700);
			assertEquals("frame " + frame, opacity, particle.mOpacity, 1e-5f);
		}
	}

	@Test
	public void eachParticleShowsTwentyFramesAfterTheOneBefore() {
		for (int id = 1; id < 40; id++) {
			GL10Effect particle = particle(id);
			float hiddenX = GL10Effect.particleXYADS[id * 5] - 100f;
			int frame = 0;
			// Counts the frames during which x stays at the hidden place; particle 3 waits 60, or
			// 20 × 3.
			for (particle.setAnimationData(); particle.mX == hiddenX; particle.setAnimationData()) {
				frame++;
			}
			assertEquals("particle " + id, 20 * id, frame);
		}
	}

	@Test
	public void angleTableGivesEachAxisItsShareAndSign() {
		float[][] angleXY = {
				{ 0, 0, 1 }, { 15, .26f, .96f }, { 90, 1, 0 }, { 105, .96f, -.26f },
				{ 165, .26f, -.96f }, { 180, 0, -1 }, { 195, -.26f, -.96f }, { 270, -1, 0 },
				{ 300, -.87f, .5f }, { 345, -.26f, .96f }, { 7, 0, 0 } };
		for (float[] row : angleXY) {
			int angle = (int) row[0];
			// Both functions are expected to give share × 2 × 10; for example, 300 degrees gives x
			// = -0.87 × 20 = -17.4.
			assertEquals("x at " + angle, row[1] * 2 * 10, GL10Effect.moveX_Angle(2, angle, 10), 1e-4f);
			assertEquals("y at " + angle, row[2] * 2 * 10, GL10Effect.moveY_Angle(2, angle, 10), 1e-4f);
		}
	}
}
