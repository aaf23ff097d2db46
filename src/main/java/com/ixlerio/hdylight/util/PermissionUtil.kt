/*
 * Holds the Android permission groups the app asks for (Bluetooth, location, microphone and
 * music), and checks or requests them. initContext should run first: it stores the context and
 * swaps in the groups that fit the running SDK level. Each isHas check returns false while there
 * is no context, and otherwise needs every permission in its group granted. Each request method
 * hands its group, as it stands at call time, to an ActivityResultLauncher.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

class PermissionUtil {
    companion object {
        private var permissionUtil: PermissionUtil? = null
        fun getInstance(): PermissionUtil {
            if (null == permissionUtil) {
                permissionUtil = PermissionUtil()
            }

            return permissionUtil!!
        }
        /**
         * Java callers see this getter as instance().
         */
        @get:JvmName("instance") val instance get() = getInstance()
    }

    var context: Context? = null

    /**
     * The arrays below change only here, so requests made before this call use their defaults.
     */
    public fun initContext(context: Context) {
        this.context = context
        initPermission()

    }

    /**
     * These defaults stay in use until initContext runs, and stay in use for any group that
     * initPermission does not replace at the running SDK level.
     */
    var blePermissions: Array<String> = arrayOf(
        android.Manifest.permission.BLUETOOTH,
        android.Manifest.permission.BLUETOOTH_ADMIN,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    var positioningPermission: Array<String> = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    var micPermissions: Array<String> = arrayOf(
        android.Manifest.permission.RECORD_AUDIO
    )
    var musicPermissions: Array<String> = arrayOf(
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Example: on SDK 31, Bluetooth gains CONNECT, SCAN and ADVERTISE, music becomes
     * READ_EXTERNAL_STORAGE plus FOREGROUND_SERVICE, and mic becomes RECORD_AUDIO plus
     * FOREGROUND_SERVICE. On SDK 27 all groups keep their defaults.
     */
    private fun initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            blePermissions = arrayOf(
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_ADVERTISE
            )
        }
        // From SDK 34 both music and mic carry the microphone foreground-service permission, and
        // the branch for 28 to 33 is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            musicPermissions = arrayOf(
                android.Manifest.permission.READ_MEDIA_AUDIO,
                android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE
            )

            micPermissions = arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.FOREGROUND_SERVICE_MICROPHONE
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SDK 33 asks for READ_MEDIA_AUDIO, while 28 to 32 still ask for
            // READ_EXTERNAL_STORAGE; both add FOREGROUND_SERVICE.
            musicPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    android.Manifest.permission.READ_MEDIA_AUDIO,
                    android.Manifest.permission.FOREGROUND_SERVICE
                )
            } else {
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.FOREGROUND_SERVICE
                )
            }

            micPermissions = arrayOf(
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.FOREGROUND_SERVICE
            )
        }


    }

    /**
     * The check stops at the first permission that is not granted, so one denial makes the whole
     * group report false.
     */
    public val isHasBlePermission: Boolean get() {
        if (null == context) {
            return false
        }
        for (permission in blePermissions) {
            if (ContextCompat.checkSelfPermission(
                    context!!, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true

    }

    /**
     * Same check as the properties, written as a function over the two location permissions.
     */
    public fun isHasPositionPermission(): Boolean {
        if (null == context) {
            return false
        }
        for (permission in positioningPermission) {
            if (ContextCompat.checkSelfPermission(
                    context!!, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true

    }

    public val isHasMicPermission: Boolean get() {
        if (null == context) {
            return false
        }
        for (permission in micPermissions) {
            if (ContextCompat.checkSelfPermission(
                    context!!, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true

    }

    public val isHasMusicPermission: Boolean get() {
        if (null == context) {
            return false
        }
        for (permission in musicPermissions) {
            if (ContextCompat.checkSelfPermission(
                    context!!, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }

        return true

    }

    /**
     * The system dialog covers the whole group; the grant results arrive in the launcher's
     * registered callback, not here.
     */
    public fun requestBlePermission(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(blePermissions)
    }

    public fun requestPositionPermission(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(positioningPermission)
    }

    public fun requestMicPermission(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(micPermissions)
    }

    public fun requestMusicPermission(launcher: ActivityResultLauncher<Array<String>>) {
        launcher.launch(musicPermissions)
    }
}
