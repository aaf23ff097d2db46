/*
 * Stand-in for the phone's media framework (Robolectric's MediaMetadataRetriever reads nothing
 * from a file): for a file given by its descriptor, the title, artist and album of its ID3v2.4 tag
 * (text frames TIT2, TPE1, TALB) and an MP3's length from its first frame's bit rate (MPEG-2
 * layer III) and the size of its audio. Registered for the start and the tests in
 * src/test/resources/robolectric.properties.
 */
package media

import android.media.MediaMetadataRetriever
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@Implements(MediaMetadataRetriever::class)
class HostMetadataRetriever : ShadowMediaMetadataRetriever() {
    private val frames = mapOf(
        "TIT2" to MediaMetadataRetriever.METADATA_KEY_TITLE,
        "TPE1" to MediaMetadataRetriever.METADATA_KEY_ARTIST,
        "TALB" to MediaMetadataRetriever.METADATA_KEY_ALBUM,
    )

    // A text frame's first byte names its encoding.
    private val encodings = arrayOf(Charsets.ISO_8859_1, Charsets.UTF_16, Charsets.UTF_16BE, Charsets.UTF_8)

    @Implementation
    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long) {
        val bytes = ByteBuffer.allocate(length.toInt()).also { FileInputStream(fd).channel.read(it, offset) }.array()
        val source = DataSource.toDataSource(fd, offset, length)
        // The tag: "ID3", version, flags, its size; then frames of an id, a size, flags and the data.
        var audio = 0
        if (String(bytes, 0, 3, Charsets.ISO_8859_1) == "ID3") {
            audio = 10 + syncsafe(bytes, 6)
            var at = 10
            while (at + 10 <= audio && bytes[at] != 0.toByte()) {
                val size = syncsafe(bytes, at + 4)
                frames[String(bytes, at, 4, Charsets.ISO_8859_1)]?.let {
                    addMetadata(source, it, String(bytes, at + 11, size - 1, encodings[bytes[at + 10].toInt()]))
                }
                at += 10 + size
            }
        }
        val kbps = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)[(bytes[audio + 2].toInt() shr 4) and 0x0F]
        addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, ((length - audio) * 8 / kbps).toString())
        super.setDataSource(fd, offset, length)
    }

    // Sizes in an ID3v2.4 tag are written seven bits a byte.
    private fun syncsafe(b: ByteArray, i: Int) = (0..3).fold(0) { n, k -> n shl 7 or (b[i + k].toInt() and 0x7F) }
}
