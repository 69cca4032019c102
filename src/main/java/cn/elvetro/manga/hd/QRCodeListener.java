package cn.elvetro.manga.hd;

/**
 * A button of a ViewQRCode: the data type set with setData, and the button's type (1 or 2).
 */
interface QRCodeListener {
	void onAction(int dataType, int buttonType);
}
