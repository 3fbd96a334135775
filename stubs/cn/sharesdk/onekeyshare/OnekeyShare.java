// Stand-in for ShareSDK's one-key share panel (served by no registry here): no share service is
// reached; show() lets the user see in a plain dialog what would be shared.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class OnekeyShare {
	private String title, titleUrl, text, imagePath, imageUrl, url, comment, site, siteUrl;

	/** No sign-in to other apps here, so nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * ShareSDK's show opens its share panel. Here, fields left null or empty get no line, and the
	 * title becomes the dialog's heading.
	 */
	public void show(Context context) {
		StringBuilder sb = new StringBuilder();
		line(sb, "内容", text);
		line(sb, "标题链接", titleUrl);
		line(sb, "链接", url);
		line(sb, "图片", imagePath);
		line(sb, "图片链接", imageUrl);
		line(sb, "评论", comment);
		line(sb, "网站", site);
		line(sb, "网站地址", siteUrl);
		new AlertDialog.Builder(context).setTitle(title).setMessage(sb.toString().trim())
				.setPositiveButton("确定", null).show();
	}

	private static void line(StringBuilder sb, String label, String value) {
		if (!TextUtils.isEmpty(value)) {
			sb.append(label).append("：").append(value).append('\n');
		}
	}
}
