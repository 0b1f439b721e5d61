/*
 * Sends validation and SMS-code requests, each method passing one fixed APIKey to doAPI with no
 * arguments. Nothing here writes the public fields such as phone, smscode or mCode, so they carry
 * whatever was assigned before the call.
 */
package com.garretra.kshare.requestobjs;

import com.garretra.kshare.API.APIKey;

import java.io.Serializable;

public class Validate extends RequestObj implements Serializable {
	private static final long serialVersionUID = 4790304240410146210L;

	public enum ValiDateAction {
		GetValidCode, ValidData
	}

	public String mId = "";
	public String mImage = "";
	public String mCode = "";
	public String mToken = "";

	public String smssid = "";
	public String uid = "";
	public String nickname = "";
	public String phone = "";
	public String smscode = "";

	public void getValidCode() {
		doAPI(APIKey.APIKey_GetValidCode);
	}

	public void getSmsCode() {
		doAPI(APIKey.APIKey_GetSmsCode);
	}

	public void getSmsCodeAgain() {
		doAPI(APIKey.APIKey_ReGetSmsCode);
	}

	public void verifySmsCode() {
		doAPI(APIKey.APIKey_VerifySmsCode);
	}

	public void doValidate() {
		doAPI(APIKey.APIKey_ValidDate);
	}
}
