/*
 * Builds a particle array for a clip Rect, with destroy called to end the factory's use.
 */
package com.obrobex.funnyad.effects.factory;

import android.graphics.Rect;

import unnamed.Particle;

public interface ParticleFactory {
    Particle[] generateParticle(Rect clipBound);

    void destroy();
}
