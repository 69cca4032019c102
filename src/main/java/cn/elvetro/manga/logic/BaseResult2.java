/*
 * Adds status fields to BaseResponse, defaulting to not ok, zero and empty.
 */
package cn.elvetro.manga.logic;

//请求基础结果
public class BaseResult2 extends BaseResponse {
	public boolean ok = false;
	public int code = 0;
	public String message2 = "";
	public String tips = "";
}
