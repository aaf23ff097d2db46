/*
 * Shows a contact screen with a title bar, a QR code image, a caption and a button that opens an
 * email chooser. onCreate initialises ResizeUtil, then sets ContactUsPage as the content. The page
 * sizes and spaces its parts with ResizeUtil values, and its click handlers call toHomeActivity
 * and sendEmail on the activity.
 */
package com.ixlerio.hdylight.ui.contactUs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.ixlerio.common.util.ResizeUtil
import com.ixlerio.hdylight.R
import com.ixlerio.hdylight.component.IconButton
import com.ixlerio.hdylight.ui.BaseActivity
import com.ixlerio.hdylight.ui.home.HomeActivity
import com.ixlerio.hdylight.ui.theme.LightTheme

class ContactUsActivity: BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		enableEdgeToEdge()
		// init runs before setContent, so every ResizeUtil value the page reads is read after it.
		ResizeUtil.getInstance().init(this)

		setContent {
			LightTheme(false, false) {
				ContactUsPage()
			}
		}
	}
	@Composable
	fun ContactUsPage() {
		// The column is padded by the status and navigation bar heights from ResizeUtil, since
		// edge-to-edge drawing lets content reach under those bars.
		Column(modifier = Modifier
			.padding(
				top = ResizeUtil.getInstance().statusBarHeight,
				bottom = ResizeUtil.getInstance().navigationBarHeight
			)
			.width(ResizeUtil.getInstance().getMaxWidth()),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start) {

			Row(modifier = Modifier
				.padding(
					start = ResizeUtil.getInstance().getWidth(16f),
					top = ResizeUtil.getInstance().getWidth(8f),
					end = ResizeUtil.getInstance().getWidth(16f)
				)
				.height(ResizeUtil.getInstance().getWidth(40f))
				.fillMaxWidth(),
				verticalAlignment = Alignment.CenterVertically,
				horizontalArrangement = Arrangement.Start) {

				// The back button does not pop this screen; it starts HomeActivity through
				// toHomeActivity.
				IconButton(
					onClick = { this@ContactUsActivity.toHomeActivity() }
				)

				// This spacer and the one after the title share the leftover row width equally.
				// The title's end padding of getWidth(40f) counts as part of its block, so the
				// visible text sits half that amount (getWidth(20f)) left of the middle of the
				// free space.
				Spacer(modifier = Modifier.weight(1f))

				Text(
					text = stringResource(R.string.contact_us),
					modifier = Modifier.padding(end = ResizeUtil.getInstance().getWidth(40f)),
					color = Color(0xFFF9F9F9),
					fontSize = ResizeUtil.getInstance().getTextSize(20f)
				)

				Spacer(modifier = Modifier.weight(1f))
			}

			// The horizontal sizes add up to the same total as the caption and button below: 131 +
			// 130 + 132 = 393 getWidth units.
			Image(
				modifier = Modifier
					.padding(
						start = ResizeUtil.getInstance().getWidth(131f),
						top = ResizeUtil.getInstance().getWidth(52f),
						end = ResizeUtil.getInstance().getWidth(132f)
					)
					.size(ResizeUtil.getInstance().getWidth(130f)),
				painter = painterResource(R.mipmap.official_website_qr_code),
				contentDescription = null
			)

			// Again 20 + 353 + 20 = 393 getWidth units across.
			Text(
				modifier = Modifier
					.padding(
						start = ResizeUtil.getInstance().getWidth(20f),
						top = ResizeUtil.getInstance().getWidth(18f),
						end = ResizeUtil.getInstance().getWidth(20f)
					)
					.width(ResizeUtil.getInstance().getWidth(353f)),
				text = stringResource(R.string.scan_and_follow_us),
				color = Color(0xFFEEF3FF),
				fontSize = ResizeUtil.getInstance().getTextSize(14f),
				textAlign = TextAlign.Center
			)

			// 66 + 261 + 66 = 393 getWidth units across. The corner radius of getWidth(36f) is
			// more than half the height of getWidth(60f), so the ends are fully rounded.
			Box(modifier = Modifier
				.padding(
					start = ResizeUtil.getInstance().getWidth(66f),
					top = ResizeUtil.getInstance().getWidth(60f),
					end = ResizeUtil.getInstance().getWidth(66f)
				)
				.size(
					width = ResizeUtil.getInstance().getWidth(261f),
					height = ResizeUtil.getInstance().getWidth(60f)
				)
				.background(
					color = Color(0xFFDA24FF),
					shape = RoundedCornerShape(ResizeUtil.getInstance().getWidth(36f))
				)
				.clickable {
					// The body is empty, so the message opens with only the recipient and subject
					// filled in.
					this@ContactUsActivity.sendEmail("feedback@contact.example","Problem feedback","")
				},
				contentAlignment = Alignment.Center
			) {
				Text(
					text = stringResource(R.string.send_email),
					color = Color.White,
					textAlign = TextAlign.Center
				)
			}
		}
	}
	fun toHomeActivity() {
		startActivity(Intent(this, HomeActivity::class.java))
		// finish() removes this activity, so pressing back from HomeActivity does not return here.
		finish()
	}
	fun sendEmail(email:String,subject:String,body:String) {
		val intent = Intent(Intent.ACTION_SEND)
		// With the message/rfc822 MIME type, the chooser only lists apps that declare they handle
		// that type.
		intent.type = "message/rfc822"
		// EXTRA_EMAIL must be a String array, even for one address.
		intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
		intent.putExtra(Intent.EXTRA_SUBJECT, subject)
		intent.putExtra(Intent.EXTRA_TEXT, body)
		try {
			// If no app can take the intent, startActivity throws ActivityNotFoundException. The
			// catch turns that into a short toast instead of a crash.
			startActivity(Intent.createChooser(intent, "Send mail..."))
		} catch (ex: ActivityNotFoundException) {
			Toast.makeText(this, "No email clients installed.", Toast.LENGTH_SHORT).show()
		}
	}
	@Preview(backgroundColor = 0xFF000000, showBackground = true)
	@Composable
	fun ContactUsPagePreview() {
		LightTheme(false, false) {
			// The background image is emitted before ContactUsPage, so in the preview the page is
			// drawn over it.
			Image(
				painter = painterResource(R.mipmap.user_manual_bg),
				contentDescription = null,
				modifier = Modifier.fillMaxSize(),
				contentScale = ContentScale.FillBounds
			)
			ContactUsPage()
		}
	}
}
