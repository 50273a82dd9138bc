package kr.co.calvedor.userfront.bean;

/**
 * 서버의 APP 버전 정보
 */
public class VersionInfo {

	/**
	 * The version is kept as the raw string. This class does no parsing or comparison.
	 */
	private String version;

	public String getVersion() {
		return version;
	}
}
