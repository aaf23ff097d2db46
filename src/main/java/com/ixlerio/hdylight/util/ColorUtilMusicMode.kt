/*
 * Runs the music-mode effect chosen by the musicMode index on a ColorUtil, where each index from 0
 * to 7 maps to one routine.
 */
package com.ixlerio.hdylight.util

fun ColorUtil.playMusicMode(){
    // Any other value matches no branch and plays nothing.
    when (musicMode) {
        0 -> {
            this.musicModeEnergy1()
        }

        1 -> {
            this.musicModeEnergy2()
        }

        2 -> {
            this.musicModeRhythm1()
        }

        3 -> {
            this.musicModeRhythm2()
        }

        4 -> {
            this.musicModeSpectrum1()
        }

        5 -> {
            this.musicModeSpectrum2()
        }

        6 -> {
            this.musicModeScroll1()
        }

        7 -> {
            this.musicModeScroll2()
        }
    }
}
