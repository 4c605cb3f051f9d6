/*
 * Plain holder for one review: author, numeric score, date text and content. Unlike the other
 * models here it isn't Serializable, so it can't go into an Intent as a Serializable extra.
 */
package app.rescue.model;

/**
 * 商家评价
 */
public class Comment {

	private String author; // mobile
	/**
	 * Kept as a float so showStars can round it, for example 3.6 to four stars.
	 */
	private float score; // overall：总评分
	private String date; // addtime
	private String content; // comment

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
