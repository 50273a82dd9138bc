package kr.co.calvedor.framework.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/*
	 * ^(-?(\\+?)[0-9])$	-를 허용한 숫자이면서 단독으로 나타나는 정수이거나 +를 허용한 수이면서 단독으로 나타나지않는 소수
	 * 
	 * ^((-?(\\+?)[0-9]+\\.?[0-9]{0,100}))$	-를 허용한 숫자이면서 단독으로 나타나지않는 정수이거나 +를 허용한 수이면서 단독으로 나타나지않는 소수
	 */

	private static Pattern NUMERIC_PATTERN = Pattern
			.compile("^(-?(\\+?)[0-9])$|^((-?(\\+?)[0-9]+\\.?[0-9]{0,100}))$");

	/*
	 * ^[가-힣a-zA-Z0-9\\s]+$ 완성형 한글 및 알파벳 , 숫자 , 공백만 표현할수있는 정규식
	 */

	private static Pattern TEXT_PATTERN = Pattern
			.compile("^[가-힣a-zA-Z0-9\\s]+$");

	/**
	 * 해당 값이 숫자인지 판단
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isNumeric(String value) {
		// Uses find(), but both alternatives are anchored with ^ and $, so the whole string must
		// match. Passing null throws a NullPointerException.
		Matcher matcher = NUMERIC_PATTERN.matcher(value);
		return matcher.find();
	}

	/**
	 * 해당 값이 한글, 알파벳, 숫자, 공백으로만 이루어졌는지 판단
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isText(String value) {
		// The pattern is anchored and needs one or more characters, so an empty string returns
		// false. Passing null throws.
		Matcher matcher = TEXT_PATTERN.matcher(value);
		return matcher.find();
	}

	/**
	 * 주어진 문자열이 빈가요?
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean isEmpty(String value) {
		return value == null || "".equals(value);
	}

	/**
	 * 주어진 문자열이 공백이거나 빈가요?
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean isEmptyOrWhiteSpace(String value) {
		return value == null || "".equals(value) || isWhiteSpace(value);
	}

	/**
	 * 주어진 문자열이 공백인가요?
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean isWhiteSpace(String value) {
		if (!isEmpty(value)) {
			for (int i = 0, n = value.length(); i < n; i++) {
				// Only the ASCII space counts as white space here. Tabs and newlines make this
				// return false.
				if (value.charAt(i) != ' ') {
					return false;
				}
			}
			return true;
		}
		// Null and the empty string are not white space. isEmptyOrWhiteSpace checks them
		// separately.
		return false;
	}

	/**
	 * 
	 * @param original
	 *            기본 파라메터를 기술
	 * @param match
	 *            바꾸고자 하는 기본 파라메터를 기술
	 * @param rep
	 *            바꾸고자 하는 대체 파라메터를 기술
	 * @return
	 */
	public static String replace(String original, String match, String rep) {
		String result = "";
		if (original != null) {
			// Matches literally. A null match or rep throws, while a null original gives "".
			result = original.replace(match, rep);
		}
		return result;
	}

	/**
	 * @param original
	 *            기본 파라메터를 기술
	 * @param match
	 *            바꾸고자 하는 기본 파라메터를 기술
	 * @param rep
	 *            바꾸고자 하는 대체 파라메터를 기술
	 * @return
	 */
	public static String replaceAll(String original, String match, String rep) {
		String result = "";
		if (original != null) {
			// The match argument is a regular expression and rep may contain group references such
			// as $1.
			result = original.replaceAll(match, rep);
		}
		return result;
	}

	/**
	 * 숫자에 대하여 ,를 추가
	 * 
	 * @param number
	 * @return
	 */
	public static String getNumberFormatString(double number) {
		String result = "";
		// Any finite number is formatted; String.valueOf would give "1.2345678E7" from 10^7 up.
		if (!Double.isNaN(number) && !Double.isInfinite(number)) {
			// There are no fraction digits in the pattern, so the value is rounded to an integer,
			// e.g. 1234567.6 -> "1,234,568".
			NumberFormat formatter = new DecimalFormat("###,###,###");
			result = formatter.format(number);
		}
		return result;
	}

	/**
	 * 숫자에 대하여 ,를 추가
	 * 
	 * @param number
	 * @return
	 */
	public static String getNumberFormatString(String number) {
		String result = "";
		if (isNumeric(number)) {
			// Anything isNumeric accepts but Double.valueOf rejects (e.g. "-+1") throws
			// NumberFormatException.
			double convertValue = Double.valueOf(number);
			result = getNumberFormatString(convertValue);
		}
		return result;
	}

	/**
	 * 숫자에 대하여 ,를 추가
	 * 
	 * @param number
	 * @return
	 */
	public static String getNumberFormatString(BigDecimal number) {
		String result = "";
		if (isNumeric(String.valueOf(number))) {
			String convertValue = String.valueOf(number);
			result = getNumberFormatString(convertValue);
		}
		return result;
	}

	/**
	 * 바코드 정보를 캐스팅
	 * 
	 * @param barcode
	 * @return
	 */
	public static String getBarcodeFormat(String barcode) {

		StringBuffer strBuffer = new StringBuffer();

		// A 16-character code becomes four groups of four, each followed by a space, e.g. "1234
		// 5678 9012 3456 ". Any other length is returned unchanged. A null barcode throws.
		if (barcode.length() == 16) {
			for (int i = 0; i < 4; i++) {
				strBuffer.append(barcode.subSequence(i * 4, i * 4 + 4) + " ");
			}
		} else {

			strBuffer.append(barcode);
		}

		return strBuffer.toString();
	}
}
