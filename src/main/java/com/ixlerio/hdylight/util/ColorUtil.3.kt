package com.ixlerio.hdylight.util

import androidx.compose.ui.graphics.Color
import com.ixlerio.hdylight.R

/**
 * Maps a string resource id, used as a mode key, to the list of colors for that mode. Keys are
 * compared by value, so mode must be one of the R.string ids matched below. Any other Int gets the
 * fallback list in the else branch.
 */
class ColorUtil {
    /**
     * Only the mode setter assigns this. The initializer `mode = 0` writes the backing field
     * directly and does not run the setter. Reading colors before the first explicit assignment to
     * mode therefore throws UninitializedPropertyAccessException.
     */
    private lateinit var colors: List<Color>

    // Picks the color list for each display mode
    var mode:Int = 0
        set(value) {
            // The new mode is stored before the list is built. If a builder throws, mode already
            // holds the new value while colors keeps the previous list, or stays uninitialized if
            // there was none. Assigning the current mode again still rebuilds the list, because
            // there is no equality check.
            field=value
            // Branches are tested top to bottom and the first equal id wins. Each positive/forward
            // key builds a list identical to its reverse key, so direction is not carried in
            // colors. Code that needs the direction has to read mode.
            when(value){
                // These three keys share one builder and end up with the same list.
                // colorful_transition further down uses the same builder.
                R.string.automatic_cycle -> {
                    colors= getColorFul()
                }
                R.string.positive_illusion -> {
                    colors= getColorFul()
                }
                R.string.reverse_illusion -> {
                    colors= getColorFul()
                }
                R.string.colorful_energy -> {
                    colors= getSevenColors()
                }
                R.string.colorful_jumping_transformation -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_jump -> {
                    colors= getRGBColors()
                }
                R.string.huang_qingzi_jumping_transformation -> {
                    colors= getYCPColors()
                }
                R.string.seven_color_strobe_light -> {
                    colors= getSevenSplashScreenColors()
                }
                R.string.red_green_blue_strobe_light -> {
                    colors= getRGBSplashScreenColors()
                }
                R.string.yellow_green_purple_flicker -> {
                    colors= getYCPSplashScreenColors()
                }
                // This is the same seven colors in the same order that colorful_gradient passes
                // further down, so both keys yield the same list.
                R.string.seven_color_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.red_and_yellow_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Yellow)
                    )
                }
                R.string.red_purple_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Red, Color.Magenta)
                    )
                }
                R.string.green_cyan_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Green, Color.Cyan)
                    )
                }

                R.string.green_yellow_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Green, Color.Yellow)
                    )
                }
                R.string.blue_purple_alternating_gradient -> {
                    colors= getGradientColors(
                        listOf(Color.Blue, Color.Magenta)
                    )
                }
                // The racehorse keys produce the same single-color lists as the running_forward_
                // and reverse_running_ keys of the same color.
                R.string.red_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.green_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.blue_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.yellow_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.cyan_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.purple_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.white_racehorse -> {
                    colors= getRunColor(
                        listOf(Color.White)
                    )
                }

                // The reverse key below passes the same seven colors in the same order, so both
                // keys get an identical list.
                R.string.positive_rainbow_chasing_light -> {
                    colors= getChasingColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_chasing_light -> {
                    colors= getChasingColors(
                        listOf( Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }

                R.string.positive_yellow_cyan_purple_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_chasing_light -> {
                    colors= getChasingColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                // Fluttering keys follow the chasing pattern: seven, RGB or YCP input, with
                // positive and reverse given identical lists.
                R.string.positive_colorful_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_colorful_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }

                R.string.positive_yellow_cyan_purple_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_fluttering -> {
                    colors= getFlutteringColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                // The painting, closing-ceremony, screen-brushing and curtain keys call the fixed
                // seven, RGB and YCP builders instead of passing a list in.
                R.string.positive_rainbow_painting -> {
                    colors= getSevenColors()
                }
                R.string.reverse_rainbow_painting -> {
                    colors= getSevenColors()
                }
                R.string.positive_red_green_blue_painting -> {
                    colors= getRGBColors()
                }
                R.string.reverse_red_green_blue_painting -> {
                    colors= getRGBColors()
                }
                R.string.positive_yellow_cyan_purple_painting -> {
                    colors= getYCPColors()
                }
                R.string.reverse_yellow_cyan_purple_painting -> {
                    colors= getYCPColors()
                }
                R.string.colorful_painting_closing_ceremony -> {
                    colors= getSevenColors()
                }
                R.string.colorful_salad_screen_brushing -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_painting_closing_ceremony -> {
                    colors= getRGBColors()
                }
                R.string.red_green_blue_salad_screen_brushing -> {
                    colors= getRGBColors()
                }
                R.string.yellow_cyan_purple_painting_closing_ceremony -> {
                    colors= getYCPColors()
                }
                R.string.yellow_cyan_purple_salad_screen_brushing -> {
                    colors= getYCPColors()
                }
                R.string.colorful_closing_ceremony -> {
                    colors= getSevenColors()
                }
                R.string.colorful_curtain_pulling -> {
                    colors= getSevenColors()
                }
                R.string.red_green_blue_closing_ceremony -> {
                    colors= getRGBColors()
                }
                R.string.red_green_blue_curtains -> {
                    colors= getRGBColors()
                }
                R.string.huang_qingzi_closing_ceremony -> {
                    colors= getYCPColors()
                }
                R.string.huang_qingzi_pulled_curtain -> {
                    colors= getYCPColors()
                }
                // This uses the same seven-color input as the chasing and fluttering rainbow keys,
                // passed to the light/dark builder.
                R.string.positive_seven_color_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_seven_color_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.positive_red_green_blue_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.positive_yellow_cyan_purple_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_light_dark_transition -> {
                    colors= getLightAndDarkTransitions(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                // Each six-color list holds every standard color except the one passed as the
                // second argument. For the red keys, the list leaves out Red and passes Red
                // separately. The order inside the six varies between groups and is kept as
                // written; from the cyan keys on, Yellow comes before Blue.
                R.string.positive_six_color_light_dark_transition_red -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Red
                    )
                }
                R.string.reverse_six_color_light_dark_transition_red -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Red
                    )
                }
                R.string.positive_six_color_light_dark_transition_green -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Green
                    )
                }
                R.string.reverse_six_color_light_dark_transition_green -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Green
                    )
                }
                R.string.positive_six_color_light_dark_transition_blue -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Blue
                    )
                }
                R.string.reverse_six_color_light_dark_transition_blue -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        ), Color.Blue
                    )
                }
                R.string.positive_six_color_light_dark_transition_cyan -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Cyan
                    )
                }
                R.string.reverse_six_color_light_dark_transition_cyan -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Yellow,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Cyan
                    )
                }
                R.string.positive_six_color_light_dark_transition_yellow -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Yellow
                    )
                }
                R.string.reverse_six_color_light_dark_transition_yellow -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Magenta,
                            Color.White
                        ), Color.Yellow
                    )
                }
                R.string.positive_six_color_light_dark_transition_purple -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.White
                        ), Color.Magenta
                    )
                }
                R.string.reverse_six_color_light_dark_transition_purple -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.White
                        ), Color.Magenta
                    )
                }
                R.string.positive_six_color_light_dark_transition_white -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.Magenta
                        ), Color.White
                    )
                }
                R.string.reverse_six_color_light_dark_transition_white -> {
                    colors= getLightAndDarkTransitionsColor(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Cyan,
                            Color.Blue,
                            Color.Yellow,
                            Color.Magenta
                        ), Color.White
                    )
                }
                // The flowing-water keys pass lists of seven, three or two colors. The list length
                // is whatever each key gives; the builder gets no separate count.
                R.string.positive_rainbow_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue,
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta,
                            Color.White
                        )
                    )
                }

                R.string.forward_flowing_red_green_blue_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.reverse_red_green_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red,
                            Color.Green,
                            Color.Blue
                        )
                    )
                }
                R.string.forward_flowing_yellow_cyan_purple_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }
                R.string.reverse_yellow_cyan_purple_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow,
                            Color.Cyan,
                            Color.Magenta
                        )
                    )
                }

                R.string.forward_flowing_red_green_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red, Color.Green
                        )
                    )
                }
                R.string.reverse_red_green_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Red, Color.Green
                        )
                    )
                }
                R.string.forward_flowing_green_blue_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Green, Color.Blue
                        )
                    )
                }
                R.string.reverse_green_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Green, Color.Blue
                        )
                    )
                }
                // These keys list Blue before Yellow. The list order is what getWaterColors
                // receives, whatever order the key name uses.
                R.string.forward_flowing_yellow_blue_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Blue, Color.Yellow
                        )
                    )
                }
                R.string.reverse_yellow_blue_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Blue, Color.Yellow
                        )
                    )
                }
                R.string.forward_flowing_yellow_cyan_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow, Color.Cyan
                        )
                    )
                }
                R.string.reverse_yellow_cyan_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Yellow, Color.Cyan
                        )
                    )
                }
                R.string.forward_flowing_cyan_purple_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Cyan, Color.Magenta
                        )
                    )
                }
                R.string.reverse_cyan_purple_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color.Cyan, Color.Magenta
                        )
                    )
                }
                R.string.forward_flowing_black_white_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color(0xFF00FF), Color.White
                        )
                    )
                }
                R.string.reverse_black_white_flowing_water -> {
                    colors= getWaterColors(
                        listOf(
                            Color(0xFF00FF), Color.White
                        )
                    )
                }
                // The first argument is the color at both ends in the key name: white_red_white
                // passes White, then Red. The red_white_red keys below swap the two arguments.
                R.string.positive_flow_white_red_white -> {
                    colors= getFlowingColors(Color.White, Color.Red)
                }
                R.string.reverse_flow_white_red_white -> {
                    colors= getFlowingColors(Color.White, Color.Red)
                }
                R.string.positive_flow_white_green_white -> {
                    colors= getFlowingColors(Color.White, Color.Green)
                }
                R.string.reverse_flow_white_green_white -> {
                    colors= getFlowingColors(Color.White, Color.Green)
                }
                R.string.positive_flow_white_blue_white -> {
                    colors= getFlowingColors(Color.White, Color.Blue)
                }
                R.string.reverse_flow_white_blue_white -> {
                    colors= getFlowingColors(Color.White, Color.Blue)
                }
                R.string.positive_flow_white_yellow_white -> {
                    colors= getFlowingColors(Color.White, Color.Yellow)
                }
                R.string.reverse_flow_white_yellow_white -> {
                    colors= getFlowingColors(Color.White, Color.Yellow)
                }
                R.string.positive_flow_white_cyan_white -> {
                    colors= getFlowingColors(Color.White, Color.Cyan)
                }
                R.string.reverse_flow_white_cyan_white -> {
                    colors= getFlowingColors(Color.White, Color.Cyan)
                }
                R.string.positive_flow_white_purple_white -> {
                    colors= getFlowingColors(Color.White, Color.Magenta)
                }
                R.string.reverse_flow_white_purple_white -> {
                    colors= getFlowingColors(Color.White, Color.Magenta)
                }
                R.string.positive_flow_red_white_red -> {
                    colors= getFlowingColors(Color.Red, Color.White)
                }
                R.string.reverse_flow_red_white_red -> {
                    colors= getFlowingColors(Color.Red, Color.White)
                }
                R.string.positive_flow_green_white_green -> {
                    colors= getFlowingColors(Color.Green, Color.White)
                }
                R.string.reverse_flow_green_white_green -> {
                    colors= getFlowingColors(Color.Green, Color.White)
                }
                R.string.positive_flow_blue_white_blue -> {
                    colors= getFlowingColors(Color.Blue, Color.White)
                }
                R.string.reverse_flow_blue_white_blue -> {
                    colors= getFlowingColors(Color.Blue, Color.White)
                }
                R.string.positive_flow_yellow_white_yellow -> {
                    colors= getFlowingColors(Color.Yellow, Color.White)
                }
                R.string.reverse_flow_yellow_white_yellow -> {
                    colors= getFlowingColors(Color.Yellow, Color.White)
                }
                R.string.positive_flow_cyan_white_cyan -> {
                    colors= getFlowingColors(Color.Cyan, Color.White)
                }
                R.string.reverse_flow_cyan_white_cyan -> {
                    colors= getFlowingColors(Color.Cyan, Color.White)
                }
                R.string.positive_flow_purple_white_purple -> {
                    colors= getFlowingColors(Color.Magenta, Color.White)
                }
                R.string.reverse_flow_purple_white_purple -> {
                    colors= getFlowingColors(Color.Magenta, Color.White)
                }

                // The single-color tail keys pass a one-element list rather than a bare Color, so
                // every getTailing call takes a list.
                R.string.positive_rainbow_tail -> {
                    colors= getTailing(
                        listOf(
                            Color.Red,Color.Green,Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White
                        )
                    )
                }
                R.string.reverse_rainbow_tail -> {
                    colors= getTailing(
                        listOf(
                            Color.Red,Color.Green,Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White
                        )
                    )
                }
                R.string.positive_red_tail -> {
                    colors= getTailing(
                        listOf(Color.Red)
                    )
                }
                R.string.reverse_red_tail -> {
                    colors= getTailing(
                        listOf(Color.Red)
                    )
                }
                R.string.positive_green_tail -> {
                    colors= getTailing(
                        listOf(Color.Green)
                    )
                }
                R.string.reverse_green_tail -> {
                    colors= getTailing(
                        listOf(Color.Green)
                    )
                }
                R.string.positive_blue_tail -> {
                    colors= getTailing(
                        listOf(Color.Blue)
                    )
                }
                R.string.reverse_blue_tail -> {
                    colors= getTailing(
                        listOf(Color.Blue)
                    )
                }
                R.string.positive_yellow_tail -> {
                    colors= getTailing(
                        listOf(Color.Yellow)
                    )
                }
                R.string.reverse_yellow_tail -> {
                    colors= getTailing(
                        listOf(Color.Yellow)
                    )
                }
                R.string.positive_cyan_tail -> {
                    colors= getTailing(
                        listOf(Color.Cyan)
                    )
                }
                R.string.reverse_cyan_tail -> {
                    colors= getTailing(
                        listOf(Color.Cyan)
                    )
                }
                R.string.positive_purple_tail -> {
                    colors= getTailing(
                        listOf(Color.Magenta)
                    )
                }
                R.string.reverse_purple_tail -> {
                    colors= getTailing(
                        listOf(Color.Magenta)
                    )
                }
                R.string.positive_white_tail -> {
                    colors= getTailing(
                        listOf(Color.White)
                    )
                }
                R.string.reverse_white_tail -> {
                    colors= getTailing(
                        listOf(Color.White)
                    )
                }
                // Each forward running key builds exactly the same list as the reverse_running_
                // key with the same suffix.
                R.string.running_forward_red-> {
                    colors = getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.running_forward_green -> {
                    colors = getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.running_forward_blue -> {
                    colors = getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.running_forward_yellow -> {
                    colors = getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.running_forward_purple -> {
                    colors = getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.running_forward_white -> {
                    colors = getRunColor(
                        listOf(Color.White)
                    )
                }

                R.string.running_forward_seven_colors -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_red_blue_green -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue)
                    )
                }
                R.string.running_forward_yellow_purple_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Yellow, Color.Cyan, Color.Magenta)
                    )
                }
                R.string.running_forward_blue_purple_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Magenta, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.running_forward_blue_green_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Green, Color.Cyan, Color.Yellow)
                    )
                }
                // The first argument is the background color named in the key, and the list holds
                // the dot colors. The seven-color variants pass the full seven-color list even
                // when it contains the background color itself.
                R.string.running_forward_white_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Red)
                    )
                }
                // The _14 and _17 keys are separate resource ids from the similarly named
                // unsuffixed keys, so each one needs its own branch. This key builds the same list
                // as red_background_green_dots below.
                R.string.running_forward_red_background_green_dots_14 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.running_forward_green_background_blue_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green, listOf(Color.Blue)
                    )
                }
                R.string.running_forward_blue_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_yellow_background_cyan_dots_17 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Green)
                    )
                }
                R.string.running_forward_cyan_background_purple_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan, listOf(Color.Magenta)
                    )
                }
                R.string.running_forward_purple_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.White)
                    )
                }
                R.string.running_forward_red_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.White)
                    )
                }
                R.string.running_forward_red_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_green_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_blue_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_yellow_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_cyan_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_purple_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_white_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.White,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.running_forward_blue_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Green)
                    )
                }
                R.string.running_forward_red_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.running_forward_blue_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Red)
                    )
                }
                R.string.running_forward_yellow_background_cyan_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.running_forward_purple_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.Yellow)
                    )
                }
                R.string.running_forward_yellow_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.White)
                    )
                }
                R.string.running_forward_white_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Yellow)
                    )
                }


                // These keys mirror the running_forward_ block above one for one and produce the
                // same lists.
                R.string.reverse_running_red-> {
                    colors = getRunColor(
                        listOf(Color.Red)
                    )
                }
                R.string.reverse_running_green -> {
                    colors = getRunColor(
                        listOf(Color.Green)
                    )
                }
                R.string.reverse_running_blue -> {
                    colors = getRunColor(
                        listOf(Color.Blue)
                    )
                }
                R.string.reverse_running_yellow -> {
                    colors = getRunColor(
                        listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_purple -> {
                    colors = getRunColor(
                        listOf(Color.Magenta)
                    )
                }
                R.string.reverse_running_white -> {
                    colors = getRunColor(
                        listOf(Color.White)
                    )
                }

                R.string.reverse_running_seven_colors -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_red_blue_green -> {
                    colors = getRunColor(
                        listOf(Color.Red, Color.Green, Color.Blue)
                    )
                }
                R.string.reverse_running_yellow_purple_cyan -> {
                    colors = getRunColor(
                        listOf(Color.Yellow, Color.Cyan, Color.Magenta)
                    )
                }
                R.string.reverse_running_blue_purple_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Magenta, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.reverse_running_blue_green_cyan_yellow  -> {
                    colors = getRunColor(
                        listOf(Color.Blue, Color.Green, Color.Cyan, Color.Yellow)
                    )
                }
                R.string.reverse_running_white_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Red)
                    )
                }
                R.string.reverse_running_red_background_green_dots_14 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_green_background_blue_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green, listOf(Color.Blue)
                    )
                }
                R.string.reverse_running_blue_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_yellow_background_cyan_dots_17 -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_cyan_background_purple_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan, listOf(Color.Magenta)
                    )
                }
                R.string.reverse_running_purple_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.White)
                    )
                }
                R.string.reverse_running_red_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.White)
                    )
                }
                R.string.reverse_running_red_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_green_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Green,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_blue_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_yellow_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_cyan_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Cyan,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_purple_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_white_background_seven_colors -> {
                    colors = getTheUndertoneRunColor(
                        Color.White,
                        listOf(Color.Red, Color.Green, Color.Blue,Color.Yellow,Color.Cyan,Color.Magenta,Color.White)
                    )
                }
                R.string.reverse_running_blue_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_red_background_green_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Red, listOf(Color.Green)
                    )
                }
                R.string.reverse_running_blue_background_red_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Blue, listOf(Color.Red)
                    )
                }
                R.string.reverse_running_yellow_background_cyan_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.Cyan)
                    )
                }
                R.string.reverse_running_purple_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Magenta, listOf(Color.Yellow)
                    )
                }
                R.string.reverse_running_yellow_background_white_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.Yellow, listOf(Color.White)
                    )
                }
                R.string.reverse_running_white_background_yellow_dots -> {
                    colors = getTheUndertoneRunColor(
                        Color.White, listOf(Color.Yellow)
                    )
                }
                // This mode assigns a literal seven-color list directly, without a builder. A
                // literal such as 0xFFFF8000 exceeds Int.MAX_VALUE, so Kotlin types it as Long.
                // Compose's Color(Long) then reads the top byte, 0xFF, as alpha, which makes the
                // color opaque.
                R.string.special_seven_colors_opening_25_PM -> {
                    colors= listOf(Color.Red, Color(0xFFFF8000), Color.Yellow, Color.Green,Color.Cyan,Color.Blue,Color.Magenta)
                }

                // Each filtered-flowing-water key passes one base color to the builder. Hex
                // literals and Color.Red go through the same call.
                R.string.orange_red_dark_bright_dark_filtered_flowing_water-> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFFFF8000))
                }
                R.string.yellow_green_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF80FF00))
                }
                R.string.green_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF00FF00))
                }
                R.string.cyan_blue_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF0080FF))
                }
                R.string.blue_dark_bright_dark_filtered_flowing_water-> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFF0000FF))
                }
                R.string.purple_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color(0xFFFF00FF))
                }
                R.string.red_dark_bright_dark_filtered_flowing_water -> {
                    colors = getDarkLightTransitionsFlowingWaterColors(Color.Red)
                }
                // Apart from seven_color_stacking, the stacking keys assign a one-element list
                // directly and call no builder.
                R.string.seven_color_stacking-> {
                    colors = getSevenColors()
                }
                R.string.orange_stacking-> {
                    colors = listOf(Color(0xFFFF8000))
                }
                R.string.yellow_green_stacking-> {
                    colors = listOf(Color(0xFF80FF00))
                }
                R.string.green_stacking-> {
                    colors = listOf(Color(0xFF00FF00))
                }
                R.string.cyan_blue_stacking-> {
                    colors = listOf(Color(0xFF0080FF))
                }
                R.string.blue_stacking-> {
                    colors = listOf(Color(0xFF0000FF))
                }
                R.string.purple_stacking-> {
                    colors = listOf(Color(0xFFFF00FF))
                }
                R.string.red_stacking-> {
                    colors = listOf(Color.Red)
                }

                R.string.colorful_gradient-> {
                    colors = getGradientColors(
                        listOf( Color.Red, Color.Green, Color.Blue, Color.Yellow, Color.Cyan, Color.Magenta, Color.White)
                    )
                }
                R.string.colorful_transition -> {
                    colors= getColorFul()
                }
                // These three transition keys use dedicated builders that take no arguments, so
                // their colors are fixed inside those builders.
                R.string.red_purple_transition -> {
                    colors= getRedPurpleTransitionColor()
                }
                R.string.yellow_white_transition -> {
                    colors= getYellowWhiteTransitionColor()
                }
                R.string.yellow_orange_transition -> {
                    colors= getYellowOrangeTransitionColor()
                }
                else->{
                    // This is the fallback for any id not matched above, including 0 when it is
                    // assigned through the setter. It gives the same single red run list as
                    // red_racehorse.
                    colors= getRunColor(
                        listOf(Color.Red)
                    )
                }
            }
        }

}
