/*
 * Callback with a single string result; SetUserNameTask uses it to hand back the submitted
 * password.
 */
package cn.elvetro.manga.hd.view;

public interface StringCallback {

	public abstract void onResult(String s);

}
