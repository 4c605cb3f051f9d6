/*
 * A Serializable filter option that can nest. Each node has an id, a name, a code, a selected flag
 * that FilterAdapter reads, and a list of children for deeper levels.
 */
package app.rescue.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类/筛选项（省市区、车型、服务、记录类型）
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String code; // 代码（记录筛选的时间范围：空为全部，1 至 4 为一个月至一年）
	private boolean selected; // 是否选中
	/**
	 * Starts empty rather than null, so callers can loop over a leaf's children without a null
	 * check.
	 */
	private ArrayList<Category> children = new ArrayList<Category>(); // 下级

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the live list, so adding to it changes this node.
	 */
	public ArrayList<Category> getChildren() {
		return children;
	}

	public void setChildren(List<Category> children) {
		// Copies into a new ArrayList, so later changes to the caller's list don't reach this
		// node; a null argument throws a NullPointerException.
		this.children = new ArrayList<Category>(children);
	}
}
