/*
 * Serializable holder for a member's profile and account data, whose getters turn raw fields into
 * display values. Most text getters treat null, "null", "NULL" and "" as missing and return a
 * placeholder label. The two balance getters pass the stored fen string through
 * AppCommonMethod.fenToYuan, using "0" when the value is missing. getSex maps the stored code to a
 * Sex label and getHeadPath prefixes an upload base URL, while toString prints the raw fields.
 */
package com.belriria.huishenghuo.bean.http_response;

import com.belriria.huishenghuo.bean.enums.Sex;
import com.belriria.huishenghuo.utils.AppCommonMethod;

import java.io.Serializable;

public class AppMember implements Serializable {

	private static final long serialVersionUID = -4559110700141295803L;

	/* 登录令牌 */
	private String token;
	/* 会员编号 */
	private String memberNo;
	/* 会员等级 */
	private Integer memberGrade;
	/* 会员类别 */
	private String memberType;
	/* 个人签名 */
	private String psignature;
	/* 工作 */
	private String job;
	/* 年龄 */
	private Integer age;
	/* 手机号码 */
	private String mobileNo;
	/* 所在地区 */
	private String area;
	/* 昵称 */
	private String nickname;
	/* 性別 */
	private String sex;
	/* 头像图片 */
	private String headPath;
	/* 现金余额 以分为单位 */
	private String balance;
	/* 可用余额 以分为单位 */
	private String availableBalance;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMemberNo() {
		return memberNo;
	}

	public void setMemberNo(String memberNo) {
		this.memberNo = memberNo;
	}

	public String getMobileNo() {
		// Null, "null" and "NULL" yield an empty string; unlike the other text getters, an empty
		// stored number is returned unchanged.
		return mobileNo != null && !"null".equals(mobileNo)
				&& !"NULL".equals(mobileNo) ? mobileNo : "";
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getNickname() {
		// Null, "null", "NULL" and "" all yield the placeholder label, so this never returns null;
		// getPsignature, getArea and getJob follow the same rule.
		return nickname != null && !"null".equals(nickname)
				&& !"NULL".equals(nickname) && !"".equals(nickname) ? nickname
				: "未填写";

	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		String name = null;
		try {
			// valueOf needs an exact constant name. A null code throws NullPointerException and an
			// unknown name throws IllegalArgumentException; both fall through to the UNKNOWN
			// label, so the result is never the raw code.
			Sex sex_flag = Sex.valueOf(sex);
			name = sex_flag.getText();
		} catch (Exception e) {
			name = Sex.UNKNOWN.getText();
		}
		return name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadPath() {
		// The stored value is appended unchanged to a hard-coded upload base URL with no
		// separator; for example, a path of "/a.png" gives the base followed by "/a.png".
		return "http://www.shop.example/upload" + headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public Integer getMemberGrade() {
		return memberGrade;
	}

	public void setMemberGrade(Integer memberGrade) {
		this.memberGrade = memberGrade;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getPsignature() {
		return psignature != null && !"null".equals(psignature)
				&& !"NULL".equals(psignature) && !"".equals(psignature) ? psignature
				: "未填写";
	}

	public void setPsignature(String psignature) {
		this.psignature = psignature;
	}

	public Integer getAge() {

		// Returns 0 for a null age and the stored value otherwise.
		return age != null && !"null".equals(age) && !"NULL".equals(age)
				&& !"".equals(age) ? age : 0;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getArea() {
		return area != null && !"null".equals(area) && !"NULL".equals(area)
				&& !"".equals(area) ? area : "未填写";
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getJob() {
		return job != null && !"null".equals(job) && !"NULL".equals(job)
				&& !"".equals(job) ? job : "未填写";
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getBalance() {
		// The stored value is in fen. A missing value (null, "null", "NULL" or "") is converted as
		// "0", so the result always comes from fenToYuan.
		return balance != null && !"null".equals(balance)
				&& !"NULL".equals(balance) && !"".equals(balance) ? AppCommonMethod
				.fenToYuan(balance + "") : AppCommonMethod.fenToYuan("0");
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAvailableBalance() {
		// Applies the same missing-value rule as getBalance to the available balance.
		return availableBalance != null && !"null".equals(availableBalance)
				&& !"NULL".equals(availableBalance)
				&& !"".equals(availableBalance) ? AppCommonMethod
				.fenToYuan(availableBalance + "") : AppCommonMethod
				.fenToYuan("0");
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	@Override
	public String toString() {
		// Reports the raw fields, so null values and the unprefixed head path appear here but not
		// in the getters.
		return "AppMember [token=" + token + ", memberNo=" + memberNo
				+ ", memberGrade=" + memberGrade + ", memberType=" + memberType
				+ ", psignature=" + psignature + ", job=" + job + ", age="
				+ age + ", area=" + area + ", mobileNo=" + mobileNo
				+ ", nickname=" + nickname + ", sex=" + sex + ", headPath="
				+ headPath + ", balance=" + balance + ", availableBalance="
				+ availableBalance + "]";
	}

}
