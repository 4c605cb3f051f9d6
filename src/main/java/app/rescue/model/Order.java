package app.rescue.model;

/**
 * 活动列表项
 */
public class Order {

	private String title; // title
	private String payment; // picpath：图片 URL
	private String createdTime; // joinnum：参加人数
	private String status; // jointime：活动时间
	private String note; // joinurl：活动页 URL

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
