/*
 * One Serializable detail record shared by several lists: orders, consumption and points records,
 * a shop's service items, and the order waiting for payment that UserProfile keeps in
 * pendingOrder. Every value is a String, so amounts, ids and counts are stored as text and shown
 * without conversion; CostRecordAdapter, for instance, prints getPrice after a ￥ sign. Because the
 * record is shared, name and payType mean different things in different lists. Before reading
 * those fields, check which list filled the object.
 */
package app.rescue.model;

import java.io.Serializable;

/**
 * 订单、消费/积分记录、商家服务项、待支付订单共用的明细
 */
public class ShopDetail implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable only while the fields keep compatible types.
	 */
	private static final long serialVersionUID = 1L;

	private String id; // id：订单/服务 ID
	private String shopId; // shopid：商家 ID
	private String shopName; // shop：商家名
	private String orderNumber; // order：订单号
	private String goodsName; // goodsname：商品名
	private String status; // status：状态文字
	/**
	 * Held as text, so a check against a status code must compare strings such as "5", not
	 * numbers.
	 */
	private String statusId; // statusid：状态代码 0/5/6
	/**
	 * time is filled from whichever key the list sends, while addTime holds only addtime. Code
	 * that shows a time must read the field its list actually fills.
	 */
	private String time; // time/addtime：时间
	private String addTime; // addtime：下单时间
	private String finishTime; // finishtime：完成时间
	/**
	 * This is the amount the list shows, so it is not always a unit price, and it stays exactly as
	 * received; for example, "12" and "12.00" show differently.
	 */
	private String price; // pay/price：金额
	private String vipPrice; // vipprice：会员价
	private String originalPrice; // originpirce：原价
	private String score; // score：积分
	private String vipScore; // vipscore：会员积分
	private String name; // name：服务或订单的名称（消费记录里是 way：消费方式）
	private String payType; // paytype：支付方式（待支付订单里是结算方式）
	private String buyNum; // buynum：购买人数
	private String discount; // discount：折扣

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getVipScore() {
		return vipScore;
	}

	public void setVipScore(String vipScore) {
		this.vipScore = vipScore;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
