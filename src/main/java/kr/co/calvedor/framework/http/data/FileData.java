/*
 * Holds the File that a download was saved to, which is set once in the constructor.
 */
package kr.co.calvedor.framework.http.data;

import java.io.File;

/**
 * 다운로드 받은 파일 정보
 */
public class FileData {

	private File file;

	public FileData(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
