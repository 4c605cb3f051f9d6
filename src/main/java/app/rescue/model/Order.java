/*
 * Plain holder for one promotion-list entry: title, image URL, joined count, event time and the
 * URL of the entry's page, all kept as strings exactly as received.
 */
package app.rescue.model;

/**
 * 活动列表项
 */
public class Order {

	private String title; // title
	private String image; // picpath：图片 URL
	/**
	 * The count is a string, so it can be shown as it is but must be parsed before any arithmetic.
	 */
	private String joinNum; // joinnum：参加人数
	private String joinTime; // jointime：活动时间
	private String url; // joinurl：活动页 URL

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
