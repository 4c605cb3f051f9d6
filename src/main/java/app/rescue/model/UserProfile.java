package app.rescue.model;

/**
 * 当前用户（AppContext 持有）。各字段按服务端键名所存的值注明。
 */
public class UserProfile {

	private long id; // uid
	private String phone; // account：登录账号/手机号
	private String account; // balance：余额
	private String avatar; // name：用户名
	private String region; // avatar：头像 URL
	private String gender; // sex：性别代码，1 男，2 女
	private String bio; // mobile：手机
	private String birthplace; // score：积分
	private int age; // isset：是否已设支付密码，0 未设
	private String email; // 登录密码
	private String nickname; // 登录标记：1 已登录，0 已退出
	private String cover; // 充值标记
	private ShopDetail shopDetail; // 待支付的订单
	private String token; // 定位：百度经度 baidux
	private String birthday; // 定位：百度纬度 baiduy
	private String city; // 定位：城市编码 citycode
	private String level; // 定位：位置文字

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public ShopDetail getShopDetail() {
		return shopDetail;
	}

	public void setShopDetail(ShopDetail shopDetail) {
		this.shopDetail = shopDetail;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * 性别的显示文字
	 */
	public String getGenderLabel() {
		if ("1".equals(gender)) {
			return "男";
		} else if ("2".equals(gender)) {
			return "女";
		}
		return "";
	}
}
