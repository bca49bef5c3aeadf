package org.rennorex.utils

import android.view.View

/**
 * Each method puts the views straight into their final visible state, so views that the layout
 * starts hidden, offset or shrunk show up at once.
 */
object AnimationUtils {

    fun animateEntranceViews(views: Array<View>, startDelay: Long = 300, delayBetween: Long = 200) {
        // Mostrar todos los elementos instantáneamente sin animación
        views.forEach { view ->
            view.alpha = 1f
            // Zero puts the view back at its laid-out position.
            view.translationY = 0f
        }
    }

    fun animateFadeInViews(views: Array<View>, startDelay: Long = 300, delayBetween: Long = 150) {
        // Mostrar todos los elementos instantáneamente sin animación
        views.forEach { view ->
            view.alpha = 1f
        }
    }

    fun animateSlideInFromRight(views: Array<View>, startDelay: Long = 300, delayBetween: Long = 200) {
        // Mostrar todos los elementos instantáneamente sin animación
        views.forEach { view ->
            view.alpha = 1f
            view.translationX = 0f
        }
    }

    fun animateScaleIn(views: Array<View>, startDelay: Long = 300, delayBetween: Long = 200) {
        // Mostrar todos los elementos instantáneamente sin animación
        views.forEach { view ->
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
        }
    }
}
