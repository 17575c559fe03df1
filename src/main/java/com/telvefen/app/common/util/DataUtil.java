package com.telvefen.app.common.util;

import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

import java.security.MessageDigest;

public class DataUtil {
	// 密码只允许输入字母和数字
	public static KeyListener pwdKeyListener = new NumberKeyListener() {
		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}

		@Override
		protected char[] getAcceptedChars() {
			return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		}
	};

	// null 和空字符串返回 false
	public static boolean isnotnull(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof String && ((String) obj).length() == 0) {
			return false;
		}
		return true;
	}

	// 32 位小写 MD5
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 中国大陆手机号：1 开头，第二位 3-9，共 11 位
	public static boolean isMobileNo(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	// 科目编号转科目名称
	public static String toSubjectStrByInt(String numberstr) {
		if (!isnotnull(numberstr)) {
			return "其他";
		}
		switch (Integer.parseInt(numberstr)) {
		case 1:
			return "数学";
		case 2:
			return "语文";
		case 3:
			return "英语";
		case 4:
			return "物理";
		case 5:
			return "化学";
		case 6:
			return "生物";
		case 7:
			return "政治";
		case 8:
			return "历史";
		case 9:
			return "地理";
		default:
			return "其他";
		}
	}
}
