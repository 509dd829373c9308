/*
 * Identifies a chat image by its local Uri, remote path and secret. Equality holds when any one of
 * these matches.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import android.net.Uri;

public class ImageInfo {

	private Uri uri;
	private String remotepath;
	private String secret;

	public ImageInfo(Uri uri, String remotepath, String secret) {
		super();
		this.uri = uri;
		this.remotepath = remotepath;
		this.secret = secret;
	}

	public ImageInfo() {
		super();
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public String getRemotepath() {
		return remotepath;
	}

	public void setRemotepath(String remotepath) {
		this.remotepath = remotepath;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	/**
	 * Folds all three fields with the usual 31 multiplier, with null fields counting as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((remotepath == null) ? 0 : remotepath.hashCode());
		result = prime * result + ((secret == null) ? 0 : secret.hashCode());
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	/**
	 * Two objects are equal as soon as one field is non-null on this side and equal on the other.
	 * For example, the same remotepath with different uris still gives true. A field that is null
	 * here never yields a match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageInfo other = (ImageInfo) obj;
		boolean flag1 = remotepath == null ? false : remotepath.equals(other.remotepath);
		boolean flag2 = secret == null ? false : secret.equals(other.secret);
		boolean flag3 = uri == null ? false : uri.equals(other.uri);
		return flag1 || flag2 || flag3;
	}

	@Override
	public String toString() {
		return "ImageInfo [uri=" + uri + ", remotepath=" + remotepath + ", secret=" + secret + "]";
	}

}
