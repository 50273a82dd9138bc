/*
 * Holds one review's audio and image attachment data, serializable for passing between components.
 * Gson maps the JSON keys named in @SerializedName onto differently named fields. audioFullPath
 * and imageFullPath have no annotation, so Gson uses their field names.
 */
package kr.co.calvedor.userfront.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewFileBean implements Serializable
{
	private static final long serialVersionUID = -284017275282938054L;
	
	@SerializedName("audioFileName")
	private String audioName;	
	@SerializedName("imageFileName")
	private String imageName;	
	@SerializedName("audioFile")
	private String convertAudio;
	@SerializedName("imageFile")
	private String convertImage;
	@SerializedName("cpSeq")
	private int 	storeSeq;
	private String audioFullPath;
	private String imageFullPath;
	
	public String getAudioName() {
		// Returns "" instead of null so callers can test emptiness directly, as does getImageName;
		// the other string getters may return null.
		return (audioName == null ? "" : audioName);
	}
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
	public String getImageName() {
		return (imageName == null ? "" : imageName);
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getConvertAudio() {
		return convertAudio;
	}
	public void setConvertAudio(String convertAudio) {
		this.convertAudio = convertAudio;
	}
	public String getConvertImage() {
		return convertImage;
	}
	public void setConvertImage(String convertImage) {
		this.convertImage = convertImage;
	}
	
	public String getAudioFullPath() {
		return audioFullPath;
	}
	public void setAudioFullPath(String audioFullPath) {
		this.audioFullPath = audioFullPath;
	}
	public String getImageFullPath() {
		return imageFullPath;
	}
	public void setImageFullPath(String imageFullPath) {
		this.imageFullPath = imageFullPath;
	}
	public int getStoreSeq() {
		return storeSeq;
	}
	public void setStoreSeq(int storeSeq) {
		this.storeSeq = storeSeq;
	}
}
