/*
 * Mutable profile of the signed-in user, holding account data, payment state and the last location
 * as strings. AppContext keeps the single instance. AppConfig.init refills id, phone, balance,
 * password, payPasswordSet and loginState from preferences. An id of 0 is what
 * AppConfig.isActivated reads as not logged in. No value is checked here, so whatever one screen
 * sets is what later screens see.
 */
package app.rescue.model;

/**
 * 当前用户（AppContext 持有）。注释里冒号前为服务端的键名。
 */
public class UserProfile {

	/**
	 * The default 0 means no user. AppConfig.init returns early once this is non-zero, so a set id
	 * stops preferences from being read again.
	 */
	private long id; // uid
	private String phone; // account：登录账号（手机号）
	private String balance; // balance：余额
	private String name; // name：用户名
	private String avatar; // avatar：头像 URL
	private String gender; // sex：性别代码，1 男，2 女
	private String mobile; // mobile：资料里的手机
	private String score; // score：积分
	/**
	 * AppConfig.init stores 0 when the saved value is blank and the result of Integer.parseInt
	 * otherwise.
	 */
	private int payPasswordSet; // isset：是否已设支付密码，0 未设
	private String password; // password：登录密码
	private String loginState; // 登录状态：1 已登录，0 已退出
	private String payPurpose; // 支付用途：pay 付订单，recharge 充值，recharge_member 会员充值
	/**
	 * Holds one ShopDetail at a time, and setting another replaces it.
	 */
	private ShopDetail pendingOrder; // 待支付的订单
	/**
	 * Kept as text, so coordinates go into requests unchanged and must be parsed before any math.
	 */
	private String longitude; // 定位：百度经度，请求里为 baidux
	private String latitude; // 定位：百度纬度，请求里为 baiduy
	private String cityCode; // 定位：城市编码，请求里为 citycode
	private String address; // 定位：位置文字

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getPayPasswordSet() {
		return payPasswordSet;
	}

	public void setPayPasswordSet(int payPasswordSet) {
		this.payPasswordSet = payPasswordSet;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginState() {
		return loginState;
	}

	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}

	public void setPayPurpose(String payPurpose) {
		this.payPurpose = payPurpose;
	}

	public ShopDetail getPendingOrder() {
		return pendingOrder;
	}

	public void setPendingOrder(ShopDetail pendingOrder) {
		this.pendingOrder = pendingOrder;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 性别的显示文字
	 */
	public String getGenderLabel() {
		// The literal comes first, so a null gender falls through without a NullPointerException.
		// "1" gives 男, "2" gives 女, and null, "0" or anything else gives an empty string.
		if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		}
		return "";
	}
}
