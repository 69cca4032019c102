/*
 * Package-private callback with one argument-free completion notice.
 */
package cn.elvetro.manga.logic;

/*package*/
interface OnCompleteListener {

    public void onComplete();
}
