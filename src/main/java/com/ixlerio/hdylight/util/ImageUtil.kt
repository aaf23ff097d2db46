/*
 * Downloads images over HTTP and caches them as PNG files in the app's external "image" (banners)
 * and "product" folders, then reads them back as bitmaps. The shared instance holds the
 * application context, so init must run first, because the save and read methods dereference it
 * with !!. Downloads run in IO coroutines through downloadBitmap and then the matching save
 * method.
 */
package com.ixlerio.hdylight.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.ixlerio.hdylight.retrofit.RetrofitClient

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageUtil {
    companion object {
        private var imageUtil:ImageUtil?=null
        fun getInstance():ImageUtil{
            if(imageUtil==null){
                imageUtil= ImageUtil()
            }
            return imageUtil!!
        }
        /**
         * Its getter is renamed for the JVM because the default name getInstance would clash with
         * the function above.
         */
        @get:JvmName("instance") val instance get() = getInstance()

    }

    private var context: Context?=null

    /**
     * Keeps the application context rather than the given one, then starts fetching the banners;
     * the thread only launches a coroutine and ends.
     */
    fun init(context: Context) {
        this.context = context.applicationContext
        Thread{
            loadBannerImage()
        }.start()
    }

    /**
     * Writes image as lossless PNG to image/<fileName>.png, overwriting earlier content; any
     * failure, including a missing context, is printed and swallowed.
     */
    fun saveImageToLocalFile(image: Bitmap,fileName:String){
        try {
            context!!.getExternalFilesDir("image")?.let {
                if (!it.exists()) {
                    it.mkdir()
                }
            }
            val file = File(context!!.getExternalFilesDir("image"), "$fileName.png")
            if (!file.exists())
                file.createNewFile()

            val fos = FileOutputStream(file)
            // 第一个参数为图片压缩的格式，这里设置为PNG
            // 第二个参数为图片压缩的比率，设置为100意味着不压缩
            image.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

            println("保存文件：${file.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadBannerImage(){
        val imageUrls = listOf(
            "banner1.png",
            "banner2.png",
            "banner3.png")
        // Matched to imageUrls by position, so index 1 downloads banner2.png and saves it as
        // image/banner2.png.
        val imageNames= listOf("banner1",
            "banner2",
            "banner3")


        CoroutineScope(Dispatchers.IO).launch {
            // Downloads run one after another in a single coroutine; a failed one is skipped and
            // the rest continue.
            imageUrls.forEachIndexed { index, s ->
                val bitmap = downloadBitmap("http://banner-host.example/banner/$s")
                if (bitmap != null) {
                    saveImageToLocalFile(bitmap, imageNames[index])
                }
            }
        }
    }


    /**
     * Unlike the product lookup, fileName is used as given with no extension added, so a banner
     * saved as banner1 is read with "banner1.png"; returns null when the file is absent.
     */
    fun getImageFromInternalStorage(fileName: String): Bitmap?{
        val picturesDir = context!!.getExternalFilesDir("image")
        val file = File(picturesDir, fileName)

        if (file.exists()) {
            return BitmapFactory.decodeFile(file.absolutePath)
         }
        return null
    }

    /**
     * Returns at once; the image is fetched and saved later in the background, and nothing is
     * saved if the download fails.
     */
    fun loadImage(imageLink: String,imageName:String) {
        CoroutineScope(Dispatchers.IO).launch {
            val bitmap = downloadBitmap(imageLink)
            if(bitmap!=null){
                saveImageToLocalProductFile(bitmap,imageName)
            }
        }
    }

    /** The image at [address] (through RetrofitClient.url), or null when it can't be fetched or decoded. */
    private fun downloadBitmap(address: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // Any exception from building the URL, connecting or reading is caught below, leaving
            // bitmap null; a stream BitmapFactory cannot decode also yields null.
            val url = URL(RetrofitClient.url(address))
            val connection = url.openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val inputStream = connection.inputStream
                bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                // Runs whether or not reading succeeded, so the connection is released on every
                // path.
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }


    fun saveImageToLocalProductFile(image: Bitmap,fileName:String){
        try {
            context!!.getExternalFilesDir("product")?.let {
                if (!it.exists()) {
                    it.mkdir()
                }
            }
            val file = File(context!!.getExternalFilesDir("product"), "$fileName.png")
            if (!file.exists())
                file.createNewFile()

            val fos = FileOutputStream(file)
            // 第一个参数为图片压缩的格式，这里设置为PNG
            // 第二个参数为图片压缩的比率，设置为100意味着不压缩
            image.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

            println("保存文件：${file.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun getProductImageFromInternalStorage(fileName: String): Bitmap?{
        val picturesDir = context!!.getExternalFilesDir("product")
        // Appends .png, matching the name saveImageToLocalProductFile writes.
        val file = File(picturesDir, "${fileName}.png")

        if (file.exists()) {
            return BitmapFactory.decodeFile(file.absolutePath)
        }
        return null
    }

}
