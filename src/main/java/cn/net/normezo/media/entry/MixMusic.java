/*
 * Serializable record for one music track. The raw and display names are fixed at construction,
 * the suffix is always .aac, and the local path stays null until setLocalPath is called.
 */
package cn.net.normezo.media.entry;

import java.io.Serializable;

public class MixMusic implements Serializable{



	private static final long serialVersionUID = 5910458461029904197L;
	
	private String rawName; 
	private String showName;
	private String suffix;
	private String localPath;
	
	public MixMusic(String rawName , String showName){
		this.rawName = rawName;
		this.showName = showName;
		suffix = ".aac";
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getRawName() {
		return rawName;
	}

	public String getShowName() {
		return showName;
	}

	public String getSuffix() {
		return suffix;
	}

	@Override
	public String toString() {
		// The suffix is left out, and an unset local path prints as null.
		return String.format(" rawName = %s , showName = %s , localPath = %s" , rawName ,showName , localPath);
	}



}
