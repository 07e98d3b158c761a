/*
 * Holds the attribute id arrays for two styleables, and each array is followed by constants that
 * give each attribute's position within it.
 */
package ddm.styleables;

public abstract class StyleableIds {
	public static final int[] LoadingImageView = new int[]{
			2130968810, 2130969266, 2130969267
	};
	/**
	 * This is an index into LoadingImageView, so LoadingImageView[0] is the circleCrop attribute
	 * id.
	 */
	public static final int LoadingImageView_circleCrop = 0;
	public static final int LoadingImageView_imageAspectRatio = 1;
	public static final int LoadingImageView_imageAspectRatioAdjust = 2;
	public static final int[] SignInButton = new int[]{
			2130968739, 2130968898, 2130969712
	};
	public static final int SignInButton_buttonSize = 0;
	public static final int SignInButton_colorScheme = 1;
	public static final int SignInButton_scopeUris = 2;
}
