/*
 * Builds share requests for the WX open SDK and sends them through App.sWxApi; nothing is sent
 * when that object is null. shareWebpage wraps a link with title, description and a PNG thumbnail
 * made from a bundled drawable. shareImage points the message at a local image, and switches to a
 * FileProvider content URI with a read grant when both the installed app's API level and Android N
 * or later allow it. Each request's transaction id is the current time in milliseconds.
 */
package clean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.dranetix.av.R;
import com.miletix.filesgo.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareUtils {

	public static void shareWebpage(String title, String description, String link, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = link;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap  thumb = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_wechat_share);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the encoded bytes become the
		// message thumbnail.
		thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
		msg.thumbData = baos.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		if (null != App.sWxApi)
			App.sWxApi.sendReq(req);
	}

	public static void shareImage(String title, String description, String imagePath, int scene) {
		WXImageObject image = new WXImageObject();

		// Both conditions must hold: devices before N always use the raw path, and so do app
		// versions below the threshold even on N or later.
		if (isFileUriSupported(AppContext.getContext()) && isNougatOrLater()) {
			Uri fileMedia = ShareIntentHelper.getInstance().getFileProviderUri(AppContext.getContext(), new File(imagePath));
			// Without a content URI the share is dropped and nothing is sent.
			if (fileMedia == null)
				return;
			// Grants read access on this URI to the receiving app's package so it can open the
			// file.
			AppContext.getContext().grantUriPermission("com.tencent.mm", fileMedia, Intent.FLAG_GRANT_READ_URI_PERMISSION);
			image.setImagePath(fileMedia.toString());
		} else {
			image.setImagePath(imagePath);
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = image;
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		if (null != App.sWxApi)
			App.sWxApi.sendReq(req);
	}

	private static boolean isFileUriSupported(Context mContext) {
		// Compares the supported API level reported by the app with a fixed threshold; a null API
		// object gives false.
		return App.sWxApi != null && App.sWxApi.getWXAppSupportAPI() >= 0x27000D00;
	}

	private static boolean isNougatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}


}
