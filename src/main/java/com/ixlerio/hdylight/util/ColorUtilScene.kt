/*
 * Plays the lighting scene selected on a ColorUtil by matching its scene value against string
 * resource IDs and calling the one effect routine tied to that ID. Adding a scene means adding
 * both a string resource and a branch here.
 */
package com.ixlerio.hdylight.util

import com.ixlerio.hdylight.R

fun ColorUtil.playScene(){
    // A when without a subject checks its conditions from top to bottom and runs only the first
    // match, so a scene value equal to none of these IDs plays nothing.
    when {
        scene == R.string.sunrise -> {//日出
            this.sunrise()
        }

        scene == R.string.sunset -> {//日落
            this.sunset()
        }

        scene == R.string.birthday -> {//生日
            this.birthday()
        }

        scene == R.string.candlelight -> {//蜡烛
            // The candlelight ID plays candlepower and the soft ID plays downy, so the routine
            // names do not always follow the resource names.
            this.candlepower()
        }

        scene == R.string.fireworks -> {//烟花
            this.firework()
        }

        scene == R.string.party -> {//派对
            this.party()
        }

        scene == R.string.appointment -> {//约会
            this.appointment()
        }

        scene == R.string.starry_sky -> {//星空
            this.starrySky()
        }

        scene == R.string.romantic -> {//浪漫
            this.romantic()
        }

        scene == R.string.disco -> {//迪斯科
            this.disco()
        }

        scene == R.string.rainbow -> {//彩虹
            this.rainbow()
        }

        scene == R.string.film -> {//电影
            this.movie()
        }

        scene == R.string.christmas_eve -> {//圣诞
            this.christmasEve()
        }

        scene == R.string.flowing_water -> {//流水
            this.water()
        }

        scene == R.string.sleep -> {//睡眠
            this.goToBed()
        }

        scene == R.string.ocean -> {//海洋
            this.ocean()
        }

        scene == R.string.forest -> {//森林
            this.forest()
        }

        scene == R.string.read -> {//阅读
            this.read()
        }

        scene == R.string.work -> {//工作
            this.work()
        }

        scene == R.string.colorful -> {//斑斓
            this.colorful()
        }

        scene == R.string.soft -> {//柔和
            this.downy()
        }

        scene == R.string.wedding_day -> {//周年纪念
            this.weddingAnniversary()
        }

        scene == R.string.snowflake -> {//雪花
            this.snowflakes()
        }

        scene == R.string.flame -> {//火焰
            this.flame()
        }

        scene == R.string.lightning -> {//闪电
            this.lightning()
        }

        scene == R.string.valentines_day -> {//情人节
            this.valentinesDay()
        }

        scene == R.string.halloween -> {//万圣节
            this.halloween()
        }

        scene == R.string.alert -> {//警示
            this.alarm()
        }

        // The two time-machine IDs and the two meteor IDs each pick their own routine, numbered 1
        // and 2, instead of sharing one.
        scene == R.string.time_machine -> {//时空穿梭
            this.timeMachine1()
        }

        scene == R.string.time_machine_2 -> {//时空穿梭2
            this.timeMachine2()
        }

        scene == R.string.meteor -> {//流星
            this.meteor1()
        }

        scene == R.string.meteor_2 -> {//流星2
            this.meteor2()
        }

        // The fireworks_show ID calls fireworksShow, a routine separate from the firework routine
        // that the fireworks ID calls.
        scene == R.string.fireworks_show -> {//燃烧之舞
            this.fireworksShow()
        }
    }
}
