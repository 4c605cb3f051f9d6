package app.rescue.model;

import java.io.Serializable;

/**
 * 订单、消费/积分记录、商家服务项、待支付订单共用的明细
 */
public class ShopDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shopId; // id：订单/服务 ID
	private String longitude; // shopid：商家 ID
	private String latitude; // shop：商家名
	private String category; // order：订单号
	private String district; // goodsname：商品名
	private String city; // status：状态文字
	private String remark; // statusid：状态代码 0/5/6
	private String address; // time/addtime：时间
	private String province; // addtime：下单时间
	private String email; // finishtime：完成时间
	private String photo; // pay/price：金额
	private String tags; // vipprice：会员价
	private String openTime; // originpirce：原价
	private String closeTime; // score：积分
	private String area; // vipscore：会员积分
	private String description; // way/name：方式或名称
	private String name; // paytype：支付方式
	private String level; // buynum：购买人数
	private String rating; // discount：折扣

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(String closeTime) {
		this.closeTime = closeTime;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}
}
