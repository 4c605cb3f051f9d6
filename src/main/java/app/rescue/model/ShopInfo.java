package app.rescue.model;

import java.io.Serializable;

/**
 * 商家列表项
 */
public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id; // id
	private String image; // pic：图片 URL
	private String name; // name
	private String address; // address
	private String professional; // mobile：电话，逗号分隔
	private String distance; // distance：距离（米）
	private float rating; // shopcomment：评分
	private String discount; // totalnum
	private String price; // price
	private String phoneNumbers; // mainserver：主营业务
	private String note; // trailertime：拖车时间
	private String remark; // istrailer：是否拖车
	private String extra; // num
	private String status; // shoptype：商家类型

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

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(String phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
