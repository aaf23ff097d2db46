/*
 * Plays the scene held in scene2, a second scene selection on ColorUtil. Like playScene, it
 * matches the value against string resource IDs, but it calls a smaller set of routines that many
 * IDs share. Several scenes reuse a general motion routine such as running, reverseRunning or
 * opening, so here they all pick the same routine.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.R

fun ColorUtil.playScene2(){
    // Only the first matching branch runs, and an ID not listed here, such as birthday, plays
    // nothing.
    when {
        // The forest, aurora, rainbow, starry_sky, ocean, carnival and colorful IDs all call
        // running.
        scene2 == R.string.forest -> {//森林
            this.running()
        }

        scene2 == R.string.aurora -> {//极光
            this.running()
        }

        scene2 == R.string.flame -> {//火焰
            this.flame()
        }

        // The ripples and easter IDs both call opening.
        scene2 == R.string.ripples -> {//水波
            this.opening()
        }

        scene2 == R.string.rainbow -> {//彩虹
            this.running()
        }

        scene2 == R.string.starry_sky -> {//星空

            this.running()
        }

        scene2 == R.string.lightning -> {//闪电
            // Here lightning uses energyRunning instead of the lightning routine that playScene
            // calls for the same ID.
            this.energyRunning()
        }

        scene2 == R.string.ocean -> {//海洋
            this.running()
        }

        // The meteor, sea_wave and rippling_wheat IDs share reverseRunning, while the same meteor
        // ID in playScene calls meteor1.
        scene2 == R.string.meteor -> {//流星
            this.reverseRunning()//倒流
        }

        scene2 == R.string.sea_wave -> {//海浪
            this.reverseRunning()
        }

        scene2 == R.string.rippling_wheat -> {//荡麦
            this.reverseRunning()
        }

        scene2 == R.string.snowflake -> {//雪花
            this.snowflakes()
        }

        scene2 == R.string.christmas -> {//圣诞节
            this.brushRunning()
        }

        scene2 == R.string.halloween -> {//万圣节
            this.halloween()
        }

        scene2 == R.string.easter -> {//复活节
            this.opening()
        }

        scene2 == R.string.valentines_day -> {//情人节
            this.valentinesDay()
        }

        scene2 == R.string.carnival -> {//嘉年华
            this.running()
        }

        scene2 == R.string.film -> {//电影
            this.movie()
        }

        scene2 == R.string.sunrise -> {//日出
            this.sunrise()
        }

        scene2 == R.string.sunset -> {//日落
            this.sunset()
        }

        scene2 == R.string.candlelight -> {//蜡烛
            this.candlepower()
        }

        scene2 == R.string.romantic -> {//浪漫
            this.romantic()
        }

        scene2 == R.string.soft -> {//柔和
            this.downy()
        }

        scene2 == R.string.work -> {//工作
            this.work()
        }

        scene2 == R.string.read -> {//阅读
            this.read()
        }

        scene2 == R.string.sleep -> {//睡眠
            this.goToBed()
        }

        scene2 == R.string.colorful -> {//斑斓
            this.running()
        }

        scene2 == R.string.party -> {//派对
            this.party()
        }

        scene2 == R.string.disco -> {//迪斯科
            this.disco()
        }

        scene2 == R.string.wedding_day -> {//周年纪念
            this.weddingAnniversary()
        }
    }
}
