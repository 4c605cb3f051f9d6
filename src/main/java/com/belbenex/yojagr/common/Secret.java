/*
 * Gives Java callers access to a native library. Loading the class loads libsecret, and each
 * public method forwards its strings, plus the Context captured at first use, to a matching native
 * method whose result string is returned unchanged. How those strings are computed lives entirely
 * in the native code, so the Java side only fixes the argument count and order for each call.
 */
package com.belbenex.yojagr.common;

import android.content.Context;

public final class Secret {
	static {
		// Runs once when the class is initialised. If the library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and no method of this class can be used.
		System.loadLibrary("secret");
	}

	/**
	 * Passed as the first argument of every native call.
	 */
	private final Context context;

	private static Secret instance = null;

	private Secret (Context ctx) {
		this.context = ctx;
	}

	/**
	 * Synchronised lazy singleton: the first non-null Context is kept for the lifetime of the
	 * process. Any Context passed later is only null-checked, then ignored.
	 */
	public static final synchronized Secret getInstance(Context ctx) {
		// The check runs on every call, even when the instance already exists, so callers must
		// always pass a non-null Context.
		if (ctx == null) {
			throw new RuntimeException("Context = null !!!");
		}
		if (instance == null) {
			instance = new Secret(ctx);
		}
		return instance;
	}

	/**
	 * vcode1 to vcode9 take one to nine strings and pass them in the same order to p1Vcode to
	 * p9Vcode; the digit in the name is the argument count.
	 */
	public String vcode1(String p0) {
		return p1Vcode(context, p0);
	}

	public String vcode2(String p0, String p1) {
		return p2Vcode(context, p0, p1);
	}

	public String vcode3(String p0, String p1, String p2) {
		return p3Vcode(context, p0, p1, p2);
	}

	public String vcode4(String p0, String p1, String p2, String p3) {
		return p4Vcode(context, p0, p1, p2, p3);
	}

	public String vcode5(String p0, String p1, String p2, String p3, String p4) {
		return p5Vcode(context, p0, p1, p2, p3, p4);
	}

	public String vcode6(String p0, String p1, String p2, String p3, String p4, String p5) {
		return p6Vcode(context, p0, p1, p2, p3, p4, p5);
	}

	public String vcode7(String p0, String p1, String p2, String p3, String p4, String p5, String p6) {
		return p7Vcode(context, p0, p1, p2, p3, p4, p5, p6);
	}

	public String vcode8(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7) {
		return p8Vcode(context, p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public String vcode9(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {
		return p9Vcode(context, p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}
	
	
	/**
	 * Each named method below pairs with the native method of the same stem plus Vcode, keeping
	 * argument count and order. For example, pay with five strings calls payVcode with five.
	 */
	public String orderDetail(String p0, String p1, String p2){
		return orderDetailVcode(context, p0, p1, p2);
	}
	public String pay(String p0, String p1, String p2, String p3, String p4){
		return payVcode(context, p0, p1, p2, p3, p4);
	}
	public String modifyPwd(String p0, String p1, String p2, String p3){
		return modifyPwdVcode(context, p0, p1, p2, p3);
	}
	public String register(String p0, String p1, String p2){
		return registerVcode(context, p0, p1, p2);
	}
	public String editUserInfo(String p0, String p1, String p2, String p3){
		return editUserInfoVcode(context, p0, p1, p2, p3);
	}
	public String deleteFavorite(String p0, String p1, String p2){
		return deleteFavoriteVcode(context, p0, p1, p2);
	}
	
	
	public String shopDetail(String p0, String p1, String p2){
		return shopDetailVcode(context, p0, p1, p2);
	}
	public String checkNum(String p0, String p1, String p2){
		return checkNumVcode(context, p0, p1, p2);
	}
	public String arriveShop(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7){
		return arriveShopVcode(context, p0, p1, p2, p3, p4, p5, p6, p7);
	}
	public String wxPay(String p0, String p1, String p2, String p3){
		return wxPayVcode(context, p0, p1, p2, p3);
	}
	/**
	 * These getters take no strings; their values come only from the native side for the stored
	 * Context.
	 */
	public String getWxAppId(){
		return wxAppId(context);
	}
	public String getPartner(){
		return partner(context);
	}
	public String getSeller(){
		return seller(context);
	}
	public String getRsaPrivate(){
		return rsaPrivate(context);
	}
	/**
	 * Forwards to encodePwd and returns whatever string the native code produces for p0.
	 */
	public String encodePassword(String p0){
		return encodePwd(context, p0);
	}
	
	/* 以下本地方法由 libsecret 实现，按方法名绑定 */
	private native String p1Vcode(Context ctx, String s0);

	private native String p2Vcode(Context ctx, String s0, String s1);

	private native String p3Vcode(Context ctx, String s0, String s1, String s2);

	private native String p4Vcode(Context ctx, String s0, String s1, String s2, String s3);

	private native String p5Vcode(Context ctx, String s0, String s1, String s2, String s3, String s4);

	private native String p6Vcode(Context ctx, String s0, String s1, String s2, String s3, String s4, String s5);

	private native String p7Vcode(Context ctx, String s0, String s1, String s2, String s3, String s4, String s5, String s6);

	private native String p8Vcode(Context ctx, String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7);

	private native String p9Vcode(Context ctx, String s0, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8);
	
	private native String orderDetailVcode(Context ctx, String s0,String s1,String s2);
	private native String payVcode(Context ctx, String s0,String s1,String s2,String s3,String s4);
	private native String modifyPwdVcode(Context ctx, String s0,String s1,String s2,String s3);
	private native String registerVcode(Context ctx, String s0,String s1,String s2);
	private native String editUserInfoVcode(Context ctx, String s0,String s1,String s2,String s3);
	private native String deleteFavoriteVcode(Context ctx, String s0,String s1,String s2);
	
	private native String shopDetailVcode(Context ctx, String s0,String s1,String s2);
	private native String checkNumVcode(Context ctx, String s0,String s1,String s2);
	private native String arriveShopVcode(Context ctx, String s0,String s1,String s2,String s3,String s4,String s5,String s6,String s7);
	private native String wxPayVcode(Context ctx, String s0,String s1,String s2,String s3);
	
	private native String wxAppId(Context ctx);
	private native String partner(Context ctx);
	private native String seller(Context ctx);
	private native String rsaPrivate(Context ctx);
	private native String encodePwd(Context ctx,String pwd);
	
}
