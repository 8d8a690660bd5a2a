package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdRequest (the ads service is not rebuilt here): a request carries
 * nothing, and no ad is ever served for it.
 */
public final class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	/**
	 * Unlike the SDK's Builder, this offers no setters, only build.
	 */
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
