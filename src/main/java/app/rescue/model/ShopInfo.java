/*
 * A Serializable shop-list entry bound by several adapters. rating and distance drive the star row
 * and the distance text. mobile decides whether the rescue list's call button is enabled, and
 * trailerTime fills the extra line in the tow list. Apart from id and rating, every value is kept
 * as the string that was received.
 */
package app.rescue.model;

import java.io.Serializable;

/**
 * 商家列表项
 */
public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long; NumberDialListener passes it to recordCall as its decimal text.
	 */
	private long id; // id
	private String image; // pic：图片 URL
	private String name; // name
	private String address; // address
	/**
	 * Only tested for blankness before the call button is enabled, so several comma-separated
	 * numbers stay one string here.
	 */
	private String mobile; // mobile：电话，逗号分隔
	/**
	 * Must be a plain number of meters, because formatDistance parses it with Float.parseFloat.
	 * For example, "1500" goes to the caller's DecimalFormat as 1.5, and "850" shows as "850m".
	 */
	private String distance; // distance：距离（米）
	/**
	 * Rounded by showStars, so 4.5 lights five stars.
	 */
	private float rating; // shopcomment：评分
	/**
	 * Shown by ArriveShopAdapter, while ShopAdapter shows orderCount instead.
	 */
	private String orderTotal; // totalnum：接单数
	private String price; // price
	private String mainBusiness; // mainserver：主营业务
	private String trailerTime; // trailertime：拖车时间
	private String isTrailer; // istrailer：是否拖车
	private String orderCount; // num：接单数（商家列表里用）
	private String shopType; // shoptype：商家类型

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(String orderTotal) {
		this.orderTotal = orderTotal;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMainBusiness() {
		return mainBusiness;
	}

	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}

	public String getTrailerTime() {
		return trailerTime;
	}

	public void setTrailerTime(String trailerTime) {
		this.trailerTime = trailerTime;
	}

	public String getIsTrailer() {
		return isTrailer;
	}

	public void setIsTrailer(String isTrailer) {
		this.isTrailer = isTrailer;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
}
