/*
 * Plain data holder pairing a phone number and a confirmation number, both strings, with two
 * boolean flags; values come in through the four-argument constructor or the setters and are
 * returned unchanged by the getters, with no validation or derived state.
 */
package com.vellarex.haigou.ui;

public class RegisterConfirmNum 
{
	private String mPhoneNumber;
	private String mConfirmNumber;
	private boolean mIsHadConfirmNumber;
	private boolean mIsCorrectMapvalue;
	
	/**
	 * Arguments are stored in order: phone number, confirmation number, then the two flags, which
	 * are easy to swap since both are boolean.
	 */
	public RegisterConfirmNum(String phonenumber, String confirmnum,
			boolean isHadConfirmNumber,boolean mIsCorrectMap) 
	{
			this.mPhoneNumber = phonenumber;
			this.mConfirmNumber = confirmnum;
			this.mIsHadConfirmNumber = isHadConfirmNumber;
			this.mIsCorrectMapvalue = mIsCorrectMap;
	}
	
	/**
	 * Leaves both strings null and both flags false until the setters are called.
	 */
	public RegisterConfirmNum() {
	}

	public boolean ismIsCorrectMapvalue() {
		return mIsCorrectMapvalue;
	}

	public void setmIsCorrectMapvalue(boolean mIsCorrectMapvalue) {
		this.mIsCorrectMapvalue = mIsCorrectMapvalue;
	}

	public String getmPhoneNumber() {
		return mPhoneNumber;
	}
	public void setmPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	public String getmConfirmNumber() {
		return mConfirmNumber;
	}
	public void setmConfirmNumber(String mConfirmNumber) {
		this.mConfirmNumber = mConfirmNumber;
	}
	public boolean ismIsHadConfirmNumber() {
		return mIsHadConfirmNumber;
	}
	public void setmIsHadConfirmNumber(boolean mIsHadConfirmNumber) {
		this.mIsHadConfirmNumber = mIsHadConfirmNumber;
	}
	
	
}
