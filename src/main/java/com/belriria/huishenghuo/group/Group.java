/*
 * Models one group of an expandable list: a name, an int image value, a date label, check and open
 * flags, and a list of child items. It is a plain mutable holder whose public fields are also
 * reachable through getters and setters, so either route changes the same state.
 */
package com.belriria.huishenghuo.group;

import java.util.List;

/**
 * 组实体
 */
public class Group {
	public String mGroupDate;// 选项日期
	public int mGroupImg;// 选项图片
	public String mGroupName;// 组名
	public boolean isCheck;
	public boolean isOpen;
	/**
	 * Children are held as Object, so each reader must cast them back to the type that was put in.
	 */
	public List<Object> mGroupItems;// 组内子项
	public Group() {
	}

	/**
	 * Keeps the given list itself rather than a copy; the flags start false, the image at 0 and
	 * the date at null.
	 */
	public Group(String GroupName, List<Object> GroupItems) {
		mGroupName = GroupName;
		mGroupItems = GroupItems;
	}

	public String getmGroupDate() {
		return mGroupDate;
	}
	public void setmGroupDate(String mGroupDate) {
		this.mGroupDate = mGroupDate;
	}
	public int getmGroupImg() {
		return mGroupImg;
	}

	public void setmGroupImg(int mGroupImg) {
		this.mGroupImg = mGroupImg;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public void setmGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public List<Object> getmGroupItems() {
		return mGroupItems;
	}

	public void setmGroupItems(List<Object> mGroupItems) {
		this.mGroupItems = mGroupItems;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	@Override
	public String toString() {
		// The child list prints through its own toString, so each item's toString appears inside
		// the brackets.
		return "Group [mGroupImg=" + mGroupImg + ", mGroupName=" + mGroupName
				+ ", mGroupDate=" + mGroupDate + ", isCheck=" + isCheck
				+ ", isOpen=" + isOpen + ", mGroupItems=" + mGroupItems + "]";
	}
}
