/*
 * Hook that takes a GL interface and returns one to use instead.
 */
package com.lanvoria.wallpaper.dance;

import javax.microedition.khronos.opengles.GL;

interface GLWrapper {
	GL wrap(GL gl);
}
