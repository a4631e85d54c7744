/*
 * Packs a VIP flag together with an all-digit uid into the form "sum,uid". The flag is recovered
 * by recomputing the same digit sum from the uid and subtracting it.
 */
package com.norvomex.main.util;

public class SimpleEncryptVip {
	public static String encrypt(String uid, int isVip) {
		int encryptIsVip = 0;
		// Every character must be a decimal digit, or parseInt throws. Odd digits count one extra:
		// uid "123" gives (1+1)+(2+0)+(3+1)=8, so isVip 1 encodes as "9,123".
		for (int i = 0; i < uid.length(); i++) {
			int tempInt = Integer.parseInt(String.valueOf(uid.charAt(i)));
			encryptIsVip += tempInt + tempInt%2;
		}
		encryptIsVip += isVip;
		StringBuilder sb = new StringBuilder(String.valueOf(encryptIsVip));
		sb.append(",").append(uid);
		return sb.toString();
	}  
	
	public static int decodeIsVip(String encryptStr) {
		int decodeIsVip = 0;
		if(encryptStr != null && !encryptStr.equals("")) {
			String[] encryptArr = encryptStr.split(",");
			// Null, empty, or anything other than exactly two comma-separated parts yields 0. For
			// "9,123" the result is 9-8=1.
			if(encryptArr.length == 2) {
				String uid = encryptArr[1];
				int uidIndexSum = 0;
				for (int i = 0; i < uid.length(); i++) {
					int tempInt = Integer.parseInt(String.valueOf(uid.charAt(i)));
					uidIndexSum += tempInt + tempInt%2;
				}
				decodeIsVip = Integer.parseInt(encryptArr[0]) - uidIndexSum;
			}
		}
		return decodeIsVip;
	}
}
